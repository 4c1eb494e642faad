/*
 * Callback interface that receives integer download percentages from ProgressResponseBody.
 */
package com.beldanex.funny.gif.maker.common.glide.progress

interface ProgressListener {
    // 下载进度百分比，仅在百分比变化时回调
    fun onProgress(progress: Int)
}
