/*
 * Signs the user in through the base activity's Facebook flow, then trades the returned token with
 * the server through loginApi and httpManager, with this activity as the listener for both steps.
 * onLoginSuccess must set loginApi's token and type before doHttpDeal, because onNext later reads
 * loginApi.type for reporting. On a server reply, the User stored under key "1" in ShareSparse
 * gets the new author and token, is written back, and the screen closes. Platform or request
 * failures only show a toast and leave the screen open.
 */
package com.base.project.login

import com.base.library.login.base.BaseLoginActivity
import com.base.library.login.common.bean.LoginAuth
import com.base.library.rxRetrofit.exception.ApiException
import com.base.library.rxRetrofit.http.HttpManager
import com.base.library.rxRetrofit.listener.HttpOnNextListener
import com.base.library.utils.DataReportUtils
import com.base.project.base.extension.onThrottledClick
import com.base.project.base.extension.showToast
import com.base.project.common.api.LoginApi
import com.base.project.common.utils.ReportManager
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseLoginActivity(), HttpOnNextListener {
    private val httpManager by lazy { HttpManager(this, this) }
    private val loginApi by lazy { LoginApi() }
    // Resolved on first use in onNext; the cast throws if nothing, or a non-User, is stored under
    // key "1".
    private val user by lazy { ShareSparse.getValueBy("1") as User }

    override fun layoutId(): Int = com.base.library.R.layout.activity_login

    override fun initData() {
        ReportManager.reportShowLogin()
    }

    override fun initView() {
        btnFacebookLogin.onThrottledClick { loginBy("facebook") }
        tvLoginLater.onThrottledClick { finish() }
    }

    override fun onLoginSuccess(type: String, auth: LoginAuth) {
        loginApi.token = auth.token
        loginApi.type = type
        // The reply arrives in onNext or onError below.
        httpManager.doHttpDeal(loginApi)
    }

    override fun onLoginFail(type: String, cause: String) {
        showToast(cause)
    }

    override fun onNext(result: String, method: String) {
        // The result is parsed by the same loginApi instance that made the request.
        val userInfo = loginApi.convert(result)
        user.author = userInfo.author
        user.token = userInfo.token
        ShareSparse.putValue("1", user, true)
        showToast("${user.author?.name}, nice to see you!")
        DataReportUtils.getInstance().userId = userInfo.token
        ReportManager.reportLoginSuccess(loginApi.type)
        finish()
    }

    override fun onError(e: ApiException, method: String) {
        showToast(e.displayMessage)
    }
}
