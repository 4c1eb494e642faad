/*
 * Defers a ViewPager page's first data load until the page is both visible and has a view.
 * onViewCreated and setUserVisibleHint each call loadIfVisible, and whichever of them comes last
 * triggers initData. Only the subclass sets or clears loaded, so initData runs again on each check
 * until loadingSuccess is called.
 */
package com.base.project.base.fragment

import android.os.Bundle
import android.view.View

/**
 * Lazy loading for pages inside a ViewPager. initView runs as soon as the view exists, also after
 * a state restore; the first load (initData) waits until the page is visible and its view exists.
 * loadingSuccess marks the page loaded; loadingFail clears the mark, so the page loads again the
 * next time it is shown. Visibility is the value last handed to setUserVisibleHint: a restored
 * state may reset the hint without calling it.
 */
abstract class BaseLazyFragment : BaseFragment() {

    private var loaded = false
    /**
     * Starts true, so a fragment that gets no hint, such as one outside a ViewPager, loads as soon
     * as its view is created.
     */
    private var visible = true

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // A non-null state makes BaseFragment skip its own setup, which is done here instead.
        super.onViewCreated(view, savedInstanceState ?: Bundle())
        initView()
        loadIfVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        visible = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
        loadIfVisible()
    }

    private fun loadIfVisible() {
        if (visible && view != null && !loaded) initData()
    }

    protected fun loadingSuccess() {
        loaded = true
    }

    protected fun loadingFail() {
        loaded = false
    }
}
