/*
 * Holds user preference maps for authors, tags and categories, keyed by string with Int values,
 * and lets them be checked, cleared or merged together.
 */
package com.base.project.common.bean

import java.util.HashMap

/**
 * 用户喜好设置
 */
data class Interest(
    var authors: HashMap<String, Int> = HashMap(),
    var tags: HashMap<String, Int> = HashMap(),
    var categories: HashMap<String, Int> = HashMap()
) {
    fun isEmpty() = authors.isEmpty() && tags.isEmpty() && categories.isEmpty()

    fun clear() {
        authors.clear();tags.clear();categories.clear()
    }

    /**
     * If a key already exists, the incoming value replaces the current one.
     */
    fun putAll(interest: Interest) {
        authors.putAll(interest.authors)
        tags.putAll(interest.tags)
        categories.putAll(interest.categories)
    }

}
