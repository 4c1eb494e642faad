/*
 * DialogFragment base that inflates layoutId() into the container and, once the view exists, calls
 * initData() and then initView().
 */
package com.base.project.base.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.project.base.IBase

abstract class BaseDialogFragment : DialogFragment(), View.OnClickListener, IBase {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When inflater is null, no view is inflated and null is returned.
        return inflater?.inflate(layoutId(), container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
