/*
 * Wraps each OkHttp response body in a ProgressResponseBody tagged with the request URL. To get
 * updates, register a ProgressListener in the shared listeners map under that same URL string.
 */
package com.beldanex.funny.gif.maker.common.glide.progress

import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor : Interceptor {
    companion object {
        val listeners: MutableMap<String, ProgressListener> = HashMap()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val url = request.url().toString()
        return response.newBuilder()
                .body(ProgressResponseBody(url, response.body()!!))
                .build()
    }
}
