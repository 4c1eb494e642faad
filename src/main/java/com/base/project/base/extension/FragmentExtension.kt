package com.base.project.base.extension

import android.support.v4.app.Fragment

/*
 * Fragment related extension methods
 */

/**
 * Determine if Fragment is working properly: added, neither detached nor being removed, and its
 * Activity alive
 */
fun Fragment.isFragmentAlive()
        = isAdded && !isDetached && !isRemoving && activity?.isActivityAlive() == true
