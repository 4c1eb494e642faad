/*
 * Sets Glide's defaults for the whole app: each request prefers RGB_565 decoding, times out after
 * 30000 ms and caches both source and decoded data on disk. GlideUrl loads run through an OkHttp
 * client whose interceptor reports download progress.
 */
package com.beldanex.funny.gif.maker.common.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.beldanex.funny.gif.maker.common.glide.progress.ProgressInterceptor
import okhttp3.OkHttpClient
import java.io.InputStream

@GlideModule
class MyAppGlideModule : AppGlideModule() {
    /**
     * RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha, so Glide may still use
     * ARGB_8888 for images that need transparency.
     */
    private val glideOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .timeout(30000)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

    // 设置 Glide 默认请求选项
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        builder.setDefaultRequestOptions(glideOptions)
    }

    // 告诉 Glide 使用 OkHttpClient 作为Http框架
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        val client = OkHttpClient.Builder()
                .addInterceptor(ProgressInterceptor())
                .build()
        // Replacing, not appending, removes Glide's default GlideUrl-to-InputStream loaders, so
        // every network fetch goes through this client and its interceptor.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }
}
