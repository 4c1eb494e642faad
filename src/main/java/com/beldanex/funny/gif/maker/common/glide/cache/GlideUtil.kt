package com.beldanex.funny.gif.maker.common.glide.cache

import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature
import com.facebook.FacebookSdk
import java.io.File
import java.io.IOException

object GlideUtil{
    fun getCachedFile(url: String): File? {
        val key = getCacheKey(url)
        try {
            // Opens Glide's disk cache folder directly with app version 1, one value per entry and
            // Glide's own default cap, so closing it again trims nothing Glide would keep. Entries
            // are found only when the key matches Glide's own.
            DiskLruCache.open(File(FacebookSdk.getCacheDir(), "image_manager_disk_cache"), 1, 1,
                    DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE.toLong()).use { diskCache ->
                val value = diskCache.get(key)
                value?.let {
                    return value.getFile(0)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds the key for the raw source data: the URL plus an empty signature, hashed by
     * SafeKeyGenerator.
     */
    fun getCacheKey(url: String): String? {
        val key = DataCacheKey(GlideUrl(url), EmptySignature.obtain())
        return SafeKeyGenerator().getSafeKey(key)
    }
}
