/*
 * Shows a swipeable pager of articles for one category. It starts from the list handed in by the
 * launching fragment and adds more pages from the network as the user nears the end. Scrolling
 * close to the end sends a request through the HttpManager. Its onNext or onError callback then
 * appends the results or rolls the page counter back, and the loading flag keeps one request in
 * flight. The selected position is written to the shared Temp object, and finishing returns the
 * starting articles as the activity result.
 */
package com.beldanex.funny.gif.maker.home.articles

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import com.base.library.rxRetrofit.exception.ApiException
import com.base.library.rxRetrofit.http.HttpManager
import com.base.library.rxRetrofit.listener.HttpOnNextListener
import com.base.project.base.activity.BaseToolsActivity
import com.base.project.base.extension.onThrottledClick
import com.base.project.base.extension.showToast
import com.base.project.common.utils.ReportManager
import com.base.shareData.ShareSparse
import com.base.shareData.temp.Temp
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.api.ArticleApi
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.home.articles.articles.ArticlePagerStateAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_articles.*

class ArticlesActivity : BaseToolsActivity(),
        HttpOnNextListener{
    companion object {
        /**
         * Puts the category and a copy of the given articles into the extras and starts for a
         * result. The fragment then gets the pre_list that putPreListResult sets on finish.
         */
        fun start(fragment: Fragment, category: String, articles: List<Article>) {
            fragment.startActivityForResult(Intent(fragment.context, ArticlesActivity::class.java).apply {
                putExtras(
                        Bundle().apply {
                            putString("category", category)
                            putParcelableArrayList("pre_list", ArrayList(articles))
                        })
            }, 290)
            ReportManager.reportDetails(category)
        }
    }

    private var loading = false
    // Count of articles handed in at start; putPreListResult uses it to cut the returned list.
    private var preListSize = 0
    private val httpManager: HttpManager by lazy { HttpManager(this, this) }
    private val adapter: ArticlePagerStateAdapter by lazy { ArticlePagerStateAdapter(supportFragmentManager) }
    private val articles = ArrayList<Article>()
    private val articleApi = ArticleApi()
    // Read lazily from ShareSparse and cast, so that key must already hold a Temp when this is
    // first touched.
    private val temp: Temp by lazy { ShareSparse.getValueBy("2") as Temp }

    override fun layoutId(): Int = R.layout.activity_articles

    override fun initData() {
        articleApi.category = bundle.getString("category")
        bundle.getParcelableArrayList<Article>("pre_list").let {
            preListSize = it.size
            articles.addAll(it)
        }
        adapter.addArticles(*articles.toTypedArray())
        // Resets the shared position before any page is selected and stores the object back under
        // the same key.
        temp.currentArticlePosition = 0
        ShareSparse.putValue("2", temp)
    }

    override fun initView() {
        vp.adapter = adapter
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                loadMoreIfNeeded(position)
            }
            override fun onPageSelected(position: Int) {
                temp.currentArticlePosition = position
                ShareSparse.putValue("2", temp)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        ivClose.onThrottledClick { finish() }
    }

    fun loadMoreIfNeeded(i: Int) {
        // Fires when the current position is within two of the count. For example, with 10 pages,
        // position 8 gives 10 - 8 = 2 and starts a load. The flag stops repeats while
        // onPageScrolled keeps firing.
        if (adapter.count - i < 3 && !loading) {
            loading = true
            articleApi.refresh = true
            // The page advances before the request, and onError steps it back.
            articleApi.page++
            httpManager.doHttpDeal(articleApi)
        }
    }

    override fun onNext(result: String, method: String) {
        // New articles go only into the adapter; the local articles list keeps the starting set.
        articleApi.convert(result).let {
            adapter.addArticles(*it)
            ReportManager.addViewCount(it.size)
        }
        loading = false
    }

    override fun onError(e: ApiException, method: String) {
        showToast(e.displayMessage)
        // The failed page is asked for again next time.
        articleApi.page--
        loading = false
    }

    override fun finish() {
        // The result must be set before super.finish() for the caller to receive it.
        putPreListResult()
        super.finish()
    }

    private fun putPreListResult() {
        setResult(RESULT_OK, Intent().apply {
            putParcelableArrayListExtra("pre_list", ArrayList(articles.take(preListSize)))
        })
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        // Players are released before the base class tears the activity down.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_DOWN) {
                // The video player may consume the back press itself
                if (GSYVideoManager.backFromWindowFull(this)) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
