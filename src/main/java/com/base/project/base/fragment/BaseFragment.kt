/*
 * RxFragment base that inflates layoutId() without a parent, or creates no view when it is -1. On
 * a fresh creation it then calls initData() and then initView(), but skips both when state is
 * being restored.
 */
package com.base.project.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.rxlifecycle.components.support.RxFragment
import com.base.project.base.IBase

/**
 * Fragment base class, basic rx lifecycle
 */
abstract class BaseFragment : RxFragment(), IBase {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (layoutId() != -1) {
            // With a null parent, the layout params of the layout's root element are not applied.
            return View.inflate(context, layoutId(), null)
        }
        return null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When restoring from saved state, initialization is skipped, so subclasses must rebuild
        // their view state themselves.
        if (savedInstanceState == null) {
            initComponents()
        }
    }

    private fun initComponents() {
        initData()
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
