/*
 * Requests one page of top-level comments for an article and parses the JSON reply into a list.
 */
package com.beldanex.funny.gif.maker.common.api

import com.alibaba.fastjson.JSONArray
import com.base.library.rxRetrofit.api.BaseApi
import com.beldanex.funny.gif.maker.common.bean.Comment
import io.reactivex.Observable

class CommentApi : BaseApi() {
    var page = 0
    var articleId = ""
    var limit = 10

    init {
        showProgress = false
        setCache(true)
        refresh = true
    }

    override fun getObservable(): Observable<*> {
        // Rebuilt on each call so it matches the current articleId, page and limit.
        method = "comment/find/$articleId/$page/$limit"
        return retrofit.create(ApiService::class.java).getComments(articleId, page, limit)
    }

    fun convert(result: String): List<Comment> {
        // A null parse result becomes an empty list.
        return JSONArray.parseArray(result, Comment::class.java) ?: emptyList()
    }

}
