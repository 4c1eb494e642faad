/*
 * Tests the rules the screens rely on in ShareSparse, where key "1" holds the persisted User and
 * key "2" the Temp kept only in memory. It also covers Commit merging and RxBus delivery to the
 * main thread. A new launch is simulated by clearing ShareSparse's private values array through
 * reflection, so the next read has to rebuild the User from SharedPreferences. The bus test posts
 * from a background thread and counts on Robolectric's main looper to run the annotated
 * subscriber.
 */
package com.beldanex.funny.gif.maker

import android.os.Looper
import android.util.SparseArray
import com.base.library.rxRetrofit.api.BaseApi
import com.base.library.rxbus.RxBus
import com.base.library.rxbus.annotation.Subscribe
import com.base.library.rxbus.annotation.Tag
import com.base.library.rxbus.thread.EventThread
import com.base.library.utils.utilcode.util.DeviceUtils
import com.base.project.common.bean.Commit
import com.base.project.common.bean.Count
import com.base.project.common.bean.Menu
import com.base.project.common.bean.TimeEvent
import com.base.project.view.SpTextView
import com.base.shareData.ShareSparse
import com.base.shareData.temp.Temp
import com.base.shareData.user.User
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** The rules the screens rest on: the shared User / Temp, Commit merging, RxBus delivery. */
class SharedRulesTest : AppTest() {

    /**
     * Each delivery records whether it ran on the main looper, so one assert checks both the
     * payload and the thread.
     */
    class Listener {
        val got = mutableListOf<Pair<TimeEvent, Boolean>>()

        /**
         * Only a TimeEvent posted on tag "1" matches. A post on "60" and a String posted on "1"
         * are both ignored.
         */
        @Subscribe(tags = [Tag("1")], thread = EventThread.MAIN_THREAD)
        fun onTick(e: TimeEvent) { got += e to (Looper.myLooper() == Looper.getMainLooper()) }
    }

    @Test
    fun persistedUserComesBackOnTheNextLaunchButTempDoesNot() {
        val user = ShareSparse.getValueBy("1") as User
        user.orderedCategories.add(Menu(R.mipmap.ic_like, "Funny", true))
        user.commit.articleLike["a1"] = Count(like = 2)
        user.commit.interest.categories["Funny"] = 300
        user.token = "tok"
        // Passing true is what lets the User come back after the simulated launch. Temp is changed
        // below but never put with true, so its change lives only in memory.
        ShareSparse.putValue("1", user, true)
        (ShareSparse.getValueBy("2") as Temp).scroll = true
        // A new launch: the in-memory values are gone, SharedPreferences stay.
        (ShareSparse::class.java.getDeclaredField("values").apply { isAccessible = true }
                .get(ShareSparse) as SparseArray<*>).clear()
        // The config is emptied first, so the assert below shows that reading the User again
        // rebuilds it from the Android ID and the token.
        BaseApi.setConfig("")
        val back = ShareSparse.getValueBy("1") as User
        // A new object proves the User was read back rather than taken from memory.
        assertNotSame(user, back)
        assertEquals(listOf(Menu(R.mipmap.ic_like, "Funny", true)), back.orderedCategories)
        assertEquals(2L, back.commit.articleLike["a1"]!!.like)
        assertEquals(300, back.commit.interest.categories["Funny"])
        assertEquals("${DeviceUtils.getAndroidID()}&tok", BaseApi.getConfig())
        // SpTextView picks up the same cached User instance.
        assertSame(back, SpTextView(app).user)
        // Temp comes back with its defaults because nothing about it was persisted.
        assertFalse((ShareSparse.getValueBy("2") as Temp).scroll)
    }

    @Test
    fun commitMergeTakesTheOtherValuesAndClearEmptiesIt() {
        assertTrue(Commit().isEmpty())
        assertFalse(Commit().apply { interest.tags["cat"] = 1 }.isEmpty())
        val pending = Commit().apply { articleLike["a1"] = Count(like = 1); interest.categories["Funny"] = 300 }
        // Values from the other Commit overwrite: a1's like goes 1 to 5, Funny goes 300 to 10, and
        // c1 is added.
        pending.merge(Commit().apply {
            articleLike["a1"] = Count(like = 5); commentLike["c1"] = Count(like = 1); interest.categories["Funny"] = 10 })
        assertEquals(5L, pending.articleLike["a1"]!!.like)
        assertEquals(setOf("c1"), pending.commentLike.keys)
        assertEquals(10, pending.interest.categories["Funny"])
        pending.clear()
        assertTrue(pending.isEmpty())
    }

    @Test
    fun rxBusDeliversTaggedEventsOnTheMainThreadUntilUnregistered() {
        val l = Listener()
        RxBus.get().register(l)
        // join() makes sure all three posts are queued before the main looper is driven.
        thread { RxBus.get().post("1", TimeEvent(1)); RxBus.get().post("60", TimeEvent(2)); RxBus.get().post("1", "1") }.join()
        waitFor("the event") { l.got.isNotEmpty() }
        assertEquals(listOf(TimeEvent(1) to true), l.got)
        // This delivery is queued for the main thread, but unregister runs before the looper
        // idles, so neither this event nor the next one arrives and the size stays 1.
        thread { RxBus.get().post("1", TimeEvent(3)) }.join()
        RxBus.get().unregister(l)
        RxBus.get().post("1", TimeEvent(4))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, l.got.size)
    }
}
