package com.base.project.base

/**
 * Contract for each screen; setupContent calls initData before initView.
 */
interface IBase {

    /**
     * Implement layout of view
     */
    fun layoutId(): Int

    /**
     * Initial data from bundle
     */
    fun initData()

    /**
     * Initial view on screen
     */
    fun initView()

    companion object
}
