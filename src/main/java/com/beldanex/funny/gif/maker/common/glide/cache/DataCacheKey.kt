/*
 * Disk-cache key that feeds the digest bytes of the source key and then of the signature into one
 * MessageDigest. As a data class, it compares both keys for equals and hashCode.
 */
package com.beldanex.funny.gif.maker.common.glide.cache

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * The key of a source-data cache entry, as Glide builds it: the source key, then the signature.
 * Glide's own DataCacheKey is package-private, so GlideUtil uses this twin.
 */
data class DataCacheKey(private val sourceKey: Key, private val signature: Key) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        sourceKey.updateDiskCacheKey(messageDigest)
        signature.updateDiskCacheKey(messageDigest)
    }
}
