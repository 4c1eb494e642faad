/*
 * Base for Robolectric tests that drive real screens against a local backend started for each
 * test. Each test begins with the RxBus subscriber map emptied and a backend on the default port.
 * Afterward, the ShareSparse values and subscribers are cleared and the backend is stopped, so the
 * next test starts like a fresh launch. The helpers pump the main looper, so posted work and
 * responses run before assertions.
 */
package com.beldanex.funny.gif.maker

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.SparseArray
import android.view.View
import backend.Backend
import com.base.library.rxbus.RxBus
import com.base.shareData.ShareSparse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs the app as Android does (MyApplication from the manifest) against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {

    /**
     * Tests may replace the backend, for example by restarting it on the same port after a stop.
     */
    lateinit var backend: Backend

    @Before
    fun startBackend() {
        clearBus()
        backend = Backend.start(Backend.DEFAULT_PORT)
    }

    @After
    fun stopBackend() {
        // The app's process-wide values live as long as this JVM; a new launch starts without them.
        (ShareSparse::class.java.getDeclaredField("values").apply { isAccessible = true }
                .get(ShareSparse) as SparseArray<*>).clear()
        clearBus()
        backend.stop()
    }

    /** RxBus keeps its subscribers for the JVM, and the screens of earlier tests are never paused. */
    private fun clearBus() = (RxBus::class.java.getDeclaredField("subscribers").apply { isAccessible = true }
            .get(RxBus.get()) as MutableMap<*, *>).let { synchronized(it) { it.clear() } }

    val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper until the condition holds, while requests come back from the backend. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Ten seconds of real time; the 20 ms sleeps let replies from other threads arrive between
        // idles.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        // Checks once more, so a condition that became true at the deadline still passes;
        // otherwise the failure names what was awaited.
        assertTrue("timed out waiting for $what", condition())
    }

    /**
     * setup creates, starts and resumes the activity; the idle afterward runs work posted during
     * those steps.
     */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
            Robolectric.buildActivity(cls, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** The activity that the given one started last, created and resumed as Android would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // Compares class names, so a missing intent or a different target fails and shows the
        // component that was actually started.
        assertTrue("expected ${cls.simpleName}, got ${intent?.component}", intent?.component?.className == cls.name)
        return launch(cls, intent)
    }

    fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
