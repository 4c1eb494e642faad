/*
 * Abstract dialog base that sets a custom window animation during construction unless anim is
 * false. In onCreate it sets the subclass's layoutId() as content, then calls initData() and then
 * initView().
 */
package com.base.project.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.base.library.R
import com.base.project.base.IBase

/**
 * Passing anim = false keeps the theme's default window animations.
 */
abstract class BaseDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.custom_dialog2, anim: Boolean = true)
    : Dialog(context, themeResId), View.OnClickListener, IBase {
    /**
     * Runs during construction, before onCreate, so the animation is set before the dialog is
     * first shown.
     */
    init {
        if (anim) {
            window?.setWindowAnimations(R.style.dialog_animstyle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    protected fun init() {
        // A layoutId() of -1 skips setContentView, leaving the subclass to set its own content.
        if (-1 != layoutId()) {
            setContentView(layoutId())
        }
        // initData runs before initView, so initView can use whatever state initData prepared.
        initData()
        initView()
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun onClick(v: View) {}
}
