/*
 * Pairs a Count with the id of the comment it belongs to.
 */
package com.base.project.common.bean

data class CommitCommentLikeCount(var count: Count = Count(), var commentId: String = "")
