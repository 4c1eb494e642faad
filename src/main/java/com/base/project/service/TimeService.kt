/*
 * Keeps a foreground service running that sends a tick count to TimeTickConsumer every second,
 * starting at 0, from creation until destruction.
 */
package com.base.project.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.base.project.base.extension.startForegroundNotification
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class TimeService : Service() {

    companion object

    private lateinit var disposable: Disposable

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        startForegroundNotification("channel_time", 2)
        // The first tick is 0 and comes without delay; interval emits on RxJava's computation
        // scheduler.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribe(TimeTickConsumer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the ticks keep going after the service is gone.
        disposable.dispose()
    }
}
