/*
 * Builds one header item for a RecyclerArrayAdapter that shows a single Comment above its list.
 * onCreateView inflates item_comment, and onBindView fills in the avatar, author name, text and
 * relative date. It then passes the image URL to CommentImageUtils, and the like view together
 * with the category string to CommentLikeUtils. The constructor's Context serves both for
 * inflating and for those helpers.
 */
package com.beldanex.funny.gif.maker.home.articles.comment.child.child

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.library.utils.utilcode.util.TimeUtils
import com.base.project.base.extension.loadAvatar
import com.bumptech.glide.Glide
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Comment
import com.beldanex.funny.gif.maker.common.utils.CommentImageUtils
import com.beldanex.funny.gif.maker.common.utils.CommentLikeUtils
import kotlinx.android.synthetic.main.item_comment.view.*

class ChildCommentHead(private val context: Context, private val comment: Comment, private val category: String) : RecyclerArrayAdapter.ItemView {
    override fun onBindView(headerView: View) {
        bindAuthorInfo(headerView)
        CommentImageUtils(context, comment.image.url, headerView.ivComment).bindImage()
        // The category string goes only to CommentLikeUtils; nothing else in this class reads it.
        CommentLikeUtils(context, headerView.tvLike, comment, category).bindView()
    }

    private fun bindAuthorInfo(view: View) {
        Glide.with(view.context)
                .loadAvatar(comment.author.avatar)
                .into(view.ivAuthorAvatar)
        view.tvAuthorName.text = comment.author.name
        view.tvText.text = comment.text
        // Seconds become milliseconds here, so a time of 60 becomes 60000 ms before TimeUtils
        // compares it with now.
        view.tvDate.text = TimeUtils.getFriendlyTimeSpanByNow(comment.time * 1000L)
    }

    override fun onCreateView(parent: ViewGroup?): View {
        // Inflated against the parent, so the XML root's full width applies.
        return LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false)
    }
}
