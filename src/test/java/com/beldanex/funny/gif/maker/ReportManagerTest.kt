/*
 * Checks the analytics events ReportManager sends through DataReportUtils and the day bounds it
 * saves with SPUtils. It covers the events a main-screen session sends when it closes, the
 * once-a-day report of the previous day's span, and the extra copy of a like or dislike sent under
 * its category. DataReportUtils keeps every event in one list that only grows, so each test reads
 * only the events that come after the count taken when the test instance was built.
 */
package com.beldanex.funny.gif.maker

import android.os.SystemClock
import android.text.format.DateUtils
import com.base.library.easyrecyclerview.EasyRecyclerView
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.library.utils.DataReportUtils
import com.base.library.utils.utilcode.util.SPUtils
import com.base.project.common.utils.ReportManager
import com.beldanex.funny.gif.maker.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric

class ReportManagerTest : AppTest() {

    private val sp = SPUtils.getInstance()
    /**
     * Taken once per test instance; events() drops this many so that events from earlier tests
     * never match.
     */
    private val reported = DataReportUtils.getInstance().events.size
    private fun events(key: String) = DataReportUtils.getInstance().events.drop(reported).filter { it.key == key }

    /** The app times with the JVM clock, DateUtils with Robolectric's; make them one, as on a device. */
    @Before
    fun clock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    @Test
    fun mainScreenSessionReportsOnlineTimeAndPostsViewed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val feed = main.get().supportFragmentManager.fragments.first { it is HomeFragment }
                .view!!.findViewById<EasyRecyclerView>(R.id.rv).adapter as RecyclerArrayAdapter<*>
        // Waiting for rows means the session closes with the first page's posts shown, and
        // viewPosts later sums them to 5.
        waitFor("the feed") { feed.count > 0 }
        // Only the full close sequence sends the single viewPosts and onlineTime events and saves
        // dailyEndTime, all of which are checked below.
        main.pause().stop().destroy()
        assertEquals(5L, events("viewPosts").single().params.getLong("sumViewCount"))
        assertTrue(events("onlineTime").single().params.getLong("time") >= 0)
        assertTrue(DateUtils.isToday(sp.getLong("dailyEndTime", 0)))
    }

    @Test
    fun dailyTimeIsReportedOnceOnTheFirstSessionOfANewDay() {
        ReportManager.beginSession()   // first launch: nothing to report, today's start saved
        assertTrue(DateUtils.isToday(sp.getLong("dailyStartTime", 0)))
        val yesterday = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        // The saved span ends yesterday and lasts 30_600_000 ms, so the next session must report
        // exactly end minus start, which is 30_600_000.
        sp.put("dailyStartTime", yesterday - 30_600_000)
        sp.put("dailyEndTime", yesterday)
        ReportManager.beginSession()   // a new day: yesterday's span
        ReportManager.beginSession()   // the same day again: nothing
        // A list holding one value proves that the second call on the same day sent nothing.
        assertEquals(listOf(30_600_000L), events("dailyTime").map { it.params.getLong("time") })
    }

    @Test
    fun anEventAlsoGoesOutUnderItsCategoryWhenThereIsOne() {
        ReportManager.reportLike("Funny")
        // An empty category sends no copy, so dislike appears once, after like and like's category
        // copy.
        ReportManager.reportDislike("")
        assertEquals(listOf("like", "Funny", "dislike"), DataReportUtils.getInstance().events.drop(reported).map { it.key })
        // The category copy names the action as a parameter set to 1.
        assertEquals(1, events("Funny").single().params.getInt("like"))
    }
}
