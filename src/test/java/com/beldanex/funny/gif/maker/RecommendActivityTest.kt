/*
 * Tests the first-run category picker and provides helpers shared with the other tests. user reads
 * the live stored User, row gets a list row's view, call sends a request to the local backend with
 * the app's config header, and weights reads this device's category weights through a login
 * request. The tests check that picks follow tap order, that Go commits weights, saves the full
 * order and opens main, and that a failed Go keeps the picker open.
 */
package com.beldanex.funny.gif.maker

import com.alibaba.fastjson.JSON
import com.base.library.easyrecyclerview.EasyRecyclerView
import com.base.library.rxRetrofit.api.BaseApi
import com.base.library.utils.utilcode.util.SPUtils
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.main.RecommendActivity
import kotlinx.android.synthetic.main.activity_recommend.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

fun user() = ShareSparse.getValueBy("1") as User

fun EasyRecyclerView.row(i: Int) = recyclerView.findViewHolderForAdapterPosition(i)!!.itemView

/** The backend's answer to a request made as the app makes it (same device config). */
fun AppTest.call(path: String, body: String? = null): String =
        (URL("http://localhost:${backend.port()}/$path").openConnection() as HttpURLConnection).run {
            setRequestProperty("config", BaseApi.getConfig())
            // Turning on output makes HttpURLConnection send the body as a POST.
            if (body != null) { doOutput = true; outputStream.use { it.write(body.toByteArray()) } }
            inputStream.use { String(it.readBytes()) }
        }

/** The category weights the backend holds for this device. */
fun AppTest.weights() = JSON.parseObject(call("user/login", """{"type":"t","token":"t"}"""))
        .getJSONObject("interest").getJSONObject("categories")

class RecommendActivityTest : AppTest() {

    @Test
    fun picksInTapOrderAndGoCommitsWeightsThenOpensMain() {
        val rec = launch(RecommendActivity::class.java)
        assertEquals(5, rec.rvGuide.recyclerView.adapter!!.itemCount)
        assertFalse(rec.btnGo.isEnabled)
        for (i in intArrayOf(2, 0, 1, 1)) tap(rec.rvGuide.row(i))   // Games, Funny, Animals on and off
        assertTrue(rec.btnGo.isEnabled)
        // Animals, tapped twice, is dropped, so only Games and then Funny remain.
        assertEquals(listOf("Games", "Funny"), user().orderedCategories.map { it.title })
        tap(rec.btnGo)
        waitFor("main") { rec.isFinishing }
        next(rec, MainActivity::class.java)
        // The first pick gets weight 300 and the second gets 290.
        assertEquals(mapOf("Games" to 300, "Funny" to 290), weights())
        val saved = JSON.parseObject(SPUtils.getInstance().getString("shareSparse_1"), User::class.java)
        assertFalse(saved.firstOpen)
        // The saved order puts the picks first, followed by the unpicked categories in list order.
        assertEquals(listOf("Games", "Funny", "Animals", "Movies", "Sports"), saved.orderedCategories.map { it.title })
    }

    @Test
    fun goWithTheBackendDownShowsTheErrorAndStays() {
        val rec = launch(RecommendActivity::class.java)
        tap(rec.rvGuide.row(0))
        // The backend is stopped after the pick, so only Go's request fails.
        backend.stop()
        tap(rec.btnGo)
        waitFor("toast") { ShadowToast.getLatestToast() != null }
        assertFalse(rec.isFinishing)
        assertTrue(user().firstOpen)
    }
}
