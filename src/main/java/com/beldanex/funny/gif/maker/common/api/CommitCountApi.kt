/*
 * Posts a Commit record to the count endpoint without showing progress.
 */
package com.beldanex.funny.gif.maker.common.api

import com.base.library.rxRetrofit.api.BaseApi
import com.base.project.common.bean.Commit
import io.reactivex.Observable

class CommitCountApi : BaseApi() {
    override fun getObservable(): Observable<*> {
        return retrofit.create(ApiService::class.java).commitCount(commit)
    }

    var commit: Commit

    init {
        showProgress = false
        // Created once in init, so callers fill in this Commit before the request runs.
        commit = Commit()
    }

}
