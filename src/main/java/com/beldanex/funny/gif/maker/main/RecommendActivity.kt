/*
 * Shows category menus in a three-column grid, keeps the tapped ones in tap order on the shared
 * User, and commits them as weighted interests through CommitCountApi. initData loads the Menu
 * list from resource arrays, and each tap toggles a Menu and adds it to or removes it from the
 * User's list. On success the remaining categories are appended, the User is saved with firstOpen
 * cleared and MainActivity replaces this screen; on error only a toast appears, leaving the picks
 * for a retry.
 */
package com.beldanex.funny.gif.maker.main

import android.support.v7.widget.GridLayoutManager

import com.base.project.base.activity.BaseActivity
import com.base.project.base.extension.onThrottledClick
import com.base.project.base.extension.showToast
import com.base.project.base.extension.startActivityAndFinish
import com.base.project.common.bean.Menu
import com.base.library.rxRetrofit.exception.ApiException
import com.base.library.rxRetrofit.http.HttpManager
import com.base.library.rxRetrofit.listener.HttpOnNextListener
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.MainActivity
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.api.CommitCountApi
import kotlinx.android.synthetic.main.activity_recommend.*

class RecommendActivity: BaseActivity(), HttpOnNextListener {

    private val httpManager: HttpManager by lazy { HttpManager(this, this) }

    private val commitCountApi: CommitCountApi by lazy { CommitCountApi() }

    private val adapter: RecommendAdapter by lazy { RecommendAdapter(this) }

    private val user: User by lazy {
        ShareSparse.getValueBy("1") as User
    }

    override fun layoutId() = R.layout.activity_recommend

    override fun initData() {
        val typedArray = resources.obtainTypedArray(R.array.menu_icons)
        val ics = mutableListOf<Int>()
        typedArray.let {
            for (i in 0 until it.length()) {
                // Entries that are not resources yield -1.
                ics.add(it.getResourceId(i, -1))
            }
        }
        typedArray.recycle()

        val titles = resources.getStringArray(R.array.menu_titles)
        val menus = mutableListOf<Menu>()
        // Titles are matched to icons by index, so menu_titles must have at least as many entries
        // as menu_icons.
        ics.forEachIndexed { index, ic ->
            val title = titles[index]
            menus.add(Menu(ic, title))
        }
        adapter.addAll(menus)
    }

    override fun initView() {
        rvGuide.layoutManager = GridLayoutManager(this, 3)
        rvGuide.adapter = adapter

        adapter.setOnItemClickListener { position ->
            adapter.allData[position].selected = !adapter.allData[position].selected
            // The list order is the tap order, which later sets each category's weight.
            if (adapter.allData[position].selected) user.orderedCategories.add(adapter.allData[position]) else user.orderedCategories.remove(adapter.allData[position])
            adapter.notifyItemChanged(position)
            // Go stays disabled until at least one category is picked.
            btnGo.isEnabled = !user.orderedCategories.isEmpty()
        }

        btnGo.onThrottledClick {
            // Categories picked earlier get a higher weight
            var weight = 300
            // Only the current picks are sent, also when an earlier commit failed.
            commitCountApi.commit.interest.categories.clear()
            user.orderedCategories.forEach {
                // Three picks give weights 300, 290 and 280; keys are titles, so equal titles
                // share one entry.
                commitCountApi.commit.interest.categories[it.title] = weight
                weight-=10
            }
            commitCountApi.showProgress = true
            commitCountApi.isCancel = false
            httpManager.doHttpDeal(commitCountApi)
        }
    }

    override fun onNext(result: String, method: String) {
        // Unpicked categories are appended after the picked ones
        adapter.allData.forEach {
            if (!it.selected) user.orderedCategories.add(it)
        }
        user.firstOpen = false
        // The User goes back under the key it was read from, now holding the full ordered list.
        ShareSparse.putValue("1", user, true)
        startActivityAndFinish(MainActivity::class.java)
    }

    override fun onError(e: ApiException, method: String) {
        showToast(e.displayMessage)
    }
}
