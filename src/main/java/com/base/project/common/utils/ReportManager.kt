/*
 * Sends analytics events through reportData and tracks usage per session and per day. Interaction
 * reports each send a named event, then a second event named after the category. beginSession,
 * addViewCount and endSession share in-memory counters, so beginSession must run first. Daily
 * start and end times are also kept in SPUtils, so a day's span can be reported on a later launch.
 */
package com.base.project.common.utils

import android.os.Bundle
import android.text.format.DateUtils
import com.base.library.utils.utilcode.util.SPUtils
import com.base.project.base.extension.reportData

class ReportManager {
    companion object {
        private val instance: ReportManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReportManager() }
        fun reportStartTap() {
            reportData("startTap")
        }

        fun reportLike(category: String?) {
            reportData("like", Bundle().apply { putString("category", category) })
            // The category event carries only flags that are set to 1, so it can be counted per
            // category apart from the named event.
            reportEvent(category, like = 1)
        }

        fun reportLikeComment(category: String?, articleId: String?) {
            reportData("likeComment", Bundle().apply {
                putString("articleId", articleId)
                putString("category", category)
            })
            reportEvent(category, commentLike = 1)
        }

        fun reportDislike(category: String?) {
            reportData("dislike", Bundle().apply { putString("category", category) })
            reportEvent(category, dislike = 1)
        }

        fun reportComments(category: String?, articleId: String?) {
            reportData("comments", Bundle().apply {
                putString("articleId", articleId)
                putString("category", category)
            })
            reportEvent(category, comment = 1)
        }

        fun reportCommentsChild(category: String?, parentId: String?) {
            reportData("commentsChild", Bundle().apply {
                putString("parentId", parentId)
                putString("category", category)
            })
            reportEvent(category, childComment = 1)
        }

        fun reportShowLogin() {
            reportData("showLogin")
        }

        fun reportLoginSuccess(type: String) {
            reportData("loginSuccess", Bundle().apply { putString("type", type) })
        }

        fun reportDetails(category: String) {
            reportData("details", Bundle().apply { putString("category", category) })
        }

        /**
         * These are set by beginSession and read by endSession and reportDailyTime; only the two
         * daily times also live in SPUtils.
         */
        private var sessionStartTime: Long = 0
        private var dailyStartTime: Long = 0
        private var dailyEndTime: Long = 0
        private var viewCount: Long = 0

        /**
         * If this has not run, sessionStartTime stays 0 and the online time that endSession
         * reports is the full current epoch value.
         */
        fun beginSession() {
            sessionStartTime = System.currentTimeMillis()
            dailyStartTime = SPUtils.getInstance().getLong("dailyStartTime", 0)
            viewCount = 0
            dailyEndTime = SPUtils.getInstance().getLong("dailyEndTime", 0)

            // A new day has started: report the previous day's usage span
            if (!DateUtils.isToday(dailyStartTime)) {
                // The span sent is the earlier day's first begin to its last end, e.g. 9:00 to
                // 17:00 gives 28,800,000 ms. On first launch both stored values are 0, so nothing
                // is sent and only the start time is saved.
                reportDailyTime()
                SPUtils.getInstance().put("dailyStartTime", System.currentTimeMillis())
            }
        }

        fun endSession() {
            reportOnlineTime()
            reportViewPosts()
            // Each endSession overwrites this value, so the last session of a day sets its end.
            SPUtils.getInstance().put("dailyEndTime", System.currentTimeMillis())
        }

        fun addViewCount(i: Int) {
            // The count builds up between beginSession, which resets it to 0, and endSession,
            // which reports it.
            viewCount += i
        }

        private fun reportViewPosts() {
            val bundle = Bundle().apply {
                putLong("sumViewCount", viewCount)
            }
            reportData("viewPosts", bundle)
        }

        private fun reportOnlineTime() {
            val bundle = Bundle().apply {
                putLong("time", System.currentTimeMillis() - sessionStartTime)
            }
            reportData("onlineTime", bundle)
        }

        private fun reportDailyTime() {
            // A 0 means the time was never stored, so no span is sent.
            if (dailyStartTime == 0L || dailyEndTime == 0L) return
            val bundle = Bundle().apply {
                putLong("time", dailyEndTime - dailyStartTime)
            }
            reportData("dailyTime", bundle)
        }

        fun reportEvent(
            category: String?,
            like: Int? = null,
            dislike: Int? = null,
            commentLike: Int? = null,
            comment: Int? = null,
            childComment: Int? = null
        ) {
            // A null or empty category sends nothing, because the category is used as the event
            // name.
            if (category.isNullOrEmpty()) return
            val bundle = Bundle().apply {
                // Any non-null value, whatever its number, is recorded as 1.
                like?.let { putInt("like", 1) }
                dislike?.let { putInt("dislike", 1) }
                commentLike?.let { putInt("commentLike", 1) }
                comment?.let { putInt("comment", 1) }
                childComment?.let { putInt("childComment", 1) }
            }
            reportData(category, bundle)
        }
    }
}
