/*
 * Holds the user's state: a login token, the saved tab, the ordered menu categories, a refresh
 * flag, an author and pending commit data. Every assignment to the token also rebuilds BaseApi's
 * config from the Android ID and the token. shouldJumpToLogin treats a null or empty token as a
 * tourist, opens LoginActivity and returns true.
 */
package com.base.shareData.user

import android.content.Context
import com.base.library.rxRetrofit.api.BaseApi
import com.base.library.utils.utilcode.util.DeviceUtils
import com.base.project.base.extension.startActivity
import com.base.project.common.bean.Author
import com.base.project.common.bean.Commit
import com.base.project.common.bean.Menu
import com.base.project.login.LoginActivity

class User {

    //登陆后的凭证
    var token: String? = null
        set(value) {
            field = value
            // This also runs for null, and the string template then writes the literal text null
            // after the ampersand.
            BaseApi.setConfig("${DeviceUtils.getAndroidID()}&$field")
        }

    var firstOpen: Boolean = true

    var lastSelectTab :String?= null

    //用户选取的菜单栏
    var orderedCategories : MutableList<Menu> = mutableListOf()

    /**
     * MainActivity rebuilds its tabs only when this is 1, then sets it back to 0.
     */
    var refresh : Int = 0 /*1刷新*/

    var author :Author ?= null

    var commit: Commit = Commit()

    private fun isTourist() = token.isNullOrEmpty()

    /**
     * !hasToken = true
     */
    fun shouldJumpToLogin(context: Context): Boolean {
        if (isTourist()) {
            context.startActivity(LoginActivity::class.java)
            return true
        }
        return false
    }

}
