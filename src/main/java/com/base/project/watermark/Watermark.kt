/*
 * A single shared instance stamps a drawable onto a copy of a bitmap, so the caller's bitmap stays
 * unchanged. The corner comes from the position prefix and suffix, and any failure yields null.
 */
package com.base.project.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.content.ContextCompat

class Watermark private constructor() {

    companion object {
        private val watermark = Watermark()

        @JvmStatic
        fun getInstance() = watermark
    }

    /**
     * Draws the drawable resId at its own size onto a mutable copy of bitmap, in the corner named
     * by position ("left_bottom", "right_top", ...), with alpha from 0 to 255. Returns null on
     * failure.
     */
    fun addWatermark(context: Context, bitmap: Bitmap?, resId: Int, position: String, alpha: Int): Bitmap? {
        return try {
            // mutate gives this drawable its own state, so setting alpha does not change other
            // users of the same resource.
            val mark = ContextCompat.getDrawable(context, resId)?.mutate() ?: return null
            val result = bitmap?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
            // Any prefix other than "left" means right, and any suffix other than "top" means
            // bottom: a 100x50 mark on a 1000x800 bitmap at "right_bottom" is drawn at left 900
            // and top 750.
            val left = if (position.startsWith("left")) 0 else result.width - mark.intrinsicWidth
            val top = if (position.endsWith("top")) 0 else result.height - mark.intrinsicHeight
            mark.setBounds(left, top, left + mark.intrinsicWidth, top + mark.intrinsicHeight)
            mark.alpha = alpha
            mark.draw(Canvas(result))
            result
        } catch (e: Exception) {
            null
        }
    }
}
