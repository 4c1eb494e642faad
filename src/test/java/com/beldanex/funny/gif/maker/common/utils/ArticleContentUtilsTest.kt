/*
 * Tests saving media from feed rows into memesmaker/downloads under external storage. Images are
 * copied from Glide's disk cache, and only after the storage permission is granted. A playing
 * video is downloaded on its own, and a row that a paused video has taken over offers no download
 * at all. The tall screen qualifier keeps the first rows laid out at once, so row() finds their
 * holders.
 */
package com.beldanex.funny.gif.maker.common.utils

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.view.View
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.home.FeedTest
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_article.view.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

class ArticleContentUtilsTest : FeedTest() {

    /**
     * Lists the folder again on each read. orEmpty covers a folder that does not exist yet, for
     * which listFiles returns null.
     */
    val saved get() = File(Environment.getExternalStorageDirectory(), "memesmaker/downloads").listFiles().orEmpty()

    @Test
    @Config(qualifiers = "w360dp-h1400dp-xhdpi")
    fun anImageIsSavedFromGlidesCacheOnlyWithThePermission() {
        open()
        // All three images must finish loading, because saving reads them from Glide's cache.
        waitFor("the images") { (0..2).all { row(it).lavLoading.visibility == View.GONE } }
        tap(row(0).tvDownload)
        val ask = shadowOf(main).lastRequestedPermission
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), ask.requestedPermissions)
        // The denial goes back through the same callback the system dialog would use.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        waitFor("the refusal") { toast() == app.getString(R.string.no_permission) }
        // With the permission granted in advance, the next tap saves without asking.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        tap(row(1).tvDownload)
        waitFor("the save") { toast() == app.getString(R.string.save_success) }
        val file = saved.single { it.name.endsWith(".jpg") }
        // The saved file is announced to the media scanner by a broadcast whose data is the file's
        // uri.
        val scan = shadowOf(app).broadcastIntents.single { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertEquals(Uri.fromFile(file), scan.data)
        // Glide's source data: the full 300 px image, not the row's resized one.
        assertEquals(300, BitmapFactory.decodeFile(file.path).width)
        // Glide requires clearDiskCache off the main thread. Once the cache is empty, row 2's
        // image can no longer be saved and is refused.
        Thread { Glide.get(app).clearDiskCache() }.apply { start() }.join()
        tap(row(2).tvDownload)
        waitFor("the refusal") { toast() == app.getString(R.string.cannot_download_before_load_finish) }
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp-xhdpi")
    fun aPlayingVideoIsDownloadedIntoTheDownloads() {
        open("Funny")
        // One clock second lets the feed start the first fully visible video.
        tick()
        waitFor("the video to play") { row(1).videoPlayer.isPlaying }
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        tap(row(1).tvDownload)
        assertEquals(app.getString(R.string.downloading), toast())
        // The MediaStore entry then made names the file by path (_data), which the media
        // provider refuses since Android 10, so no "Saved" toast follows here.
        waitFor("the download") { saved.singleOrNull()?.length() == 32L }
    }

    @Test
    fun aRowTakenOverByAPausedVideoOffersNoDownloadOfTheImageBefore() {
        open()
        // Scrolls 300 px per try until position 7 is bound; tapping its download must not even ask
        // for the permission.
        waitFor("the row of a5, a paused video") { list.scrollBy(0, 300); list.layoutManager.findViewByPosition(7) != null }
        tap(row(7).tvDownload)
        assertNull(shadowOf(main).lastRequestedPermission)
    }
}
