/*
 * Bundles a display message, a comment list and a Count as read-only values.
 */
package com.beldanex.funny.gif.maker.common.bean

import com.base.project.common.bean.Count

data class CommitCommentStatus(
    val displayMessage: String,
    val comments: List<Comment>,
    val count: Count
)
