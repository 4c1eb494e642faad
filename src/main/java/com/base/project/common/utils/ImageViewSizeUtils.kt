/*
 * Computes a display size for an image that keeps its aspect ratio, filling the screen width minus
 * 30dp unless that makes it taller than half the screen.
 */
package com.base.project.common.utils

import com.base.library.utils.utilcode.util.ConvertUtils
import com.base.library.utils.utilcode.util.ScreenUtils
import com.base.project.common.bean.Size

object ImageViewSizeUtils {
    private val maxImageWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30f)
    private val maxImageHeight = (ScreenUtils.getScreenHeight() * 0.5).toInt()

    fun fitSize(imageWidth: Int, imageHeight: Int): Size {
        var width = maxImageWidth
        var height = width * imageHeight / imageWidth
        // Example: a 100x200 image at max width 1000 gives height 2000, so the 900 cap yields
        // 450x900.
        if (height > maxImageHeight) {
            height = maxImageHeight
            width = height * imageWidth / imageHeight
        }
        return Size(width, height)
    }
}
