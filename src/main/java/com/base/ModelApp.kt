package com.base

import android.app.Application
import com.base.library.utils.utilcode.util.Utils
import com.base.shareData.ShareSparse
import com.facebook.FacebookSdk

/**
 * One-time start-up of the shared base layer; call it first in Application.onCreate.
 */
object ModelApp {

    /**
     * flag is not used yet.
     */
    @JvmStatic
    fun init(app: Application, @Suppress("UNUSED_PARAMETER") flag: Boolean) {
        // The utilcode helpers (SPUtils, ToastUtils, DeviceUtils ...) need the app first.
        Utils.init(app)
        // GlideUtil finds Glide's disk cache through FacebookSdk.getCacheDir().
        FacebookSdk.sdkInitialize(app)
        // Loads the stored User, so its token reaches BaseApi before any request.
        ShareSparse.getValueBy("1")
    }
}
