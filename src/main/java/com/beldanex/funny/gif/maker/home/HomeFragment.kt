/*
 * Shows one category of articles in a single-column list, loading them a page at a time through
 * ArticleApi and HttpManager, and opens ArticlesActivity when an item is clicked. refreshData sets
 * the page to 0 and onMoreShow advances it; both send the same request, and onNext and onError
 * then read articleApi.page to decide whether to replace the list or append to it. The fabVisible
 * and loadingMore flags are written by the scroll listener and the request callbacks. The fragment
 * is registered with RxBus from onResume until onPause, and AutoPlayUtils lives from
 * setupScrollListener until onDestroyView.
 */
package com.beldanex.funny.gif.maker.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.library.rxRetrofit.exception.ApiException
import com.base.library.rxRetrofit.http.HttpManager
import com.base.library.rxRetrofit.listener.HttpOnNextListener
import com.base.library.rxbus.RxBus
import com.base.library.rxbus.annotation.Subscribe
import com.base.library.rxbus.annotation.Tag
import com.base.library.rxbus.thread.EventThread
import com.base.library.utils.utilcode.util.IntentUtils
import com.base.library.utils.utilcode.util.NetworkUtils
import com.base.project.base.extension.onThrottledClick
import com.base.project.base.extension.showToast
import com.base.project.base.fragment.BaseFragmentManagerFragment
import com.base.project.common.bean.TimeEvent
import com.base.project.common.utils.ReportManager
import com.base.shareData.ShareSparse
import com.base.shareData.temp.Temp
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.api.ArticleApi
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.common.utils.AutoPlayUtils
import com.beldanex.funny.gif.maker.home.articles.ArticlesActivity
import com.beldanex.funny.gif.maker.home.home.ArticleRecyclerViewAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragmentManagerFragment(), RecyclerArrayAdapter.OnMoreListener, HttpOnNextListener {

    // Kept so onDestroyView can remove the same listener instance that was added.
    private var scrollListener: RecyclerView.OnScrollListener? = null

    // Set from the scroll direction and read by the span-size lookup, which shows or hides the
    // scroll-to-top button.
    private var fabVisible: Boolean = false
    // Blocks a second page request while one is in flight; both onNext and onError clear it.
    private var loadingMore: Boolean = false
    private var autoPlayUtils: AutoPlayUtils? = null
    // Built on the first request, with this fragment as both owner and result listener.
    private val httpManager by lazy { HttpManager(this, this) }
    private val articleApi = ArticleApi()
    // The cast throws if nothing of type Temp is stored under key "2".
    private val temp by lazy { ShareSparse.getValueBy("2") as Temp }

    companion object {

        /**
         * initData and setupScrollListener read "category" back with !!, so a fragment created
         * without this method crashes.
         */
        fun newInstance(category: String): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putString("category", category)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        // The category has to be set before refreshData, because the first request uses it.
        articleApi.category = arguments!!.getString("category")!!
        refreshData()
    }

    // With no connection, the spinner stops and no request is sent; otherwise page 0 makes onNext
    // clear the adapter.
    private fun refreshData() {
        if (!NetworkUtils.isConnected()) {
            showToast(R.string.no_internet)
            rv.setRefreshing(false)
            return
        }
        rv.setRefreshing(true)
        articleApi.page = 0
        httpManager.doHttpDeal(articleApi)
    }

    override fun initView() {
        initRecyclerView()
        setupFabClickToTop()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initRecyclerView() {
        val listAdapter = ArticleRecyclerViewAdapter(context)
        val layoutManager = createLayoutManager()
        rv.layoutManager = layoutManager
        rv.adapter = listAdapter
        listAdapter.setNoMore(R.layout.view_no_more)
        listAdapter.setMore(R.layout.view_load_more, this)
        listAdapter.setOnItemClickListener { position ->
            val category = articleApi.category
            val allData = listAdapter.allData
            // Passes the clicked item and every item after it: with 10 items, a click at 3 sends
            // items 3 to 9. updateFromPreList relies on this being a tail of allData.
            val preList = allData.drop(position)
            ArticlesActivity.start(this, category, preList)
        }
        listAdapter.setOnItemChildClickListener { position, viewId ->
            when (viewId) {
                R.id.ivChat -> {
                    val category = articleApi.category
                    val allData = listAdapter.allData
                    val preList = allData.drop(position)
                    ArticlesActivity.start(this, category, preList)
                    // Sets the scroll flag on the shared Temp and writes it back under the same
                    // key for the opened screen.
                    temp.scroll = true
                    ShareSparse.putValue("2", temp)
                }
                // Shares the article's image URL as plain text through a system chooser.
                R.id.tvShare -> startActivity(
                    Intent.createChooser(
                        IntentUtils.getShareTextIntent(listAdapter.allData[position].image.url),
                        getString(R.string.choose_app)
                    )
                )
            }
        }
        rv.setRefreshAndRetryListener { refreshData() }
        setupScrollListener()
    }

    private fun setupFabClickToTop() {
        fabClickToTop.onThrottledClick {
            rv.recyclerView.scrollToPosition(0)
        }
    }

    private fun setupScrollListener() {
        // The cast depends on initRecyclerView having already set a GridLayoutManager, so this
        // runs at the end of that method.
        val layoutManager = rv.recyclerView.layoutManager as GridLayoutManager
        val listAdapter = rv.adapter
        autoPlayUtils = AutoPlayUtils(listAdapter, layoutManager, arguments!!.getString("category")!!)
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A move of more than 20 px down hides the button and more than 20 px up shows it;
                // smaller moves leave the flag unchanged. The button only changes at the next
                // layout pass.
                if (dy > 20) {
                    fabVisible = false
                } else if (dy < -20) {
                    fabVisible = true
                }

                // Load the next page when close to the end of the list
                if (layoutManager.itemCount > 6) {
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 6) {
                        onMoreShow()
                    }
                }
            }
        }
        rv.recyclerView.addOnScrollListener(scrollListener)
    }

    private fun createLayoutManager(): GridLayoutManager {
        val layoutManager = GridLayoutManager(context, 1)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The span is always 1, so the lookup acts only as a hook. The position the layout
                // queried last decides visibility, so a query below 5 hides the button again.
                if (position >= 5 && fabVisible) {
                    fabClickToTop.visibility = View.VISIBLE
                } else {
                    fabClickToTop.visibility = View.GONE
                }
                return 1
            }
        }
        return layoutManager
    }

    override fun onMoreShow() {
        if (loadingMore) {
            return
        }
        loadingMore = true
        // The page is advanced before the request, so onNext and onError read the page that was
        // just fetched. A failed page is stepped back in onError, so the next attempt asks for it
        // again.
        articleApi.page = articleApi.page + 1
        httpManager.doHttpDeal(articleApi)
    }

    override fun onMoreClick() {

    }

    // A page-0 response replaces the list, and an empty page 0 shows the empty view. Later pages
    // are appended even when empty, and each article received is counted in ReportManager.
    override fun onNext(result: String, method: String) {
        loadingMore = false
        rv.setRefreshing(false)
        val articles = articleApi.convert(result)
        if (articleApi.page == 0) {
            (rv.adapter as RecyclerArrayAdapter<Article>).clear()
        }
        if (articleApi.page == 0 && articles.isEmpty()) {
            rv.showEmpty()
        } else {
            (rv.adapter as RecyclerArrayAdapter<Article>).addAll(articles)
        }
        ReportManager.addViewCount(articles.size)

        loadingSuccess()
    }

    // A failed refresh shows the error view. A failed later page steps the page back: if page 3
    // fails it returns to 2, so the next onMoreShow asks for 3 again.
    override fun onError(e: ApiException, method: String) {
        loadingMore = false
        rv.setRefreshing(false)
        (rv.adapter as RecyclerArrayAdapter<Article>).pauseMore()
        if (articleApi.page == 0) {
            rv.showError()
            loadingFail()
        } else {
            articleApi.page--
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK result for request code 290 updates the list.
        if (requestCode == 290 && resultCode == Activity.RESULT_OK) {
            updateFromPreList(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Each TimeEvent tagged "1" updates playback on the main thread, but only while the fragment
    // is registered between onResume and onPause.
    @Subscribe(tags = [Tag("1")], thread = EventThread.MAIN_THREAD)
    fun event(event: TimeEvent) {
        autoPlayUtils?.updatePlayback()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stops playback when the fragment is hidden, for example when paging away in a view
        // pager.
        if (!isVisibleToUser) autoPlayUtils?.stopPlay()
    }

    override fun onPause() {
        super.onPause()
        RxBus.get().unregister(this)
        autoPlayUtils?.stopPlay()
    }

    override fun onResume() {
        super.onResume()
        RxBus.get().register(this)
    }

    // Treats the returned list as the tail of allData. With 10 items and 7 returned, positions 3
    // to 9 are replaced. If more items come back than are loaded, the start is negative and
    // nothing changes.
    private fun updateFromPreList(intent :Intent?) {
        if (intent == null) return
        val articles = intent.getParcelableArrayListExtra<Article>("pre_list") ?: return
        val listAdapter = rv.adapter as RecyclerArrayAdapter<Article>
        // 查找起始位置
        val startPosition = (listAdapter.allData.size - articles.size)
        if (startPosition < 0) return
        for (index in 0 until articles.size) {
            listAdapter.allData[startPosition + index] = articles[index]
        }
        listAdapter.notifyItemRangeChanged(startPosition, articles.size)
    }

    override fun onDestroyView() {
        // The view can be destroyed while the fragment lives on; initRecyclerView creates a new
        // listener and AutoPlayUtils when the view is rebuilt.
        rv.recyclerView.removeOnScrollListener(scrollListener)
        scrollListener = null
        autoPlayUtils?.release()
        autoPlayUtils = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video player held by GSYVideoManager, not only those of this list.
        GSYVideoManager.releaseAllVideos()
    }
}
