/*
 * Full-screen image viewer. start() puts the URL in a bundle, initData reads it back and loads it
 * into pv with a placeholder, and ivClose finishes the activity.
 */
package com.beldanex.funny.gif.maker.common.photo

import android.content.Context
import android.os.Bundle
import com.base.project.base.activity.BaseActivity
import com.base.project.base.extension.onThrottledClick
import com.base.project.base.extension.startActivity
import com.bumptech.glide.Glide
import com.beldanex.funny.gif.maker.R
import kotlinx.android.synthetic.main.activity_photo.*

class PhotoActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_photo

    override fun initData() {
        val url = bundle.getString("url")
        // This load picks up the app-wide Glide defaults and OkHttp progress interception from
        // MyAppGlideModule.
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .into(pv)
    }

    override fun initView() {
        ivClose.onThrottledClick {
            finish()
        }
    }

    companion object {
        fun start(context: Context, url: String) {
            val bundle = Bundle()
            // This key must match the one read in initData.
            bundle.putString("url", url)
            context.startActivity(PhotoActivity::class.java, bundle)
        }
    }
}
