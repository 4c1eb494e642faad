/*
 * Drives the like and dislike buttons of the first feed row. Quick taps build a streak shown in
 * the row's label, a held press keeps voting until it is released, and a press dragged off the
 * button gets no click. Every vote goes into the persisted User's commit, which the test reads
 * back from the shareSparse_1 preference after the row work is done.
 */
package com.beldanex.funny.gif.maker.common.utils

import com.alibaba.fastjson.JSON
import com.base.library.utils.utilcode.util.SPUtils
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.home.FeedTest
import android.os.Looper
import android.view.MotionEvent
import kotlinx.android.synthetic.main.item_article.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ArticleLikeUtilsTest : FeedTest() {

    @Test
    fun votesCountAStreakAndAreKeptForTheNextSync() {
        open()
        with(row(0)) {
            tap(tvLike)
            tap(tvLike)
            // Two taps on the served count of 120 give 122, and the label shows a streak of 2.
            assertEquals("122", tvLike.text.toString())
            assertEquals("X 2 ", label.text.toString())
            // A dislike swaps the icons and turns dislikeView upside down.
            tap(tvDislike)
            assertEquals("16", tvDislike.text.toString())
            assertEquals(R.mipmap.ic_disliked, shadowOf(tvDislike.compoundDrawables[0]).createdFromResId)
            assertEquals(R.mipmap.ic_like, shadowOf(tvLike.compoundDrawables[0]).createdFromResId)
            assertEquals(180f, dislikeView.rotation)
            waitFor("the streak label to clear") { label.text.isEmpty() }
            tvLike.performLongClick()
            // Holding keeps adding votes; 125 means at least three more than 122.
            waitFor("votes while held") { tvLike.text.toString().toInt() >= 125 }
            // A tap ends the hold; the count must not move after the streak label clears.
            tap(tvLike)
            val held = tvLike.text.toString()
            waitFor("the streak label to clear") { label.text.isEmpty() }
            assertEquals(held, tvLike.text.toString())
            // A press held, then dragged off the button and lifted there, gets no click.
            fun touch(action: Int, x: Float) = tvLike.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5f, 0))
            touch(MotionEvent.ACTION_DOWN, 5f)
            // One second of the main looper lets the held press start voting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            waitFor("votes while held") { tvLike.text.toString() != held }
            // The press moves 500 px left of the button and is lifted there, so the lift adds no
            // vote.
            touch(MotionEvent.ACTION_MOVE, -500f)
            touch(MotionEvent.ACTION_UP, -500f)
            val lifted = tvLike.text.toString()
            // 800 ms of wall-clock time, after which the label must be clear and the count
            // unchanged.
            val cleared = System.currentTimeMillis() + 800
            waitFor("the streak label to clear") { System.currentTimeMillis() > cleared }
            assertEquals("", label.text.toString())
            assertEquals(lifted, tvLike.text.toString())
        }
        val commit = JSON.parseObject(SPUtils.getInstance().getString("shareSparse_1"), User::class.java).commit
        // Every like above the served 120 came from this test; for example, 125 on the button
        // means 5 kept likes.
        val likes = items[0].count!!.like.toInt() - 120
        assertEquals(listOf(likes, 1), commit.articleLike["a7"]!!.run { listOf(like.toInt(), dislike.toInt()) })
        // With 5 likes, category and author interest must both be 4.
        assertEquals(likes - 1, commit.interest.categories["Games"])
        assertEquals(likes - 1, commit.interest.authors["Leo"])
    }
}
