/*
 * Tests ArticlesActivity, the pager a feed row opens. It shows one page per row handed over, loads
 * the next feed page near the end and retries a failed one, and sends changes back to the feed
 * when it closes. Intents and results go through a Parcel as they would between real activities,
 * which also exercises Article's own parcelling.
 */
package com.beldanex.funny.gif.maker.home.articles

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import com.base.project.common.bean.Author
import com.base.project.common.bean.Count
import com.base.project.common.bean.Image
import com.base.shareData.ShareSparse
import com.base.shareData.temp.Temp
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.home.FeedTest
import com.beldanex.funny.gif.maker.home.articles.articles.ArticlePagerStateAdapter
import com.beldanex.funny.gif.maker.home.articles.comment.CommentFragment
import kotlinx.android.synthetic.main.activity_articles.*
import kotlinx.android.synthetic.main.item_article.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class ArticlesActivityTest : FeedTest() {

    /** Through a Parcel, as Android hands extras between activities. */
    fun <T : Parcelable> T.parceled(creator: Parcelable.Creator<T>): T = Parcel.obtain().let {
        // The read needs the position rewound to 0; otherwise the creator would start reading at
        // the end of what was written.
        writeToParcel(it, 0)
        it.setDataPosition(0)
        creator.createFromParcel(it)
    }

    fun start(row: Int): ArticlesActivity {
        tap(row(row))
        // Robolectric records the started intent without launching it, so the test parcels it and
        // launches the activity itself.
        return launch(ArticlesActivity::class.java, shadowOf(main).nextStartedActivity.parceled(Intent.CREATOR))
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp-xhdpi")
    fun pagesTheRowsAndCloseUpdatesTheFeed() {
        open("Funny")
        val articles = start(0)
        // One page for each row handed over.
        assertEquals(3, articles.vp.adapter.count)
        articles.vp.setCurrentItem(2, false)
        // Moving the pager records the position in the shared Temp.
        assertEquals(2, (ShareSparse.getValueBy("2") as Temp).currentArticlePosition)
        val page = articles.supportFragmentManager.fragments.filterIsInstance<CommentFragment>().first { it.userVisibleHint }
        waitFor("its head") { page.view?.findViewById<TextView>(R.id.tvLike) != null }
        // The like is made on page 2, which is row 2 of the feed.
        tap(page.view!!.findViewById(R.id.tvLike))
        tap(articles.ivClose)
        assertEquals(RESULT_OK, shadowOf(articles).resultCode)
        // The result goes back through a Parcel before the feed receives it.
        shadowOf(main).receiveResult(articles.intent, RESULT_OK, shadowOf(articles).resultIntent.parceled(Intent.CREATOR))
        // The feed row shows the new like count and keeps its author.
        waitFor("the updated row") { row(2).tvLike.text.toString() == "76" }
        assertEquals("Mia", row(2).tvAuthor.text)
    }

    @Test
    fun nearTheEndItLoadsMoreAndAFailedPageIsAskedAgain() {
        open()
        val articles = start(1)
        // Tapping row 1 hands over 4 rows; reaching page 2 asks for the next feed page, which
        // fails while the backend is down.
        down { articles.vp.setCurrentItem(2, false) }
        articles.vp.setCurrentItem(3, false)
        // Page 3 asks again, and the 5 new rows give 9 pages.
        waitFor("the next feed page") { articles.vp.adapter.count == 9 }
        val third = (articles.vp.adapter as ArticlePagerStateAdapter).getItem(4)
        // The new page's first row, a9, sits right after the 4 rows handed over.
        assertEquals("a9", third.arguments!!.getParcelable<Article>("article")!!.id)
    }

    @Test
    fun anArticleComesBackWholeFromAParcel() {
        // Every field is set, including show, which is assigned after construction.
        val article = Article("a1", "Funny", Author("media/m.jpg", "Mia"), Count(1, 2, 3, 4, true), "hi",
                Image("video", "media/a1.mp4", "media/a1.jpg", 320, 180), 5, listOf("x", "y")).apply { show = "stop" }
        val copy = article.parceled(Article.CREATOR)
        // The image is compared field by field below, so the whole-object check takes the
        // original's image.
        assertEquals(article, copy.copy(image = article.image))
        assertEquals("stop", copy.show)
        assertEquals(listOf("video", "media/a1.mp4", "media/a1.jpg", 320, 180), copy.image.run { listOf(type, url, thumbnail, width, height) })
        // A null count survives the round trip.
        assertNull(article.copy(count = null).parceled(Article.CREATOR).count)
    }
}
