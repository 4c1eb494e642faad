/*
 * Drives the login screen against the local backend. A successful login must finish the screen,
 * greet the user and report the event. It must also leave a User whose token survives a fresh read
 * from storage. When the backend is stopped, the screen must stay open with a message and the User
 * must have no token.
 */
package com.beldanex.funny.gif.maker

import android.util.SparseArray
import com.base.library.rxRetrofit.api.BaseApi
import com.base.library.utils.DataReportUtils
import com.base.project.login.LoginActivity
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest() {

    /**
     * Empty when no toast has been shown, so the startsWith check does not fail on null.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString() ?: ""

    @Test
    fun loginStoresTheUserForLaterLaunches() {
        val login = launch(LoginActivity::class.java)
        tap(login.btnFacebookLogin)
        waitFor("the login") { login.isFinishing }
        assertEquals("User 1, nice to see you!", toast())
        assertEquals("facebook", DataReportUtils.getInstance().events.last { it.key == "loginSuccess" }.params.getString("type"))
        // A new launch reads the user back from storage.
        (ShareSparse::class.java.getDeclaredField("values").apply { isAccessible = true }.get(ShareSparse) as SparseArray<*>).clear()
        val user = ShareSparse.getValueBy("1") as User
        assertEquals("User 1", user.author!!.name)
        // The config text after '&' must equal the restored token, which shows that reading the
        // stored JSON passed the token on to BaseApi.
        assertEquals(BaseApi.getConfig().substringAfter('&'), user.token)
        assertTrue(user.token!!.isNotEmpty())
    }

    @Test
    fun laterClosesAndAFailedLoginStaysWithAMessage() {
        val later = launch(LoginActivity::class.java)
        tap(later.tvLoginLater)
        assertTrue(later.isFinishing)
        // Stopping the backend after the first screen makes the next login request fail.
        backend.stop()
        val login = launch(LoginActivity::class.java)
        tap(login.btnFacebookLogin)
        waitFor("the failure") { toast().startsWith("Network error") }
        assertFalse(login.isFinishing)
        assertTrue((ShareSparse.getValueBy("1") as User).token.isNullOrEmpty())
    }
}
