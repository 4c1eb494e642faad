/*
 * Tapping a feed image opens PhotoActivity, which loads the full-size image and finishes when its
 * close button is tapped.
 */
package com.beldanex.funny.gif.maker.common.photo

import com.beldanex.funny.gif.maker.home.FeedTest
import kotlinx.android.synthetic.main.activity_photo.*
import kotlinx.android.synthetic.main.item_article.view.*
import org.junit.Assert.assertTrue
import org.junit.Test

class PhotoActivityTest : FeedTest() {

    @Test
    fun aTappedImageOpensInFullUntilClosed() {
        open()
        tap(row(0).ivImage)
        val photo = next(main, PhotoActivity::class.java)
        // The 320 x 240 image, not the square placeholder.
        waitFor("the image") { photo.pv.drawable.run { intrinsicWidth * 3 == intrinsicHeight * 4 } }
        tap(photo.ivClose)
        assertTrue(photo.isFinishing)
    }
}
