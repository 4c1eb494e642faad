/*
 * Posts a new comment or reply and parses the server's status reply.
 */
package com.beldanex.funny.gif.maker.common.api

import com.alibaba.fastjson.JSONObject
import com.base.library.rxRetrofit.api.BaseApi
import com.base.project.common.bean.Image
import com.beldanex.funny.gif.maker.common.bean.CommitCommentStatus
import io.reactivex.Observable

class CommitCommentApi : BaseApi() {
    var text: String = ""
    var image: Image? = null
    var articleId: String = ""
    /**
     * An empty value is sent as-is.
     */
    var parentId = ""

    override fun getObservable(): Observable<*> {
        // Passes this object as the POST body, so text, image, articleId and parentId must be set
        // before the request runs.
        return retrofit.create(ApiService::class.java).commitComment(this)
    }

    fun convert(result: String): CommitCommentStatus {
        return JSONObject.parseObject(result, CommitCommentStatus::class.java)
    }

}
