/*
 * Passes the wrapped body's type and length straight through, but wraps its source so each read
 * adds to a running byte count. Each change in percentage is reported to the listener that was
 * found for the URL when the body was built.
 */
package com.beldanex.funny.gif.maker.common.glide.progress

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source
import java.io.IOException

class ProgressResponseBody(url: String, private val responseBody: ResponseBody) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null
    /**
     * The map is read only once, so a listener added after the body is built is never called.
     */
    private var listener: ProgressListener? = ProgressInterceptor.listeners[url]

    override fun contentType() = responseBody.contentType()

    override fun contentLength() = responseBody.contentLength()

    override fun source(): BufferedSource {
        // Built once, so repeated source() calls share one buffer and one running byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(ProgressSource(responseBody.source()))
        }
        return bufferedSource!!
    }

    private inner class ProgressSource internal constructor(source: Source) : ForwardingSource(source) {

        // 累计读取字节数
        private var totalBytesRead = 0L
        // 上次读取进度
        private var lastPercent = 0

        @Throws(IOException::class)
        override fun read(sink: Buffer, byteCount: Long): Long {
            // 当前读取字节数 读取完成返回 -1
            val bytesRead = super.read(sink, byteCount)
            val fullLength = responseBody.contentLength()
            val progress = if (bytesRead == -1L) { // 读取完成
                100
            } else {
                totalBytesRead += bytesRead
                ((100f * totalBytesRead) / fullLength).toInt()
            }
            if(progress != lastPercent) {
                lastPercent = progress
                listener?.onProgress(progress)
            }
            // After 100 the listener is released, so later reads report nothing.
            if(listener != null && progress == 100) {
                listener = null
            }
            return bytesRead
        }
    }
}
