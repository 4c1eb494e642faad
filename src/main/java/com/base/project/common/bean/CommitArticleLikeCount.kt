/*
 * Pairs a Count with the id of the article it belongs to.
 */
package com.base.project.common.bean

data class CommitArticleLikeCount(var count: Count = Count(), var articleId: String = "")
