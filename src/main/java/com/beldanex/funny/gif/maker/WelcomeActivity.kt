/*
 * Splash screen that picks the next screen from the stored user's first-open flag.
 */
package com.beldanex.funny.gif.maker

import android.annotation.SuppressLint
import android.view.View
import com.base.library.rxlifecycle.android.ActivityEvent
import com.base.project.base.activity.BaseActivity
import com.base.project.base.extension.onThrottledClick
import com.base.project.base.extension.startActivityAndFinish
import com.base.project.common.utils.ReportManager
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.main.RecommendActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_welcome.*
import java.util.concurrent.TimeUnit

class WelcomeActivity : BaseActivity() {

    /**
     * Read lazily on first use; the cast throws if the value stored under key "1" is missing or is
     * not a User.
     */
    private val user by lazy { ShareSparse.getValueBy("1") as User }

    override fun layoutId() = R.layout.activity_welcome

    override fun initData() {
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // On first open the user must tap a start button to reach RecommendActivity, and no timer
        // is started.
        if (user.firstOpen) {
            tvStart.visibility = View.VISIBLE
            tvStart.onThrottledClick {
                ReportManager.reportStartTap()
                // Finishing here keeps the splash screen off the back stack.
                startActivityAndFinish(RecommendActivity::class.java)
            }
            // Returning here keeps the timed navigation to MainActivity below from also running.
            return
        }
        // Short splash delay before opening the main screen
        Observable.interval(0, 750, TimeUnit.MILLISECONDS)
                .take(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({

                }, {

                }, {
                    // Runs only on completion: interval ticks at 0 ms and 750 ms, take(2)
                    // completes after the second tick, so MainActivity opens about 750 ms after
                    // initView. The empty onNext and onError handlers mean an error never
                    // navigates.
                    startActivityAndFinish(MainActivity::class.java)
                })
    }


}
