package com.base.project.base.extension

import android.app.Activity
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.base.library.utils.utilcode.util.KeyboardUtils

/*
 * Activity related extension methods
 */

/**
 * Launch Activity and close the current page
 * @param cls
 * @param bundle
 */
fun Activity.startActivityAndFinish(cls: Class<*>, bundle: Bundle = Bundle()) {
    // The new Activity is started before this one finishes, so the launch still has a live
    // context.
    startActivity(cls,bundle)
    finish()
}
/**
 * Determine if Activity is working properly
 */
fun Activity.isActivityAlive()
        = !isDestroyed && !isFinishing

/**
 * Hide keyboard outside EditText
 * @param ev
 */
fun Activity.hideKeyboardOnTouch(ev: MotionEvent) {
    if (ev.action == MotionEvent.ACTION_DOWN) {
        // Only ACTION_DOWN is checked, so each gesture hides the keyboard at most once.
        if (isTouchOutsideEditText(currentFocus, ev)) {
            KeyboardUtils.hideSoftInput(this)
        }
    }
}
fun Activity.isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
    if (v is EditText) {
        val l = intArrayOf(0, 0)
        v.getLocationInWindow(l)
        val left = l[0]
        val top = l[1]
        val bottom = top + v.height
        val right = left + v.width
        // Bounds are exclusive. For example, with left 0 and width 100, a touch at x = 100 counts
        // as outside.
        return !((event.x > left && event.x < right
                && event.y > top && event.y < bottom))
    }
    // With no focused EditText, or no focus at all, the keyboard is left alone.
    return false
}
