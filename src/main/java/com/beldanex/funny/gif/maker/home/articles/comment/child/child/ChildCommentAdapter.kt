/*
 * Supplies the rows of a RecyclerArrayAdapter list of Comment items. Every row gets a
 * CommentViewHolder inflated from item_child_comment, which fills in the avatar, author name,
 * text, relative date and comment image.
 */
package com.beldanex.funny.gif.maker.home.articles.comment.child.child

import android.content.Context
import android.view.ViewGroup
import com.base.library.easyrecyclerview.adapter.BaseViewHolder
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.library.utils.utilcode.util.TimeUtils
import com.base.project.base.extension.loadAvatar
import com.bumptech.glide.Glide
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Comment
import com.beldanex.funny.gif.maker.common.utils.CommentImageUtils
import kotlinx.android.synthetic.main.item_child_comment.view.*

class ChildCommentAdapter(context: Context) : RecyclerArrayAdapter<Comment>(context) {
    // viewType is ignored, so every row uses the same holder class.
    override fun onCreateEasyViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommentViewHolder(parent)
    }


    class CommentViewHolder(parent: ViewGroup?) : BaseViewHolder<Any>(parent, R.layout.item_child_comment) {
        override fun setData(any: Any?) {
            // The cast throws ClassCastException if an item that is not a Comment reaches this
            // holder.
            bindComment(any as Comment)
        }

        fun bindComment(comment: Comment) {
            super.setData(comment)
            bindCommentFields(comment)
            // CommentImageUtils receives the image URL and this row's ivComment view to bind into.
            CommentImageUtils(context, comment.image.url, itemView.ivComment).bindImage()
        }

        private fun bindCommentFields(comment: Comment) {
            Glide.with(itemView.context)
                    .loadAvatar(comment.author.avatar)
                    .into(itemView.ivAuthorAvatar)
            itemView.tvAuthorName.text = comment.author.name
            itemView.tvText.text = comment.text
            // comment.time is multiplied by 1000 to turn seconds into the milliseconds TimeUtils
            // expects; for example, 1500000000 becomes 1500000000000.
            itemView.tvDate.text = TimeUtils.getFriendlyTimeSpanByNow(comment.time * 1000L)
        }
    }
}
