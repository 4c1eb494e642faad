/*
 * Requests one page of replies under a parent comment and parses the JSON reply into a list.
 */
package com.beldanex.funny.gif.maker.common.api

import com.alibaba.fastjson.JSONArray
import com.base.library.rxRetrofit.api.BaseApi
import com.beldanex.funny.gif.maker.common.bean.Comment
import io.reactivex.Observable

class ChildCommentApi : BaseApi() {
    var page = 0
    /**
     * Nullable, so "null" can appear in the method string below.
     */
    var parentId: String? = ""
    var limit = 10

    init {
        showProgress = false
        setCache(true)
        refresh = true
    }

    override fun getObservable(): Observable<*> {
        // Rebuilt on each call so it matches the current parentId, page and limit.
        method = "comment/findChild/$parentId/$page/$limit"
        return retrofit.create(ApiService::class.java).getChildrenComments(parentId, page, limit)
    }

    fun convert(result: String): List<Comment> {
        // A null parse result becomes an empty list.
        return JSONArray.parseArray(result, Comment::class.java) ?: emptyList()
    }

}
