/*
 * Requests one page of articles in a category and parses the JSON reply into an array.
 */
package com.beldanex.funny.gif.maker.common.api

import com.alibaba.fastjson.JSONArray
import com.base.library.rxRetrofit.api.BaseApi
import com.beldanex.funny.gif.maker.common.bean.Article
import io.reactivex.Observable

class ArticleApi : BaseApi() {
    var page = 0
    var category = ""
    /**
     * Defaults to five articles per page.
     */
    var limit = 5

    init {
        showProgress = false
        setCache(true)
        refresh = true
    }

    override fun getObservable(): Observable<*> {
        // Rebuilt on each call so it matches the current category, page and limit.
        method = "article/find/$category/$page/$limit"
        return retrofit.create(ApiService::class.java).getArticles(category, page, limit)
    }

    fun convert(result: String): Array<Article> {
        // A null parse result becomes an empty array, so callers never get null.
        return (JSONArray.parseArray(result, Article::class.java) ?: emptyList()).toTypedArray()
    }

}
