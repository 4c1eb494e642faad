/*
 * Builds the external-files photo directory path from a weakly held Context; init must run first,
 * as getPhotoDir reads the lateinit reference.
 */
package com.base.project.camera.utils

import android.annotation.SuppressLint
import android.content.Context
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object PATH {
    private lateinit var weakReference: WeakReference<Context>

    fun init(context: Context){
        PATH.weakReference = WeakReference(context)
        FILE.init(getPhotoDir())
    }

    fun getPhotoDir() = "${weakReference.get()!!.getExternalFilesDir(null).toString()}/photo/"
}
