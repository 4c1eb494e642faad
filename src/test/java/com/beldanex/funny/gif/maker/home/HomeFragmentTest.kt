/*
 * FeedTest is the base for feed tests. It opens MainActivity on a chosen category tab, takes the
 * HomeFragment of the visible tab, and adds helpers for rows, toasts, pull-to-refresh, one clock
 * tick, and running steps while the backend is stopped. HomeFragmentTest uses these helpers to
 * check paging up to the no-more footer, the empty and error views, retry from the footer, an
 * empty page body, share and chat, and video play on each tick.
 */
package com.beldanex.funny.gif.maker.home

import android.content.Intent
import android.net.ConnectivityManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import backend.Backend
import com.sun.net.httpserver.HttpServer
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.library.rxbus.RxBus
import com.base.project.common.bean.Menu
import com.base.project.common.bean.TimeEvent
import com.base.shareData.ShareSparse
import com.base.shareData.temp.Temp
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.AppTest
import com.beldanex.funny.gif.maker.MainActivity
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.home.articles.ArticlesActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.item_article.view.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress

/** Opens MainActivity on the tab of a category and hands its HomeFragment. */
abstract class FeedTest : AppTest() {
    /**
     * Set by open(), which every test must call before using the helpers below.
     */
    lateinit var main: MainActivity
    lateinit var feed: HomeFragment
    /**
     * Reads the adapter's data again on every access, so it reflects pages loaded since the last
     * read.
     */
    val items get() = (feed.rv.adapter as RecyclerArrayAdapter<Article>).allData
    val list get() = feed.rv.recyclerView

    fun open(category: String = "recommend") {
        // The tab must exist in the persisted User and be selected before launch, so that
        // MainActivity opens on it.
        if (category != "recommend") (ShareSparse.getValueBy("1") as User).run {
            orderedCategories.add(Menu(0, category))
            lastSelectTab = category
        }
        main = launch(MainActivity::class.java)
        // There is one HomeFragment per tab; only the selected tab's fragment has userVisibleHint
        // set.
        feed = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first { it.userVisibleHint }
        // The first page has arrived once the refresh spinner stops.
        waitFor("the first page") { !swipe.isRefreshing }
    }

    val swipe get() = list.parent as SwipeRefreshLayout
    /** A pull: the spinner shows, and the end of its view animation (never run here) calls the listener. */
    fun pull() {
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the spinner") { true }
    }
    /** Runs [between] with the backend down; requests then run at once, so their failures are in when it ends. */
    fun down(between: () -> Unit) {
        // The backend restarts on the same port because the app keeps calling the same address.
        val port = backend.port()
        backend.stop()
        // A trampoline runs io work on the calling thread, so each request has already failed by
        // the time between() returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            between()
            waitFor("the failures") { true }
        } finally {
            // The reset sits in finally, so later tests get the real io scheduler even if
            // between() throws.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        backend = Backend.start(port)
    }

    /**
     * Only bound positions have a holder; for any other position the null holder makes this call
     * throw.
     */
    fun row(i: Int): View = list.findViewHolderForAdapterPosition(i).itemView
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    /** One second of the clock service, which Robolectric does not run. */
    fun tick() {
        // The same tag and event type the clock service posts each second.
        RxBus.get().post("1", TimeEvent(1))
        waitFor("the tick") { true }
    }
}

class HomeFragmentTest : FeedTest() {

    @Test
    fun firstPageRowsThenMorePagesUntilNoMore() {
        open()
        // The first page as served, in the order given.
        assertEquals(listOf("a7", "a4", "a1", "a11", "a2"), items.map { it.id })
        with(row(0)) {
            assertEquals("Leo", tvAuthor.text)
            assertEquals("120", tvLike.text.toString())
            assertEquals(View.VISIBLE, ivImage.visibility)
        }
        // Each scroll to the end loads one more page: 5 rows, then 10, then 12.
        for (n in listOf(10, 12)) {
            list.scrollToPosition(list.adapter.itemCount - 1)
            waitFor("page up to $n") { items.size == n }
        }
        list.scrollToPosition(list.adapter.itemCount - 1)
        // 12 rows plus the footer make 13 items, with the footer at position 12.
        waitFor("the no-more footer") { list.adapter.itemCount == 13 && list.layoutManager.findViewByPosition(12) != null }
        assertEquals(main.getString(R.string.no_more), (list.layoutManager.findViewByPosition(12) as TextView).text)
        // Scrolling back up past the start of the list makes the to-top button appear.
        repeat(2) { list.scrollBy(0, -1000) }
        assertEquals(View.VISIBLE, feed.fabClickToTop.visibility)
        tap(feed.fabClickToTop)
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals(View.GONE, feed.fabClickToTop.visibility)
    }

    @Test
    fun aCategoryWithoutArticlesShowsTheEmptyView() {
        open("Cats")
        // The third child of the EasyRecyclerView is its empty view.
        assertEquals(View.VISIBLE, feed.rv.getChildAt(2).visibility)
    }

    @Test
    fun pullRefreshesAFailedFirstPageOffersRetryAndOfflineOnlyToasts() {
        open()
        list.scrollToPosition(5)
        waitFor("page 1") { items.size == 10 }
        list.scrollToPosition(0)
        pull()
        // A refresh replaces the 10 loaded rows with the 5 of the first page.
        waitFor("the refresh") { items.size == 5 && !swipe.isRefreshing }
        // A failed first-page refresh shows the error view, the fourth child, and tapping it loads
        // again.
        down { pull() }
        assertEquals(View.VISIBLE, feed.rv.getChildAt(3).visibility)
        tap(feed.rv.getChildAt(3))
        waitFor("the retry") { items.size == 5 && swipe.visibility == View.VISIBLE }
        // With no active network the pull sends nothing, shows a toast, and stops the spinner.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        pull()
        assertEquals(app.getString(R.string.no_internet), toast())
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun aFailedPageIsAskedAgainFromTheFooter() {
        open()
        // The page 1 request fails while the backend is down, leaving a footer at position 5 that
        // asks again when tapped.
        down { list.scrollToPosition(5) }
        tap(list.layoutManager.findViewByPosition(5))
        waitFor("page 1") { items.size == 10 }
        // a9 is the first row of page 1.
        assertEquals("a9", items[5].id)
    }

    @Test
    fun anEmptyBodyForALaterPageEndsTheList() {
        open()
        val port = backend.port()
        backend.stop()
        // Answers every path with 200 and no body, since length -1 means no response body follows.
        val empty = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
            start()
        }
        list.scrollToPosition(5)
        // An empty body for page 1 ends the list: the no-more footer takes position 5.
        waitFor("the no-more footer") { (list.layoutManager.findViewByPosition(5) as? TextView)?.text == main.getString(R.string.no_more) }
        empty.stop(0)
        backend = Backend.start(port)
    }

    @Test
    fun chatOpensTheArticlesScrolledToCommentsAndShareOffersTheImageUrl() {
        open()
        tap(row(1).tvShare)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share wraps a text intent holding the image url in a chooser.
        assertEquals(items[1].image.url, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT))
        tap(row(1).ivChat)
        val temp = ShareSparse.getValueBy("2") as Temp
        assertTrue(temp.scroll)
        val articles = next(main, ArticlesActivity::class.java)
        // pre_list holds the rows from the tapped one on; tapping row 1 starts at a4.
        assertEquals(listOf("a4", "a1", "a11", "a2"), articles.intent.getParcelableArrayListExtra<Article>("pre_list").map { it.id })
        // The chat tap sets Temp.scroll, and it clears once ArticlesActivity has scrolled to the
        // comments.
        waitFor("the scroll to the comments") { !temp.scroll }
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp-xhdpi")
    fun eachTickPlaysTheFirstFullyVisibleVideoUntilTheTabHides() {
        open("Funny")
        tick()
        assertEquals("video", items[1].show)
        waitFor("the video to play") { row(1).videoPlayer.isPlaying }
        // Hiding the tab stops the video and rebinds the row as "stop".
        feed.userVisibleHint = false
        waitFor("the rebind") { !row(1).videoPlayer.isPlaying }
        assertEquals("stop", items[1].show)
    }
}
