/*
 * Shows a list of comments under an optional header row, using the RecyclerArrayAdapter base for
 * headers and view holders. setArticleHead adds an article header once and records the article's
 * category. Holders created after that pass the category to the like binding. The empty-state
 * header is a single lazy instance that add/removeEmptyHeader toggle without adding duplicates.
 * play/stop forward to the article header and then refresh every row. Each comment row shows its
 * author, text, relative time, up to two replies, like state and image.
 */
package com.beldanex.funny.gif.maker.home.articles.comment.comment

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.base.library.easyrecyclerview.adapter.BaseViewHolder
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.library.utils.utilcode.util.TimeUtils
import com.base.project.base.extension.loadAvatar
import com.bumptech.glide.Glide
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.common.bean.Comment
import com.beldanex.funny.gif.maker.common.utils.CommentImageUtils
import com.beldanex.funny.gif.maker.common.utils.CommentLikeUtils
import java.text.MessageFormat
import kotlinx.android.synthetic.main.item_comment.view.*

class CommentAdapter(context: Context) : RecyclerArrayAdapter<Comment>(context) {

    // Stays empty until setArticleHead runs; a holder created before then keeps the empty value
    // for its whole life.
    private var category: String = ""

    override fun onCreateEasyViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommentViewHolder(parent, category)
    }

    private var articleHead: ArticleHead? = null
    fun setArticleHead(article: Article, listener: () -> Unit) {
        // Any existing header blocks this, including the empty header. A second call, or a call
        // made after addEmptyHeader, adds nothing and leaves the category unchanged.
        if (headerCount != 0) return
        articleHead = ArticleHead(article, listener)
        addHeader(articleHead)
        category = article.category
    }

    fun addEmptyHeader() {
        if (!headers.contains(emptyHeader)) {
            addHeader(emptyHeader)
        }
    }

    fun removeEmptyHeader() {
        if (headers.contains(emptyHeader)) {
            removeHeader(emptyHeader)
        }
    }

    // With no article header set, this only refreshes the list; notifyDataSetChanged rebinds every
    // row.
    fun playArticleHead() {
        articleHead?.applyShowType()
        notifyDataSetChanged()

    }

    fun stopArticleHead() {
        articleHead?.stopShow()
        notifyDataSetChanged()
    }

    // Lazy so every call sees the same instance, which lets the headers.contains checks find it.
    private val emptyHeader: EmptyHeader by lazy { EmptyHeader() }

    class CommentViewHolder(parent: ViewGroup?, private val category: String) : BaseViewHolder<Comment>(parent, R.layout.item_comment) {
        override fun setData(comment: Comment) {
            super.setData(comment)
            bindAuthor(comment)
            bindChildReplies(comment)

            with(itemView) {
                CommentLikeUtils(context, tvLike, comment, category).bindView()
                CommentImageUtils(context, comment.image.url, ivComment).bindImage()
            }
        }

        private fun bindAuthor(comment: Comment) {
            with(itemView) {
                Glide.with(context).loadAvatar(comment.author.avatar).into(ivAuthorAvatar)
                tvAuthorName.text = comment.author.name
                tvText.text = comment.text
                // The time is scaled by 1000 before formatting, e.g. 60 becomes 60000.
                tvDate.text = TimeUtils.getFriendlyTimeSpanByNow(comment.time * 1000)
            }
        }

        // Shows up to two replies inline and a "more replies" counter beyond that
        private fun bindChildReplies(comment: Comment) {
            with(itemView) {
                // Holders are recycled, so visibility from a row bound earlier is reset first.
                // Otherwise a second reply or a counter from that row could remain visible.
                layoutMoreReplies.setVisibility(View.GONE)
                tvChildSecond.setVisibility(View.GONE)
                tvMoreReplies.setVisibility(View.GONE)

                // A null count or a reply count of zero or less leaves the whole reply block
                // hidden.
                var count = comment.count ?: return
                if (count.children <= 0) return

                layoutMoreReplies.setVisibility(View.VISIBLE)
                var replies = comment.children[0]
                tvChildFirst.text = formatChildReply(replies.author.name, replies.text ?: "")
                if (count.children == 1L) {
                    return
                }

                tvChildSecond.setVisibility(View.VISIBLE)
                replies = comment.children[1]
                tvChildSecond.text = formatChildReply(replies.author.name, replies.text ?: "")
                if (count.children == 2L) {
                    return
                }

                tvMoreReplies.setVisibility(View.VISIBLE)
                // Shown only past two replies. A count of 5 reads "5 replies"; MessageFormat
                // applies locale grouping, so 1200 may read "1,200 replies".
                tvMoreReplies.text = MessageFormat.format("{0} replies", comment.count?.children)
            }
        }

        private fun formatChildReply(name: String, text: String): Spanned {
            // The name and the text get separate colours. htmlEncode escapes both before
            // Html.fromHtml parses them, so characters such as < or & in a user's text appear as
            // written instead of acting as markup.
            val format = "<font color=\"${ContextCompat.getColor(context, R.color.c_666666)}\">%s: </font>" +
                    "<font color=\"${ContextCompat.getColor(context, R.color.c_333333)}\">%s</font>"
            val htmlText = String.format(format, TextUtils.htmlEncode(name), TextUtils.htmlEncode(text))
            return Html.fromHtml(htmlText)
        }
    }
}
