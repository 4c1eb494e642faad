/*
 * Tests the main screen: tabs built from the stored categories and saved tab, and the
 * no-connection banner driven by real connectivity broadcasts. They also cover the time service
 * sending pending votes every sixty ticks, including a retry after a failed send, and exiting on a
 * double back press. categories seeds the stored User before launch, tabs reads each tab's tag,
 * and likes asks the backend for an article's like count.
 */
package com.beldanex.funny.gif.maker

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState
import android.net.NetworkInfo.State
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import backend.Backend
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.base.library.rxbus.RxBus
import com.base.library.rxbus.annotation.Subscribe
import com.base.library.rxbus.annotation.Tag
import com.base.library.rxbus.thread.EventThread
import com.base.project.common.bean.Count
import com.base.project.common.bean.Menu
import com.base.project.common.bean.TimeEvent
import com.base.project.service.TimeService
import com.base.project.service.TimeTickConsumer
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/**
 * Edits the live shared User, so it must run before launch to shape the first screen; each title
 * becomes a Menu with id 0.
 */
fun categories(vararg titles: String, tab: String? = null) = user().apply {
    firstOpen = false; lastSelectTab = tab; orderedCategories = titles.map { Menu(0, it) }.toMutableList()
}

/**
 * These are tag values, so the first entry is the recommend tab's tag.
 */
val MainActivity.tabs get() = (0 until tlMenu.tabCount).map { tlMenu.getTabAt(it)!!.tag }

class MainActivityTest : AppTest() {

    /**
     * Reads the recommend list from the backend and picks the article with this id; it throws if
     * the article is absent.
     */
    private fun likes(id: String) = JSON.parseArray(call("article/find/recommend/0/20"))
            .map { it as JSONObject }.first { it["id"] == id }.getJSONObject("count").getIntValue("like")

    @Test
    fun tabsAreRecommendThenTheCategoriesAndTheSelectedTabIsSavedAndRestored() {
        categories("Funny", "Animals", "Games", tab = "Animals")
        val main = launch(MainActivity::class.java)
        assertEquals(listOf("recommend", "Funny", "Animals", "Games"), main.tabs)
        assertEquals(4, main.vp.adapter!!.count)
        // Animals is at index 2 because the recommend tab comes first, at 0.
        assertEquals(2, main.vp.currentItem)
        assertEquals(2, main.tlMenu.selectedTabPosition)
        main.tlMenu.getTabAt(3)!!.select()
        // Selecting the tab moves the pager later, so the test waits before checking the saved
        // tab.
        waitFor("page") { main.vp.currentItem == 3 }
        assertEquals("Games", user().lastSelectTab)
        assertTrue(main.supportFragmentManager.fragments.any { it.arguments!!.getString("category") == "Games" })
    }

    @Test
    fun noInternetBannerFollowsConnectivityAndOpensWifiSettings() {
        val main = launch(MainActivity::class.java)
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        fun network(state: State?) {
            // A null state means there is no active network; otherwise the active network is a
            // connected Wi-Fi with the given state.
            cm.setActiveNetworkInfo(state?.let { ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, it) })
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            // The always-true condition idles the looper once, so the receiver runs.
            waitFor("broadcast") { true }
        }
        network(null)
        assertEquals(View.VISIBLE, main.itemNoInternet.visibility)
        tap(main.itemNoInternet)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).nextStartedActivity.action)
        network(State.CONNECTED)
        assertEquals(View.GONE, main.itemNoInternet.visibility)
    }

    @Test
    fun timeServiceTicksSendPendingVotesEverySixtyTicks() {
        val sixty = mutableListOf<Int>()
        val listener = object {
            @Subscribe(tags = [Tag("60")], thread = EventThread.MAIN_THREAD)
            fun on(e: TimeEvent) { sixty += e.time }
        }
        RxBus.get().register(listener)
        (0L..120L).forEach(TimeTickConsumer::accept)
        RxBus.get().unregister(listener)
        assertEquals(listOf(0, 60, 120), sixty)

        // Pending votes for the service to send: one like for a1 and weight 1 for Funny.
        user().commit.articleLike["a1"] = Count(like = 1)
        user().commit.interest.categories["Funny"] = 1
        launch(MainActivity::class.java)
        val intent = shadowOf(app).nextStartedService
        assertEquals(TimeService::class.java.name, intent.component!!.className)
        val service = Robolectric.buildService(TimeService::class.java, intent).create()
        // The commit is emptied only after a successful send, so this waits for the request to
        // come back.
        waitFor("the commit") { user().commit.isEmpty() }
        service.destroy()
        // Each test gets a fresh backend, so 241 here and 242 below are the same starting count
        // plus one like and plus two likes.
        assertEquals(241, likes("a1"))
        assertEquals(mapOf("Funny" to 1), weights())
    }

    @Test
    fun failedCommitStaysPendingAndIsSentOnceLater() {
        launch(MainActivity::class.java)
        val port = backend.port()
        val votes = Count(like = 1)
        user().commit.articleLike["a1"] = votes
        backend.stop()
        // Tick 60 tries to send while the backend is down, and the error toast shows that the
        // attempt failed.
        TimeTickConsumer.accept(60)
        waitFor("the error") { ShadowToast.getLatestToast() != null }
        // The Count is still the object held in the commit, so the retry sends 2; 242 rather than
        // 243 shows that the failed attempt added nothing.
        votes.like = 2
        // Restarts on the same port, which the app's requests still target.
        backend = Backend.start(port)
        TimeTickConsumer.accept(120)
        waitFor("the commit") { user().commit.isEmpty() }
        assertEquals(242, likes("a1"))
    }

    @Test
    fun backOnceWarnsAndTwiceWithinTwoSecondsExits() {
        val main = launch(MainActivity::class.java)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first press is consumed and only shows a warning.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.exit_again) }
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }
}
