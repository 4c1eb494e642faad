/*
 * Gives YouTubeBaseActivity the IBase setup flow plus an arguments bundle that survives
 * recreation. onCreate loads the arguments first. Because autoInit is true and only this class can
 * change it, onCreate then runs setupContent: set the layout, then initData, then initView, so
 * initData can already read the arguments. The arguments are saved under the "bundle" key and read
 * back on restore. findViewCached remembers findViewById results by id.
 */
package com.base.project.base.activity

import android.os.Bundle
import android.view.View
import com.base.project.base.IBase
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubePlayer

abstract class BaseYouTubeActivity :
        YouTubeBaseActivity(),
        IBase,
        YouTubePlayer.OnInitializedListener {
    private var viewCache: HashMap<Int, View?>? = null

    protected var arguments: Bundle = Bundle()
        private set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadArguments(savedInstanceState)
        if (autoInit) {
            setupContent()
        } else {
            onCustomInit()
        }
    }

    /**
     * If you want to override setupContent,
     * please do it like that:
     * <p>
     * setContentView(view)
     * <p>
     * initData()
     * <p>
     * initView()
     * <p>
     */

    protected open fun setupContent() {
        // A layoutId of -1 skips setContentView, so a subclass can set its content another way and
        // still get initData and initView.
        if (layoutId() != -1) setContentView(layoutId())
        initData()
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle("bundle", arguments)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        loadArguments(savedInstanceState)
    }

    protected fun loadArguments(savedInstanceState: Bundle?) {
        if (intent.extras != null) {
            // Non-null intent extras always replace the current arguments.
            arguments = intent.extras!!
        }
        // The saved bundle is used only when no extras were found or they were empty.
        // onRestoreInstanceState calls this again after onCreate.
        if (arguments.isEmpty && savedInstanceState != null && savedInstanceState.containsKey("bundle")) {
            arguments = savedInstanceState.getBundle("bundle")!!
        }
    }

    open fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        var v = viewCache!![id]
        // A cached null is treated the same as a missing entry, so an id that matched no view is
        // looked up again on every call.
        if (v == null) {
            v = findViewById(id)
            viewCache!!.put(id, v)
        }
        return v
    }

    protected fun onCustomInit() {}

    private var autoInit: Boolean = true
}
