/*
 * Shows the replies under one comment, loads them page by page and lets the user post a new reply.
 * start() packs the comment and category into the intent, and initData reads the comment back and
 * requests page 0. Both requests go through one HttpManager, whose answers arrive in onNext and
 * are routed by method name to the list or post handler. childCommentApi.page is shared state:
 * refreshes and posts reset it to 0, the load-more callback raises it, and showComments uses page
 * 0 to decide whether to clear the list. On finish the comment, possibly updated by a post, is
 * handed back as the result.
 */
package com.beldanex.funny.gif.maker.home.articles.comment.child

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.easyrecyclerview.EasyRecyclerView
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.library.rxRetrofit.exception.ApiException
import com.base.library.rxRetrofit.http.HttpManager
import com.base.library.rxRetrofit.listener.HttpOnNextListener
import com.base.library.utils.utilcode.util.KeyboardUtils
import com.base.project.base.activity.BaseToolsActivity
import com.base.project.base.extension.onThrottledClick
import com.base.project.base.extension.showToast
import com.base.project.common.utils.ReportManager
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.api.ChildCommentApi
import com.beldanex.funny.gif.maker.common.api.CommitCommentApi
import com.beldanex.funny.gif.maker.common.bean.Comment
import com.beldanex.funny.gif.maker.home.articles.comment.child.child.ChildCommentAdapter
import com.beldanex.funny.gif.maker.home.articles.comment.child.child.ChildCommentHead
import java.text.MessageFormat

class ChildCommentActivity : BaseToolsActivity(), RecyclerArrayAdapter.OnMoreListener, HttpOnNextListener {
    override fun onMoreClick() {
    }

    /**
     * The result is set before super.finish(), so the close button hands the caller the same
     * comment with any new child count and preview replies.
     */
    override fun finish() {
        setResultWithComment()
        super.finish()
    }

    /**
     * The bundle carries the comment object that handleCommitResponse updates in place, under the
     * same "comment" key that start() uses.
     */
    private fun setResultWithComment() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelable("comment",comment)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK,intent)
    }

    override fun layoutId() = R.layout.activity_child_comment
    private val httpManager by lazy{ HttpManager(this@ChildCommentActivity, this@ChildCommentActivity) }
    private val childCommentApi by lazy { ChildCommentApi() }
    private val commitCommentApi by lazy { CommitCommentApi() }
    private val childCommentAdapter by lazy { ChildCommentAdapter(this@ChildCommentActivity) }
    /**
     * Read lazily from the launch bundle under the "comment" key written by start().
     */
    private val comment by lazy { getBundle().getParcelable<Comment>("comment") }
    /**
     * Read once from ShareSparse under key "1". updateInterest changes this object and writes it
     * back under the same key.
     */
    private val user by lazy { ShareSparse.getValueBy("1") as User }
    override fun initData() {

        overridePendingTransition(R.anim.fade_in_from_bottom, R.anim.fade_out)

        // parentId must be set before the first request, because refreshComments sends
        // childCommentApi with whatever fields it holds.
        childCommentApi.parentId = comment.id
        refreshComments()
    }

    override fun initView() {
        initComplexView()
        initRecyclerView()
    }

    private fun initComplexView() {

        findViewById<ImageView>(R.id.ivClose).onThrottledClick {
            finish()
        }

        // MessageFormat renders a null count as "null" and groups large numbers by locale, so 1234
        // can show as "1,234 reviews".
        findViewById<TextView>(R.id.tvReviewCount).text = MessageFormat.format("{0} reviews",comment.count?.children)

        findViewById<FloatingActionButton>(R.id.fabSend).onThrottledClick {
            // The login check runs first, then blank input is dropped. Either case returns without
            // sending anything.
            if (user.shouldJumpToLogin(this)) return@onThrottledClick

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etComment).text.toString())) return@onThrottledClick

            commitCommentApi.text = findViewById<EditText>(R.id.etComment).text.toString()
            commitCommentApi.parentId = comment.id
            httpManager.doHttpDeal(commitCommentApi)

            // The interest update runs as soon as the post is sent, before any response, so it
            // also happens if the post fails.
            updateInterest()
        }

    }

    private fun updateInterest() {
        // An author not yet in the map starts at 0, so the first reply stores 2 and the next
        // stores 4.
        user.commit.interest.authors[comment.author.name] = (user.commit.interest.authors[comment.author.name] ?: 0) + 2
        ShareSparse.putValue("1", user, true)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        childCommentAdapter.apply {
            setMore(R.layout.view_load_more, this@ChildCommentActivity)
            setNoMore(R.layout.view_no_more)
            // The header shows the parent comment above the replies and is added once, when the
            // list is set up.
            addHeader(ChildCommentHead(this@ChildCommentActivity, comment,getBundle().getString("category")))
        }

        findViewById<EasyRecyclerView>(R.id.rvComments).apply {
            adapter = childCommentAdapter
            layoutManager = LinearLayoutManager(this@ChildCommentActivity)
            setRefreshAndRetryListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    refreshComments()
                }
            })
        }
    }

    /**
     * Resetting to page 0 makes showComments clear the old rows before adding the new ones.
     */
    private fun refreshComments() {
        findViewById<EasyRecyclerView>(R.id.rvComments).setRefreshing(true)
        childCommentApi.page = 0
        httpManager.doHttpDeal(childCommentApi)
    }

    /**
     * The page is raised before the request is sent, and onError lowers it again if that page
     * fails.
     */
    override fun onMoreShow() {
        childCommentApi.page++
        httpManager.doHttpDeal(childCommentApi)
    }

    /**
     * Answers are matched by method name. An answer matching neither API is ignored.
     */
    override fun onNext(result: String, method: String) {
        when (method) {
            childCommentApi.method -> onCommentsLoaded(result)
            commitCommentApi.method -> handleCommitResponse(result)
        }
    }

    private fun onCommentsLoaded(result: String) {
        findViewById<EasyRecyclerView>(R.id.rvComments).setRefreshing(false)

        showComments(childCommentApi.convert(result))
    }

    /**
     * On page 0 the list is cleared. If page 0 comes back empty, the empty state is shown instead.
     * Later pages are appended, so an empty later page adds nothing.
     */
    private fun showComments(children: List<Comment>) {

        if (childCommentApi.page == 0) childCommentAdapter.clear()

        if (childCommentApi.page == 0 && children.isEmpty()) {
            findViewById<EasyRecyclerView>(R.id.rvComments).showEmpty()
            return
        }

        childCommentAdapter.addAll(children)
    }

    private fun handleCommitResponse(result: String) {

        val status = commitCommentApi.convert(result)

        showToast(status.displayMessage)
        // Setting page 0 here makes showComments replace the list with the returned comments
        // instead of appending them.
        childCommentApi.page = 0

        comment.count?.children = status.count.children
        // Only the first two returned replies are kept on the parent as its preview. Five returned
        // replies leave two.
        comment.children = status.comments.take(2)

        showComments(status.comments)

        KeyboardUtils.hideSoftInput(this)
        findViewById<EditText>(R.id.etComment).setText("")

        ReportManager.reportCommentsChild(getBundle().getString("category"),comment.id)
    }

    override fun onError(e: ApiException, method: String) {
        findViewById<EasyRecyclerView>(R.id.rvComments).setRefreshing(false)
        // Errors on later pages and failed reply posts keep the rows already shown and only toast.
        // A failed later page is stepped back, so the next attempt asks for it again.
        if (method == childCommentApi.method && childCommentApi.page == 0) findViewById<EasyRecyclerView>(R.id.rvComments).showError()
        else if (method == childCommentApi.method) childCommentApi.page--
        showToast(e.displayMessage)
    }

    companion object {
        fun start(fragment: Fragment, comment: Comment,category: String?){
            val intent = Intent(fragment.context, ChildCommentActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("comment",comment)
            bundle.putString("category",category)
            intent.putExtras(bundle)
            // The result set in finish comes back to this fragment under request code 293.
            fragment.startActivityForResult(intent, 293)
        }
    }
}
