/*
 * Adds nothing to BaseToolFragment; onDestroyView just delegates to super.
 */
package com.base.project.base.fragment

abstract class BaseFragmentManagerFragment : BaseToolFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
