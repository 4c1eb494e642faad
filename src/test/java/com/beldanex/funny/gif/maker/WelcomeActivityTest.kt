/*
 * Tests the two paths WelcomeActivity takes, chosen by the persisted User's firstOpen flag. On the
 * first open a start button is shown; tapping it reports startTap and opens the category picker.
 * On later opens the button is hidden and MainActivity follows once the splash ends.
 */
package com.beldanex.funny.gif.maker

import android.view.View
import com.base.library.utils.DataReportUtils
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.main.RecommendActivity
import kotlinx.android.synthetic.main.activity_welcome.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WelcomeActivityTest : AppTest() {

    @Test
    fun firstOpenShowsStartWhichOpensTheCategoryPicker() {
        val welcome = launch(WelcomeActivity::class.java)
        assertEquals(View.VISIBLE, welcome.tvStart.visibility)
        tap(welcome.tvStart)
        assertTrue(DataReportUtils.getInstance().events.any { it.key == "startTap" })
        next(welcome, RecommendActivity::class.java)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun laterOpensGoStraightToMainAfterTheSplash() {
        val user = ShareSparse.getValueBy("1") as User
        user.firstOpen = false
        // The activity reads the shared User, so the flag is persisted before launch.
        ShareSparse.putValue("1", user, true)
        val welcome = launch(WelcomeActivity::class.java)
        assertEquals(View.GONE, welcome.tvStart.visibility)
        // MainActivity is started only when the splash finishes, so the test waits for that before
        // checking the next activity.
        waitFor("the splash to end") { welcome.isFinishing }
        next(welcome, MainActivity::class.java)
    }
}
