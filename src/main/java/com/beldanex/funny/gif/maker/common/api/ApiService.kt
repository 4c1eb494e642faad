/*
 * Retrofit endpoints for articles, comments, child comments and count reporting. Each returns the
 * raw response body as a String Observable, and the callers' convert methods parse it.
 */
package com.beldanex.funny.gif.maker.common.api

import com.base.project.common.bean.Commit
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {

    /**
     * Paging is encoded in the path: page number and page size (limit) follow the category.
     */
    @GET("article/find/{category}/{page}/{limit}")
    fun getArticles(@Path("category") category: String, @Path("page") page: Int, @Path("limit") limit: Int): Observable<String>

    @GET("comment/find/{articleId}/{page}/{limit}")
    fun getComments(@Path("articleId") articleId: String, @Path("page") page: Int, @Path("limit") limit: Int): Observable<String>

    /**
     * The whole CommitCommentApi object is serialised as the request body.
     */
    @POST("comment/commit")
    fun commitComment(@Body commitCommentApi: CommitCommentApi): Observable<String>

    /**
     * parentId is nullable here, unlike articleId in getComments.
     */
    @GET("comment/findChild/{parentId}/{page}/{limit}")
    fun getChildrenComments(@Path("parentId") parentId: String?, @Path("page") page: Int, @Path("limit") limit: Int): Observable<String>

    @POST("count/commit")
    fun commitCount(@Body commit: Commit): Observable<String>
}
