/*
 * Accumulates pending comment likes and article likes keyed by id, plus interest data; merge folds
 * another Commit in, and a Count under an id already present replaces the old one.
 */
package com.base.project.common.bean

class Commit{
    var commentLike = hashMapOf<String, Count>()
    var articleLike = hashMapOf<String, Count>()
    var interest = Interest()

    fun isEmpty() = commentLike.isEmpty() && articleLike.isEmpty() && interest.isEmpty()

    fun clear(){
        commentLike.clear()
        articleLike.clear()
        interest.clear()
    }

    fun merge(commit: Commit){
        commentLike.putAll(commit.commentLike)
        articleLike.putAll(commit.articleLike)
        interest.putAll(commit.interest)
    }
}
