/*
 * Extends BaseActivity with one reused progress dialog, open hooks, and keyboard hiding on touch.
 * showLoading creates the dialog on first use and reuses it afterwards, and closeLoading dismisses
 * it. onStop calls onRelease when the activity is finishing and also dismisses a visible dialog
 * then. Every touch goes through hideKeyboardOnTouch before normal dispatch.
 */
package com.base.project.base.activity

import android.app.ProgressDialog
import android.view.MotionEvent
import com.base.library.R
import com.base.project.base.extension.hideKeyboardOnTouch
import com.base.project.base.extension.isActivityAlive

abstract class BaseToolsActivity : BaseActivity() {
    open fun initViewPager() {}

    open fun initRecyclerView() {}

    private var loadingDialog: ProgressDialog? = null

    open fun setData(vararg data: Any?) {}

    open fun refreshView(data: Any?) {}

    open fun onRelease() {}

    protected fun showLoading(cancel: Boolean = true, title: String? = "") {
        if (!isActivityAlive()) return
        // A dialog already on screen keeps its message and cancel setting, so a second call
        // changes nothing.
        if (loadingDialog != null && loadingDialog?.isShowing!!) return
        // Null and empty titles both fall back to the Loading string, so the default "" shows that
        // text.
        val msg = if (title.isNullOrEmpty()) getString(R.string.Loading) else title
        if (loadingDialog == null) loadingDialog = ProgressDialog(this)
        loadingDialog?.setMessage(msg)
        loadingDialog?.setCancelable(cancel)
        loadingDialog?.show()
    }

    protected fun closeLoading() {
        if (!isActivityAlive()) return
        if (loadingDialog == null) return
        if (loadingDialog?.isShowing!!) loadingDialog?.dismiss()
    }

    override fun onStop() {
        super.onStop()
        // Release runs only when finishing, not when merely backgrounded. The dialog is also
        // dismissed when a configuration change destroys the activity, so its window goes with it.
        if (isFinishing) {
            onRelease()
        }
        if ((isFinishing || isChangingConfigurations) && loadingDialog != null && loadingDialog?.isShowing!!) {
            loadingDialog?.dismiss()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Called before super, so it sees every event, including ones a child view consumes.
        hideKeyboardOnTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

}
