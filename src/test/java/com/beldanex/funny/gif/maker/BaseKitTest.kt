/*
 * Exercises the base screens, dialogs and helpers through tiny subclasses declared here, each with
 * the shared view_tab layout and empty hooks. The dialog tests check that initData runs before
 * initView and that the layout is inflated. The loading tests check that one ProgressDialog is
 * reused and then closed. The other tests cover the list screen's rows and kept arguments, the
 * permission helper and photo directory, the progress wedge, the player's view cache, and download
 * progress reported by an OkHttp interceptor against the local backend.
 */
package com.beldanex.funny.gif.maker

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Canvas
import android.graphics.RectF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.base.project.base.activity.BaseToolsActivity
import com.base.project.base.activity.BaseYouTubeActivity
import com.base.project.base.dialog.BaseDialog
import com.base.project.base.dialog.BaseDialogFragment
import com.base.project.base.fragment.BaseToolFragment
import com.base.project.camera.helper.PermissionHelper
import com.base.project.camera.utils.FILE
import com.base.project.camera.utils.PATH
import com.beldanex.funny.gif.maker.common.glide.progress.ProgressInterceptor
import com.beldanex.funny.gif.maker.common.glide.progress.ProgressListener
import com.beldanex.funny.gif.maker.common.view.CircleProgressView
import com.beldanex.funny.gif.maker.common.view.VideoPlayer
import com.beldanex.funny.gif.maker.youtube.common.bean.YouTubeVideoResult
import com.beldanex.funny.gif.maker.youtube.youTube.YouTubeAdapter
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The base and helper classes no screen uses yet, each through a small caller of its own kind. */
class BaseKitTest : AppTest() {

    class Tools : BaseToolsActivity() {
        override fun layoutId() = R.layout.view_tab
        override fun initData() {}
        override fun initView() {}
        /**
         * A null title maps to closeLoading, so one helper both shows and hides; the test expects
         * the dialog shown this way not to be cancelable.
         */
        fun load(title: String?) = if (title != null) showLoading(false, title) else closeLoading()
    }

    class ToolFrag : BaseToolFragment() {
        override fun layoutId() = R.layout.view_tab
        override fun initData() {}
        override fun initView() {}
        /**
         * Passes only the title by name and leaves the other parameters at their defaults; for an
         * empty title the test expects the library's Loading string as the message.
         */
        fun load(title: String?) = if (title != null) showLoading(title = title) else closeLoading()
    }

    class Dlg(c: Context) : BaseDialog(c) {
        val steps = mutableListOf<String>()
        override fun layoutId() = R.layout.view_tab
        override fun initData() { steps += "data" }
        override fun initView() { steps += "view" }
    }

    class DlgFrag : BaseDialogFragment() {
        val steps = mutableListOf<String>()
        override fun layoutId() = R.layout.view_tab
        override fun initData() { steps += "data" }
        override fun initView() { steps += "view" }
        override fun onClick(v: View) {}
    }

    class YouTube : BaseYouTubeActivity() {
        val adapter by lazy { YouTubeAdapter(this) }
        val args get() = arguments
        override fun layoutId() = -1
        override fun initData() {}
        /**
         * initView builds its own content: a vertical RecyclerView backed by the adapter, which is
         * made lazily on first use.
         */
        override fun initView() = setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this); it.adapter = adapter })
    }

    /**
     * Media files served by the local backend on its current port.
     */
    private fun media(name: String) = "http://localhost:${backend.port()}/media/$name"

    @Test
    fun dialogsSetUpDataThenViewsFromTheirLayout() {
        val a = launch(Tools::class.java)
        // show runs the hooks, and steps records the order in which they ran.
        val d = Dlg(a).apply { show() }
        assertEquals(listOf("data", "view"), d.steps)
        assertNotNull(d.findViewById<View>(R.id.tvTab))
        assertEquals(com.base.library.R.style.dialog_animstyle, d.window!!.attributes.windowAnimations)
        val f = DlgFrag()
        f.show(a.supportFragmentManager, "d")
        // show only commits a transaction; executing it now creates the fragment's dialog before
        // the asserts.
        a.supportFragmentManager.executePendingTransactions()
        assertEquals(listOf("data", "view"), f.steps)
        assertTrue(f.dialog.isShowing)
        assertNotNull(f.dialog.findViewById<View>(R.id.tvTab))
    }

    @Test
    fun toolsActivityAndFragmentShowOneLoadingDialogAndCloseIt() {
        val a = launch(Tools::class.java)
        // The second call must neither open another dialog nor change the message, so exactly one
        // dialog is shown and it says "Wait".
        a.load("Wait"); a.load("Again")
        val d = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals("Wait", shadowOf(d).message)
        assertFalse(shadowOf(d).isCancelable)
        a.load(null)
        assertFalse(d.isShowing)
        val f = ToolFrag()
        // commitNow attaches the view-less fragment at once, so load can use it immediately.
        a.supportFragmentManager.beginTransaction().add(f, "t").commitNow()
        f.load("")
        val fd = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(fd.isShowing)
        assertEquals(a.getString(com.base.library.R.string.Loading), shadowOf(fd).message)
        f.load(null)
        assertFalse(fd.isShowing)
    }

    @Test
    fun youTubeActivityListsVideosAndKeepsItsArgumentsOnRecreate() {
        // Kept as a controller so that the same activity can be recreated at the end.
        val c = Robolectric.buildActivity(YouTube::class.java).setup()
        val result = JSON.parseObject("""{"items":[{"title":"Cat","thumbnail_url":"${media("a1.jpg")}"}]}""",
                YouTubeVideoResult::class.java)
        var clicked = 0
        // addAll triggers binding, and clicked records the child view id reported by the
        // child-click listener.
        c.get().adapter.run { addAll(result.items!!); setOnItemChildClickListener { _, id -> clicked = id } }
        // Rows appear only after a layout pass, so the test waits for the title view.
        waitFor("the row") { c.get().findViewCached(R.id.tvTitle) != null }
        assertEquals("Cat", (c.get().findViewCached(R.id.tvTitle) as TextView).text)
        tap(c.get().findViewCached(R.id.ivClose)!!)
        assertEquals(R.id.ivClose, clicked)
        // A value written into the arguments before recreate must come back in the new instance.
        c.get().args.putString("video", "v1")
        assertEquals("v1", c.recreate().get().args.getString("video"))
    }

    @Test
    fun cameraKitListsDeniedPermissionsAndMakesThePhotoDir() {
        val a = launch(Tools::class.java)
        // Only CAMERA is granted, so of the two permissions asked, only storage should be reported
        // as denied.
        shadowOf(app).grantPermissions(CAMERA)
        val asked = arrayOf(CAMERA, WRITE_EXTERNAL_STORAGE)
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), PermissionHelper.getDeniedPermissions(a, asked))
        // A single DENIED entry among the results makes isAllGranted false.
        assertFalse(PermissionHelper.isAllGranted(1, asked, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED)))
        assertTrue(PermissionHelper.isAllGranted(1, asked, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED)))
        // PATH.init is expected to hand FILE a "photo" folder in the app's external files
        // directory and to create it.
        PATH.init(a)
        assertEquals(File(a.getExternalFilesDir(null), "photo"), FILE.photoDir)
        assertTrue(FILE.photoDir.isDirectory)
    }

    @Test
    fun circleProgressDrawsAWedgeFromTwelveOClock() {
        // layout gives the view 100x100 px before drawing, and progress 25 is a quarter of the
        // circle.
        val v = CircleProgressView(app).apply { layout(0, 0, 100, 100); progress = 25 }
        val canvas = Canvas()
        v.draw(canvas)
        val arc = shadowOf(canvas).getDrawnArc(0)
        assertEquals(RectF(10f, 10f, 90f, 90f), arc.oval) // 5dp at xhdpi inside each edge
        // -90 degrees is twelve o'clock, 25 percent of 360 degrees is a 90-degree sweep, and
        // useCenter makes it a wedge rather than an arc.
        assertEquals(-90f, arc.startAngle)
        assertEquals(90f, arc.sweepAngle)
        assertTrue(arc.useCenter)
    }

    @Test
    fun videoPlayerCachesFoundViewsOnly() {
        val p = VideoPlayer(app)
        val button = p.fullscreenButton
        // A miss caches nothing; once the button has id 7 it is found and kept, so after the id
        // changes to 8 the lookup for 7 still returns it from the cache.
        assertNull(p.getCachedView(7))
        button.id = 7
        assertSame(button, p.getCachedView(7))
        button.id = 8
        assertSame(button, p.getCachedView(7))
    }

    @Test
    fun progressInterceptorReportsAMediaDownloadUpTo100() {
        val url = media("a1.jpg")
        val seen = mutableListOf<Int>()
        // Listeners are keyed by URL, so only this request reports; the listener is removed
        // afterward to leave the shared map as it was found.
        ProgressInterceptor.listeners[url] = object : ProgressListener {
            override fun onProgress(progress: Int) { seen += progress }
        }
        val client = OkHttpClient.Builder().addInterceptor(ProgressInterceptor()).build()
        val bytes = client.newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()
        ProgressInterceptor.listeners.remove(url)
        // The file is larger than 100 bytes, so several steps are reported; the last report must
        // be 100, and the list must rise with no repeats.
        assertTrue(bytes.size > 100)
        assertEquals(100, seen.last())
        assertEquals(seen.sorted().distinct(), seen)
    }
}
