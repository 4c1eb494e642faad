/*
 * Sends each tick onto RxBus under tag "1"; ticks divisible by 60 (0, 60, 120…) go out under tag
 * "60" as well.
 */
package com.base.project.service

import com.base.library.rxbus.RxBus
import com.base.project.common.bean.TimeEvent
import io.reactivex.functions.Consumer

object TimeTickConsumer : Consumer<Long> {
    override fun accept(t: Long) {
        t.postTime()
    }

    private fun Long.postTime() {
        RxBus.get().post("1", TimeEvent(this.toInt()))
        // Tick 0 passes this check, so a "60" event also fires at start.
        if (this.toInt() % 60 == 0) {
            RxBus.get().post("60", TimeEvent(this.toInt()))
        }
    }
}
