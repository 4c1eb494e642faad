/*
 * Tests the comment pages of ArticlesActivity against the test backend. It covers the article head
 * and comments, posting once logged in, empty and failing comment lists, and replies in
 * ChildCommentActivity, whose result updates the comment row. Around each test the RxJava
 * computation scheduler is replaced by a TestScheduler, and press() advances it one second after
 * each tap. Intents handed to launch go through a Parcel first, as between real activities.
 */
package com.beldanex.funny.gif.maker.home.articles.comment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.library.easyrecyclerview.EasyRecyclerView
import com.base.project.login.LoginActivity
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.AppTest
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.api.ArticleApi
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.home.articles.ArticlesActivity
import com.beldanex.funny.gif.maker.home.articles.comment.child.ChildCommentActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.activity_articles.*
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.fragment_comment.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.util.concurrent.TimeUnit

class CommentsTest : AppTest() {
    /**
     * Timers on the computation scheduler fire only when this clock is advanced.
     */
    private val clock = TestScheduler()
    /**
     * Read fresh on each access, so it shows the User as ShareSparse holds it now.
     */
    private val user get() = ShareSparse.getValueBy("1") as User
    /**
     * Set by open(); page() finds fragments through it.
     */
    private lateinit var pager: ArticlesActivity

    // The app drops a second tap on a view within a second; this clock lets tests move past that.
    @Before
    fun clock() = RxJavaPlugins.setComputationSchedulerHandler { clock }

    @After
    fun realClock() = RxJavaPlugins.reset()

    /**
     * Fetches the feed straight from the backend and parses it with the app's own converter, so
     * the articles match what the feed would pass along.
     */
    private fun feed() = ArticleApi().convert(URL(app.getString(R.string.base_url) + "article/find/Funny/0/5").readText())

    /** Opens the article pager as the feed does and returns the current page. */
    private fun open(vararg list: Article): CommentFragment {
        // The same extras the feed passes when a row is tapped.
        pager = launch(ArticlesActivity::class.java, Intent(app, ArticlesActivity::class.java)
                .putExtra("category", "Funny").putParcelableArrayListExtra("pre_list", arrayListOf(*list)))
        return page(0)
    }

    /**
     * Pages are found by their position argument, not by their order in the fragment list.
     */
    private fun page(i: Int) = pager.supportFragmentManager.fragments
            .filterIsInstance<CommentFragment>().first { it.arguments.getInt("position") == i }

    /**
     * The head plus four comments make 5 items.
     */
    private fun openFunny() = open(*feed()).also { f -> waitFor("the comments") { f.rvComments.adapter.itemCount == 5 } }

    /**
     * The extra second moves past the one-second guard, so the next press counts.
     */
    private fun press(v: View) = tap(v).also { clock.advanceTimeBy(1, TimeUnit.SECONDS) }

    private fun row(rv: EasyRecyclerView, i: Int) = rv.recyclerView.findViewHolderForAdapterPosition(i).itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Exactly one of the list, empty and error views is visible; single() throws otherwise.
     */
    private fun EasyRecyclerView.shown() = (0 until childCount).map(::getChildAt).single { it.visibility == View.VISIBLE }

    /**
     * An empty string instead of null lets callers use endsWith and equality directly.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString() ?: ""

    /** As Android hands intents between activities: written to a parcel and read back. */
    private fun <T : Parcelable> T.parcelled(): T = Parcel.obtain().run {
        writeParcelable(this@parcelled, 0)
        setDataPosition(0)
        // The class loader lets readParcelable find the app's classes; the parcel is recycled
        // afterwards.
        readParcelable<T>(javaClass.classLoader)!!.also { recycle() }
    }

    @Test
    fun articleWithCommentsTakesACommentAfterLogin() {
        val f = openFunny()
        val head = row(f.rvComments, 0)
        assertEquals("When the code compiles on the first try", head.text(R.id.tvText))
        assertEquals("3", head.text(R.id.tvComment))
        assertEquals("Suspicious. Very suspicious.", row(f.rvComments, 1).text(R.id.tvText))
        assertEquals("Mia: Every single time", row(f.rvComments, 2).text(R.id.tvChildFirst))
        tap(head.findViewById(R.id.tvShare))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(pager).nextStartedActivity.action)
        tap(head.findViewById(R.id.tvComment))
        // Tapping the head's comment count scrolls the list down to the comments.
        waitFor("the scroll to the comments") { f.rvComments.recyclerView.computeVerticalScrollOffset() > 0 }

        f.etComment.setText("Nice")
        // No token yet, so sending opens LoginActivity instead of posting.
        press(f.fabSend)
        val login = next(pager, LoginActivity::class.java)
        tap(login.btnFacebookLogin)
        waitFor("the login") { login.isFinishing }
        // The login finishes and greets the new user in a toast.
        assertEquals("User 1, nice to see you!", toast())

        f.etComment.setText("")
        press(f.fabSend)
        f.etComment.setText("  ")
        press(f.fabSend)
        waitFor("the refusal") { toast().endsWith("comment text is empty") }
        // A refused post keeps the comment list shown, not the error view.
        assertFalse(f.rvComments.shown() is TextView)

        f.etComment.setText("Nice")
        press(f.fabSend)
        waitFor("the post") { toast() == "Comment posted" }
        assertEquals("", f.etComment.text.toString())
        // The new comment goes in at position 1, right below the head, whose count goes from 3 to
        // 4.
        assertEquals("User 1", row(f.rvComments, 1).text(R.id.tvAuthorName))
        assertEquals("Nice", row(f.rvComments, 1).text(R.id.tvText))
        assertEquals("4", row(f.rvComments, 0).text(R.id.tvComment))
        // Each send adds 5, the refused one included.
        with(user.commit.interest) { assertEquals(listOf(10, 10, 10), listOf(categories["Funny"], tags["coding"], authors["Mia"])) }
    }

    @Test
    fun noCommentsShowsTheEmptyHeaderAndAFailedLoadTheErrorView() {
        // This article has no comments, and the id "gone" does not exist on the backend.
        val a2 = feed()[1]
        val f = open(a2, a2.copy(id = "gone"))
        // The head and the no-comments row make 2 items.
        waitFor("the empty header") { f.rvComments.adapter.itemCount == 2 }
        assertEquals("No comments yet", (row(f.rvComments, 1) as TextView).text)
        pager.vp.currentItem = 1
        val gone = page(1)
        waitFor("the error view") { (gone.rvComments.shown() as? TextView)?.text == "Could not load. Tap to retry" }
        // The error from the backend is shown in the toast.
        assertEquals("HTTP 404 Not Found: no such article: gone", toast())
    }

    @Test
    fun repliesScreenLikesAndRepliesAndTheCommentRowFollows() {
        val f = openFunny()
        // Row 2 has replies; tapping it starts ChildCommentActivity for a result.
        tap(row(f.rvComments, 2))
        val started = shadowOf(pager).nextStartedActivityForResult
        val child = launch(ChildCommentActivity::class.java, started.intent.parcelled())
        val rv = child.findViewById<EasyRecyclerView>(R.id.rvComments)
        // The head, one reply and the No more footer at position 2 form the last page.
        waitFor("the last page") { (row(rv, 2) as? TextView)?.text == "No more" }
        assertEquals("1 reviews", child.findViewById<TextView>(R.id.tvReviewCount).text)
        val head = row(rv, 0)
        assertEquals("Zoe", head.text(R.id.tvAuthorName))
        // The head spans the list's full width.
        assertEquals(rv.width, head.width)
        assertEquals("Every single time", row(rv, 1).text(R.id.tvText))

        val like = head.findViewById<TextView>(R.id.tvLike)
        tap(like)
        // The liked icon is the right-hand compound drawable, index 2.
        assertEquals("7", like.text)
        assertEquals(R.mipmap.ic_liked, shadowOf(like.compoundDrawables[2]).createdFromResId)
        assertEquals(1L, user.commit.commentLike["c2"]!!.like)
        // Author interest is 2 after the like and 4 after the sends below.
        assertEquals(2, user.commit.interest.authors["Zoe"])

        child.findViewById<EditText>(R.id.etComment).setText("Me too")
        press(child.findViewById(R.id.fabSend))
        assertEquals(LoginActivity::class.java.name, shadowOf(child).nextStartedActivity.component.className)
        // A token in the shared User counts as logged in, so the next send posts.
        user.token = "t"
        child.findViewById<EditText>(R.id.etComment).setText("")
        press(child.findViewById(R.id.fabSend))
        child.findViewById<EditText>(R.id.etComment).setText("Me too")
        press(child.findViewById(R.id.fabSend))
        waitFor("the reply") { toast() == "Reply posted" }
        assertEquals("Me too", row(rv, 1).text(R.id.tvText))
        assertEquals(4, user.commit.interest.authors["Zoe"])

        child.finish()
        // The result goes back through a Parcel. The row then shows the new reply first and the
        // earlier one second, and keeps the like count of 7.
        shadowOf(pager).receiveResult(started.intent, RESULT_OK, shadowOf(child).resultIntent.parcelled())
        waitFor("the row to follow") { row(f.rvComments, 2).text(R.id.tvChildFirst) == "Anonymous: Me too" }
        assertEquals("Mia: Every single time", row(f.rvComments, 2).text(R.id.tvChildSecond))
        assertEquals("7", row(f.rvComments, 2).text(R.id.tvLike))
    }

    // A comment without replies: the first page stays the current one, as with a long reply list.
    @Test
    fun aRefusedReplyShowsNoLoadError() {
        // The token is set first, so the send is not diverted to the login screen.
        user.token = "t"
        val f = openFunny()
        tap(row(f.rvComments, 1))
        val child = launch(ChildCommentActivity::class.java, shadowOf(pager).nextStartedActivity)
        val rv = child.findViewById<EasyRecyclerView>(R.id.rvComments)
        waitFor("no replies") { (rv.shown() as? TextView)?.text == "Nothing here yet" }
        child.findViewById<EditText>(R.id.etComment).setText(" ")
        press(child.findViewById(R.id.fabSend))
        waitFor("the refusal") { toast().endsWith("comment text is empty") }
        // A refused reply leaves the empty view in place rather than an error view.
        assertEquals("Nothing here yet", (rv.shown() as TextView).text)
    }
}
