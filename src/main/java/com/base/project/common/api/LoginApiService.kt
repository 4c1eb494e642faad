/*
 * Retrofit interface posting a LoginApi body to user/login and emitting the reply as a String.
 */
package com.base.project.common.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginApiService{

    @POST("user/login")
    fun login(@Body loginApi: LoginApi) : Observable<String>
}
