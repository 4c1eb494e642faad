package com.base.project.base.extension

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.base.library.rxbinding.view.RxView
import com.base.library.utils.DataReportUtils
import com.base.library.utils.utilcode.util.ToastUtils
import java.util.concurrent.TimeUnit

/*
 * Various extension methods
 */

/**
 * Display Toast
 * Can pass a string resource id
 * You can also pass a string
 *
 * @param o
 */
fun showToast(o: Any?) {
    // Null and any other type are ignored, and no toast is shown.
    when (o) {
        is Int -> ToastUtils.showShort(o)
        is String -> {
            // Empty strings are skipped so that a blank toast never appears.
            if (o.isNotEmpty()) {
                ToastUtils.showShort(o)
            }
        }
    }
}

/**
 * Data reporting
 * @param key
 * @param bundle
 */
fun reportData(key: String, bundle: Bundle? = null) {
    DataReportUtils.getInstance().report(key, bundle)
}
@SuppressLint("CheckResult")
fun View.onThrottledClick(listener:(View) ->Unit){
    // The first click passes through. Further clicks within 1 second are dropped.
    RxView.clicks(this).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                listener(this)
            }
}
