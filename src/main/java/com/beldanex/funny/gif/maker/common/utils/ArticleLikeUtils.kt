/*
 * Drives one article's like and dislike buttons. Each tap, or each tick of a long press, adds a
 * vote, animates the icon, shows an "X n" combo label and saves the vote into the article and the
 * cached User. refresh binds the counts and the listeners. A vote then runs refreshIcons,
 * recordVote with persistVote, showCount, and finally scheduleLabelClear. Both buttons share the
 * streak fields and the disposables, so switching side starts a new run.
 */
package com.beldanex.funny.gif.maker.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.widget.TextView
import com.base.project.common.bean.Count
import com.base.project.common.utils.ReportManager
import com.base.project.view.LikeView
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Article
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.MessageFormat
import java.util.concurrent.TimeUnit

@SuppressLint("ClickableViewAccessibility")
class ArticleLikeUtils(
    private val context: Context,
    private val tvLike: TextView,
    private val tvDislike: TextView,
    private val label: TextView,
    private val likeView: LikeView,
    private val dislikeView: LikeView,
    private val article: Article,
) {

    companion object {
        /**
         * Window for continuing a run after the last press ends, and also the delay before the
         * label clears.
         */
        private const val RESET_DELAY_MS = 700
        /**
         * Long-press repeat period: a one-second hold adds about 12 votes.
         */
        private const val LONG_TICK_MS = 80L
    }

    private val user by lazy { ShareSparse.getValueBy("1") as User }

    private var lastClickTime: Long = 0
    /**
     * streak counts the current run; savedStreak and lastWasLike keep the last run so refreshIcons
     * can resume it.
     */
    private var streak = 0
    private var savedStreak = 0
    private var lastWasLike = false
    /**
     * Set during a long press so the click that follows the release stops the timer instead of
     * voting again.
     */
    private var longPressing = false
    private var labelDisposable: Disposable? = null
    private var longPressDisposable: Disposable? = null

    /** 用数据源刷新整块计数显示 */
    fun refresh() {
        bindCounts()
        bindButton(true, tvLike, likeView)
        bindButton(false, tvDislike, dislikeView)
    }

    private fun bindCounts() {
        // MessageFormat applies locale grouping, so 1234 shows as "1,234" under an English locale.
        tvLike.text = MessageFormat.format("{0}", article.count?.like)
        tvDislike.text = MessageFormat.format("{0}", article.count?.dislike)
        tvLike.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(context, if (article.count?.liked == true) R.mipmap.ic_liked else R.mipmap.ic_like),
            null, null, null
        )
        tvDislike.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(context, if (article.count?.disliked == true) R.mipmap.ic_disliked else R.mipmap.ic_dislike),
            null, null, null
        )
    }

    private fun bindButton(isLike: Boolean, textView: TextView, likeIcon: LikeView) {
        if (!isLike) likeIcon.showDislikeStyle()

        textView.setOnClickListener {
            refreshIcons(isLike)
            // The long-click listener returns false, so releasing a long press still reaches this
            // click.
            if (longPressing) {
                longPressing = false
                longPressDisposable?.dispose()
            } else {
                recordVote(isLike)
                showCount(isLike, textView, likeIcon)
            }
            scheduleLabelClear()
        }
        textView.setOnTouchListener { _, event ->
            // A press lifted off the button (no longer pressed) gets no click: stop as on a cancel.
            if ((event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP && !textView.isPressed) && longPressing) {
                longPressing = false
                longPressDisposable?.dispose()
                scheduleLabelClear()
            }
            false
        }
        textView.setOnLongClickListener {
            longPressing = true
            refreshIcons(isLike)
            // Votes once per tick on the main thread until the click or touch listener disposes
            // it.
            longPressDisposable = Observable.interval(LONG_TICK_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    recordVote(isLike)
                    showCount(isLike, textView, likeIcon)
                }
            textView.isClickable = true
            false
        }
    }

    private fun refreshIcons(isLike: Boolean) {
        // Cancelling the pending clear keeps an ongoing "X n" label visible.
        labelDisposable?.dispose()
        tvLike.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(context, if (isLike) R.mipmap.ic_liked else R.mipmap.ic_like),
            null, null, null
        )
        tvDislike.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(context, if (isLike) R.mipmap.ic_dislike else R.mipmap.ic_disliked),
            null, null, null
        )
        // Resumes only on the same side within RESET_DELAY_MS of the last press ending. Like, then
        // like 300 ms later, gives 1 then 2; like then dislike gives 1 then 1.
        streak = if (System.currentTimeMillis() - lastClickTime < RESET_DELAY_MS && lastWasLike == isLike) savedStreak else 0
    }

    private fun scheduleLabelClear() {
        labelDisposable = Observable.just("")
            .delay(RESET_DELAY_MS.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { label.text = it }
        // refreshIcons measures the next press from this time, which marks the end of a press, not
        // its start.
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Marks the chosen side, adds one to its count, reports it and persists it; article.count must
     * be non-null for the !! reads.
     */
    private fun recordVote(isLike: Boolean) {
        article.count?.liked = isLike
        article.count?.disliked = !isLike
        if (isLike) {
            article.count?.like = article.count!!.like + 1
            ReportManager.reportLike(article.category)
        } else {
            article.count?.dislike = article.count!!.dislike + 1
            ReportManager.reportDislike(article.category)
        }
        streak++
        persistVote(isLike)
        savedStreak = streak
        lastWasLike = isLike
    }

    /** 把本次投票持久化：文章计数 + 用户偏好 + 刷新 User 缓存 */
    private fun persistVote(isLike: Boolean) {
        updateArticleLike(isLike)
        updateInterest(isLike)
        ShareSparse.putValue("1", user, true)
    }

    /** user.commit.articleLike 保存文章 id->Count 映射，累加本次投票 */
    private fun updateArticleLike(isLike: Boolean) {
        // The Count is created on the first vote for this id, so later votes add to it.
        if (user.commit.articleLike[article.id] == null) {
            user.commit.articleLike[article.id] = Count()
        }
        val count = user.commit.articleLike[article.id] ?: return
        if (isLike) count.like += 1 else count.dislike += 1
    }

    /** 赞 +1、踩 -1，作用于分类 / 标签 / 作者 */
    private fun updateInterest(isLike: Boolean) {
        // Missing keys start at 0, so a category at 3 becomes 2 after a dislike; each tag and the
        // author shift the same way.
        val delta = if (isLike) 1 else -1
        user.commit.interest.categories[article.category] =
            (user.commit.interest.categories[article.category] ?: 0) + delta
        article.tags.forEach {
            user.commit.interest.tags[it] = (user.commit.interest.tags[it] ?: 0) + delta
        }
        user.commit.interest.authors[article.author.name] =
            (user.commit.interest.authors[article.author.name] ?: 0) + delta
    }

    private fun showCount(isLike: Boolean, textView: TextView, likeIcon: LikeView) {
        // The label appears only from a run's second vote: "X 2 ", "X 3 ", and so on.
        if (streak > 1) {
            label.text = MessageFormat.format("X {0} ", streak)
        }
        val count = if (isLike) article.count?.like else article.count?.dislike
        textView.text = MessageFormat.format("{0}", count)
        likeIcon.playLike()
    }
}
