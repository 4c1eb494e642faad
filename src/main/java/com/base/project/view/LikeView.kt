/*
 * ImageView for a vote icon that can be flipped for dislike and plays a short scale pop on each
 * vote.
 */
package com.base.project.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The vote icon beside a like or dislike count; its image comes from the layout.
 */
@SuppressLint("AppCompatCustomView")
class LikeView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    /**
     * Turns the icon upside down, so a thumbs-up reads as a thumbs-down.
     */
    fun showDislikeStyle() {
        rotation = 180f
    }

    /**
     * Pops the icon: it jumps to 1.4 times its size and shrinks back within 200 ms. Each call
     * restarts the pop.
     */
    fun playLike() {
        // Without the cancel, a shrink that is still running would keep writing its own scale over
        // the 1.4 set below.
        animate().cancel()
        scaleX = 1.4f
        scaleY = 1.4f
        animate().scaleX(1f).scaleY(1f).setDuration(200).start()
    }
}
