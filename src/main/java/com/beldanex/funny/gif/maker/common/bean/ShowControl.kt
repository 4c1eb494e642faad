/*
 * Holds string constants for how content is shown; JPG has the same value as Article.show's
 * default.
 */
package com.beldanex.funny.gif.maker.common.bean

class ShowControl {
    companion object {
        const val STOP = "stop"

        /**
         * 图片格式
         */
        const val JPG = "jpg"

        /**
         * GIF格式
         */
        const val GIF = "gif"

        /**
         * 视频格式
         */
        const val VIDEO = "video"
    }
}
