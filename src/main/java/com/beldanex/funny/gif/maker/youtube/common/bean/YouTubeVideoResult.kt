/*
 * Parsed from JSON into mutable properties, which stay null when the JSON omits them.
 */
package com.beldanex.funny.gif.maker.youtube.common.bean

/**
 * A list of YouTube videos; the snake_case names match the JSON.
 */
class YouTubeVideoResult {
    var items: List<ItemsBean>? = null

    class ItemsBean {
        var title: String? = null
        var thumbnail_url: String? = null
    }
}
