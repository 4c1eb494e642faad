package com.base.project.base.extension

import android.graphics.drawable.Drawable
import com.base.library.R
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/**
 * Glide load avatar image (round)
 *
 * @param avatar
 */
fun RequestManager.loadAvatar(avatar: String): RequestBuilder<Drawable> =
        asDrawable()
                .load(avatar)
                .placeholder(R.drawable.placeholder_avatar)
                .circleCrop()
