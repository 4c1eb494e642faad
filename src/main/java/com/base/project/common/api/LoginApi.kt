/*
 * Describes the login call: getObservable builds LoginApiService through the inherited retrofit
 * and posts this object, carrying type and token, as the body; convert turns the JSON reply into
 * UserInfo.
 */
package com.base.project.common.api

import com.alibaba.fastjson.JSONObject
import com.base.library.rxRetrofit.api.BaseApi
import com.base.project.common.bean.UserInfo
import io.reactivex.Observable

class LoginApi: BaseApi(){

    init {
        isCancel = false
    }

    override fun getObservable(): Observable<*> {
        return retrofit.create(LoginApiService::class.java).login(this)
    }

    var type: String = ""

    var token: String = ""

    fun convert(result: String): UserInfo {
        return JSONObject.parseObject(result, UserInfo::class.java)
    }
}
