package com.base.project.base.fragment

import android.app.ProgressDialog
import com.base.library.R
import com.base.project.base.extension.isFragmentAlive

/**
 * Tool Fragment base class, support loading dialog
 */
abstract class BaseToolFragment : BaseLazyFragment() {

    /**
     * View init
     */
    open fun initViewPager() { }

    open fun initRecyclerView() { }

    /**
     * View setting
     */
    open fun setData(vararg `object`: Any) { }

    open fun refreshView(data: Any?) { }

    /****************************  loading dialog */
    private var loadingDialog: ProgressDialog? = null
    /**
     * Show Loading Dialog
     * @param cancel true touch true can cancel ; false otherwise it cannot be cancelled
     * @param title
     */
    protected fun showLoading(cancel: Boolean = true, title: String? = "") {
        // While isFragmentAlive() is false, no dialog is created or shown.
        if (isFragmentAlive()) {
            // A dialog already on screen is kept, so the new message and cancel flag are ignored.
            if (loadingDialog?.isShowing ?: false) return
            // A null or empty title falls back to R.string.Loading.
            val msg = if (! title.isNullOrEmpty()) title else getString(R.string.Loading)
            // One dialog is reused per fragment. It is built with the context from the first call.
            if (loadingDialog == null) loadingDialog = ProgressDialog(this.context)
            loadingDialog?.setMessage(msg)
            loadingDialog?.setCancelable(cancel)
            loadingDialog?.show()
        }
    }

    /**
     * close Loading Dialog
     */
    protected fun closeLoading() {
        // When the fragment is not alive, the dialog stays up until onDestroy dismisses it.
        if (! isFragmentAlive()) return
        if (loadingDialog?.isShowing ?: false) {
            loadingDialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed so its window does not outlive the fragment.
        if (loadingDialog?.isShowing ?: false) {
            loadingDialog?.dismiss()
        }
    }
}
