/*
 * Shows a comment's attached image in an ImageView with a placeholder and opens it in
 * PhotoActivity on a throttled tap, or hides the view when there is no URL.
 */
package com.beldanex.funny.gif.maker.common.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.base.project.base.extension.onThrottledClick
import com.bumptech.glide.Glide
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.photo.PhotoActivity

class CommentImageUtils(
    private val context: Context,
    private val url: String?,
    private val ivComment: ImageView
) {

    fun bindImage() {
        if (!TextUtils.isEmpty(url)) {
            ivComment.visibility = View.VISIBLE
            Glide.with(context).load(url).placeholder(R.drawable.placeholder).into(ivComment)
            ivComment.onThrottledClick{ PhotoActivity.start(context, url!!) }
        } else {
            ivComment.visibility = View.GONE
            // Clears the tap handler so the hidden view does not keep one from an earlier bind.
            ivComment.setOnClickListener(null)
        }
    }
}
