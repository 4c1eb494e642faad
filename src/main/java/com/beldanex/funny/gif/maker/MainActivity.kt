/*
 * Runs the home screen, a ViewPager and a TabLayout kept in step. The first tab is a fixed
 * recommend tab, followed by the user's ordered category titles. The selected tab is saved in the
 * User kept in ShareSparse under key "1". After a result for request 792, the tabs are rebuilt if
 * the refresh flag is 1, and a tab is selected 200 ms later. While resumed, each TimeEvent tagged
 * "60" uploads the pending commit data, which is cleared on success. A broadcast receiver drives a
 * no-internet banner, and the back key must be pressed twice within 2 seconds to exit.
 */
package com.beldanex.funny.gif.maker

import android.content.Intent
import android.provider.Settings
import android.support.design.widget.TabLayout
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.base.library.rxRetrofit.exception.ApiException
import com.base.library.rxRetrofit.http.HttpManager
import com.base.library.rxRetrofit.listener.HttpOnNextListener
import com.base.library.rxbus.RxBus
import com.base.library.rxbus.annotation.Subscribe
import com.base.library.rxbus.annotation.Tag
import com.base.library.rxbus.thread.EventThread
import com.base.library.rxlifecycle.android.ActivityEvent
import com.base.library.utils.utilcode.util.LogUtils
import com.base.project.base.activity.BaseFragmentManagerActivity
import com.base.project.base.extension.onThrottledClick
import com.base.project.base.extension.showToast
import com.base.project.base.extension.startServiceCompat
import com.base.project.common.bean.TimeEvent
import com.base.project.common.utils.ReportManager
import com.base.project.receiver.NetworkConnectChangedReceiver
import com.base.project.service.TimeService
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.common.api.CommitCountApi
import com.beldanex.funny.gif.maker.main.HomeAdapter
import com.beldanex.funny.gif.maker.menu.MenuActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_main.*
import java.util.concurrent.TimeUnit

class MainActivity : BaseFragmentManagerActivity() ,HttpOnNextListener{

    /**
     * Created once in initNoInternetBanner, then unregistered and set to null in onDestroy.
     */
    private var networkReceiver: NetworkConnectChangedReceiver? = null
    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private var lastExitPressTime: Long = 0
    /**
     * This one instance is changed in place and written back with ShareSparse.putValue after each
     * change.
     */
    private val user by lazy { ShareSparse.getValueBy("1") as User }
    /**
     * Positions here match the tab and page positions, so indexOf on a title gives the page to
     * show.
     */
    private val tabTitles : MutableList<String> = mutableListOf()
    private val homeAdapter by lazy { HomeAdapter(supportFragmentManager) }
    private val httpManager by lazy { HttpManager(this,this) }
    private val commitCountApi by lazy { CommitCountApi() }

    override fun layoutId() = R.layout.activity_main

    override fun initData() {
        ReportManager.beginSession()
    }

    override fun initView() {
        initViewPager()
        initNoInternetBanner()
        initMenuButton()
        startServiceCompat(this,TimeService::class.java)
    }

    override fun initViewPager() {
        super.initViewPager()
        initTabs()

        vp.adapter = homeAdapter
        vp?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tlMenu))
        tlMenu?.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(vp))

        // If the saved title is no longer among the tabs, indexOf returns -1.
        user.lastSelectTab?.let {
            vp.setCurrentItem(tabTitles.indexOf(it), false)
        }
        tlMenu.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {

                // The tag is the title string set in initTabs, so the saved value can later be
                // matched against tabTitles.
                user.lastSelectTab = tab?.tag.toString()
                ShareSparse.putValue("1",user,true)
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun initNoInternetBanner() {
        itemNoInternet.onThrottledClick {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        // Keeps a second receiver from being registered if this runs again.
        if (networkReceiver != null) return
        networkReceiver = NetworkConnectChangedReceiver()
        networkReceiver!!.setOnStateChanged {
            // A true state hides the banner and a false one shows it.
            itemNoInternet.visibility = if (it) View.GONE else View.VISIBLE
        }
        registerReceiver(networkReceiver, networkReceiver?.getIntentFilter())
    }

    private fun initMenuButton() {
        ivMenu.onThrottledClick {
            MenuActivity.start(this)
        }
    }

    /**
     * Position 0 always holds the localized recommend title. For example, two categories give
     * three tabs and three adapter titles.
     */
    private fun initTabs() {
        tabTitles.clear()
        val recommend = getString(R.string.recommend)
        tabTitles.add(recommend)
        val titles = user.orderedCategories.map { it.title }
        tabTitles.addAll(titles)

        tlMenu.removeAllTabs()
        tabTitles.forEach {
            tlMenu.addTab(tlMenu.newTab().apply {
                customView = View.inflate(this@MainActivity,R.layout.view_tab,null).apply {
                    findViewById<TextView>(R.id.tvTab)?.text = it
                }
                tag = it
            })
        }

        homeAdapter.setTitles(tabTitles)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 792) {
            if (user.refresh == 1){
                // Removing and re-adding tabs can fire onTabSelected, which overwrites
                // lastSelectTab, so the value is kept here and restored afterwards.
                val lastSelectTab = user.lastSelectTab
                initTabs()
                user.lastSelectTab = lastSelectTab
                user.refresh = 0
                ShareSparse.putValue("1",user,true)
            }
            // The select runs 200 ms later on the main thread. It is dropped if the activity is
            // destroyed first.
            Observable.timer(200,TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    selectTab(data)
                }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun selectTab(intent: Intent?) {
        // Uses the "category" extra first and falls back to the saved tab. With neither, indexOf
        // returns -1.
        val categoryName: Any? = intent?.extras?.get("category") ?: user.lastSelectTab
        val index = tabTitles.indexOf(categoryName)
        val adapterCount = homeAdapter.count
        LogUtils.d("vp:$adapterCount,tl:${tlMenu.tabCount},$index")
        vp.setCurrentItem(index,false)
        // getTabAt returns null for -1, so no tab is selected in that case.
        tlMenu.getTabAt(index)?.select()

    }

    @Subscribe(tags = [Tag("60")], thread = EventThread.MAIN_THREAD)
    fun event(event: TimeEvent) {
        // Does nothing when no commit data is pending. Otherwise the data is merged into the
        // request's commit before sending.
        if (user.commit.isEmpty()) return
        commitCountApi.commit.merge(user.commit)
        httpManager.doHttpDeal(commitCountApi)

    }

    override fun onNext(result: String, method: String) {
        // Clears both the request copy and the user's pending data and saves the user, so the same
        // data is not sent again.
        commitCountApi.commit.clear()
        user.commit.clear()
        ShareSparse.putValue("1",user,true)
    }

    override fun onError(e: ApiException, method: String) {
        // The pending commit data is left as it was after a failure.
        LogUtils.d("error:$e\nmethod:$method")
        showToast(e.displayMessage)
    }


    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
        // Because it registers here and unregisters in onPause, TimeEvents are handled only while
        // the activity is resumed.
        RxBus.get().register(this)
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
        RxBus.get().unregister(this)
    }



    override fun onDestroy() {

        // Closes the session opened in initData.
        ReportManager.endSession()

        networkReceiver?.let {
            unregisterReceiver(it)
            networkReceiver = null
        }
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            // A full-screen video takes the back press first.
            if (GSYVideoManager.backFromWindowFull(this)) {
                return true
            }
            // For example, a first press at t=10000 shows the toast. A press at t=11500 is within
            // 2000 ms and finishes the activity. A press at t=12500 would show the toast again and
            // restart the window.
            if (System.currentTimeMillis() - lastExitPressTime > 2000) {
                showToast(R.string.exit_again)
                lastExitPressTime = System.currentTimeMillis()
            } else {
                finish()
            }
            // Returns true without calling super, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


}
