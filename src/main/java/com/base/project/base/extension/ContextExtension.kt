package com.base.project.base.extension

import android.content.Context
import android.content.Intent
import android.os.Bundle

/*
 * Context related extension methods
 */

/**
 * Encapsulate startActivity with extras
 *
 * @param cls
 * @param bundle
 */
fun Context.startActivity(cls: Class<*>, bundle: Bundle = Bundle()) {
    val i = Intent(this, cls)
    // The default empty Bundle adds no extras.
    i.putExtras(bundle)
    startActivity(i)
}
