/*
 * Shows an article's comments as a paged list, posts new comments, and starts or stops the article
 * head at the top of the list. Both requests go through one HttpManager, and onNext and onError
 * tell them apart by the api's method string. The page counter on commentApi is shared state:
 * loadComments and a successful post reset it to 0, and onMoreShow raises it. showComments reads
 * it to choose between replacing and appending. RxBus TimeEvents, received only between onResume
 * and onPause, decide whether the head plays or stops, based on the current article position in
 * the shared Temp.
 */
package com.beldanex.funny.gif.maker.home.articles.comment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.library.rxRetrofit.exception.ApiException
import com.base.library.rxRetrofit.http.HttpManager
import com.base.library.rxRetrofit.listener.HttpOnNextListener
import com.base.library.rxbus.RxBus
import com.base.library.rxbus.annotation.Subscribe
import com.base.library.rxbus.annotation.Tag
import com.base.library.rxbus.thread.EventThread
import com.base.library.utils.utilcode.util.KeyboardUtils
import com.base.library.utils.utilcode.util.LogUtils
import com.base.project.base.extension.onThrottledClick
import com.base.project.base.extension.showToast
import com.base.project.base.fragment.BaseLazyFragment
import com.base.project.common.bean.TimeEvent
import com.base.project.common.utils.ReportManager
import com.base.shareData.ShareSparse
import com.base.shareData.temp.Temp
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.api.CommentApi
import com.beldanex.funny.gif.maker.common.api.CommitCommentApi
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.common.bean.Comment
import com.beldanex.funny.gif.maker.common.utils.TopSmoothScroller
import com.beldanex.funny.gif.maker.home.articles.comment.child.ChildCommentActivity
import com.beldanex.funny.gif.maker.home.articles.comment.comment.CommentAdapter
import kotlinx.android.synthetic.main.fragment_comment.*

class CommentFragment : BaseLazyFragment(),
        RecyclerArrayAdapter.OnMoreListener,
        HttpOnNextListener {

    companion object {
        /**
         * The article and position are stored only in the arguments Bundle, and the lazy fields
         * read them back from there, so the fragment has to be built through this method.
         */
        fun newInstance(article: Article, position: Int): CommentFragment {
            val commentFragment = CommentFragment()
            val args = Bundle()
            args.putParcelable("article", article)
            args.putInt("position", position)
            commentFragment.arguments = args
            return commentFragment
        }
    }

    // The fragment is passed as both arguments, so every response and failure comes back to onNext
    // or onError.
    private val httpManager by lazy { HttpManager(this, this) }
    private val commentApi by lazy { CommentApi() }
    private val commitCommentApi by lazy { CommitCommentApi() }
    private val commentAdapter by lazy { CommentAdapter(context) }

    private val article by lazy { arguments.getParcelable<Article>("article") }
    private val user by lazy { ShareSparse.getValueBy("1") as User }
    private val temp by lazy { ShareSparse.getValueBy("2") as Temp }

    private val position by lazy { arguments.getInt("position") }

    // Index into allData of the comment whose child screen was last opened. onActivityResult
    // writes the returned counts into that item.
    private var clickedPosition = 0
    private var isArticleHeadPlaying = false

    override fun layoutId(): Int {
        return R.layout.fragment_comment
    }

    override fun initData() {
        // The article id must be set before the first request, because loadComments only resets
        // the page and sends commentApi.
        commentApi.articleId = article.id
        loadComments()
    }

    override fun initView() {
        // The head gets scrollToComment as a callback, so it can bring the first comment to the
        // top.
        commentAdapter.setArticleHead(article, ::scrollToComment)
        commentAdapter.setOnItemClickListener { position ->
            clickedPosition = position
            ChildCommentActivity.start(this, commentAdapter.allData[position], article.category)
        }
        commentAdapter.setMore(R.layout.view_load_more, this)
        commentAdapter.setNoMore(R.layout.view_no_more)

        rvComments.setLayoutManager(LinearLayoutManager(rvComments.context))
        rvComments.setAdapterWithProgress(commentAdapter)

        rvComments.setRefreshAndRetryListener {
            loadComments()
        }

        fabSend.onThrottledClick {
            // The post is skipped when the user has to log in first or the field is empty.
            // Whitespace-only text is still sent.
            if (user.shouldJumpToLogin(context)) return@onThrottledClick

            if (TextUtils.isEmpty(etComment.text.toString())) return@onThrottledClick

            commitCommentApi.text = etComment.text.toString()
            commitCommentApi.articleId = article.id
            httpManager.doHttpDeal(commitCommentApi)

            // Runs as soon as the request is sent, whatever its outcome.
            recordInterest()
        }
    }

    /** Raises the user's interest in this article's category, tags and author. */
    private fun recordInterest() {
        // Each score rises by 5 from 0 when the key is missing, so an unseen category gets 5 and
        // one at 10 becomes 15. A tag listed twice gets 10.
        user.commit.interest.categories[article.category] = (user.commit.interest.categories[article.category] ?: 0) + 5
        article.tags.forEach {
            user.commit.interest.tags[it] = (user.commit.interest.tags[it] ?: 0) + 5
        }
        user.commit.interest.authors[article.author.name] = (user.commit.interest.authors[article.author.name] ?: 0) + 5
        // The changed User is written back under the same key it was read from.
        ShareSparse.putValue("1", user, true)
    }

    private fun loadComments() {
        // Page 0 makes showComments clear the adapter, so a refresh replaces the list instead of
        // appending to it.
        commentApi.page = 0
        httpManager.doHttpDeal(commentApi)
    }

    private fun scrollToComment() {
        val smoothScroller = TopSmoothScroller(activity)
        // Target position 1 is the row just after the first one, and TopSmoothScroller is used to
        // scroll it into view.
        smoothScroller.targetPosition = 1
        rvComments.recyclerView.layoutManager.startSmoothScroll(smoothScroller)
    }

    override fun onMoreShow() {
        // The page is raised before the request, so the response is appended as the next page.
        commentApi.page = commentApi.page + 1
        httpManager.doHttpDeal(commentApi)
    }

    override fun onMoreClick() {
    }

    override fun onNext(result: String, method: String) {
        if (method == commentApi.method) {
            val comments = commentApi.convert(result)
            showComments(comments)
            scrollOnce()
            loadingSuccess()
        } else if (method == commitCommentApi.method) {
            val status = commitCommentApi.convert(result)

            showToast(status.displayMessage)

            // Resetting to page 0 makes showComments replace the list with the comments returned
            // by the post. Paging then continues from page 1.
            commentApi.page = 0
            // Nothing is copied when the article has no count object.
            article.count?.children = status.count.children
            showComments(status.comments)

            KeyboardUtils.hideSoftInput(activity)
            etComment.setText("")

            ReportManager.reportComments(article.category, commentApi.articleId)
        }
    }

    private fun scrollOnce() {
        // Runs only for the fragment at position 0, and only while temp.scroll is set. The flag is
        // cleared and saved, so later loads do not scroll again.
        if (temp.scroll && position == 0) {
            temp.scroll = false
            ShareSparse.putValue("2", temp)
            scrollToComment()
        }
    }

    private fun showComments(listComment: List<Comment>) {
        if (commentApi.page == 0) {
            commentAdapter.clear()
        }
        // Page 0 with no comments shows the empty header. A later page with an empty list only
        // calls removeEmptyHeader and addAll with nothing, so the list stays unchanged.
        if (commentApi.page == 0 && listComment.isEmpty()) {
            commentAdapter.addEmptyHeader()
            rvComments.scrollToPosition(0)
        } else {
            commentAdapter.removeEmptyHeader()
            commentAdapter.addAll(listComment)
        }
    }

    override fun onError(e: ApiException, method: String) {
        LogUtils.d("error:$e\nmethod:$method")
        showToast(e.displayMessage)
        // Only a failed list load shows the error view. A failed post only shows the toast, but
        // both call loadingFail.
        if (method == commentApi.method) {
            rvComments.showError()
        }
        loadingFail()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 293 with RESULT_OK is handled. Other results go straight to super.
        if (requestCode == 293 && resultCode == Activity.RESULT_OK) {
            val comment = data?.extras?.getParcelable<Comment>("comment")
            if (comment?.count != null) {
                commentAdapter.allData[clickedPosition].let {
                    it.count?.like = comment.count!!.like
                    it.count?.liked = comment.count!!.liked
                    it.count?.children = comment.count!!.children
                    it.children = comment.children
                    // Adapter positions count header rows, so with one header a clickedPosition of
                    // 2 refreshes row 3.
                    commentAdapter.notifyItemChanged(clickedPosition + commentAdapter.headerCount)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    // Called on the main thread for events under tag "1", and only while the fragment is
    // registered between onResume and onPause.
    @Subscribe(tags = [Tag("1")], thread = EventThread.MAIN_THREAD)
    fun event(event: TimeEvent) {
        // The flag makes playArticleHead run once each time this fragment's position becomes the
        // current article, not on every tick.
        if (temp.currentArticlePosition == position && !isArticleHeadPlaying) {
            isArticleHeadPlaying = true
            commentAdapter.playArticleHead()
        }
        // While another article is current, stopArticleHead runs on every event and the flag is
        // cleared, so the next match plays again.
        if (temp.currentArticlePosition != position) {
            commentAdapter.stopArticleHead()
            isArticleHeadPlaying = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause limits head playback to while the fragment
        // is resumed.
        RxBus.get().register(this)
    }

    override fun onPause() {
        super.onPause()
        RxBus.get().unregister(this)
        // Events stop once unregistered, so the head is stopped and the flag reset here. The first
        // event after onResume then plays again.
        commentAdapter.stopArticleHead()
        isArticleHeadPlaying = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
