/*
 * Binds the article feed, one view type and one holder per article. Each holder registers its
 * avatar, chat and share click targets when it is created. Binding fills the author, text and
 * comment count, sizes the media container from the article's view size, and then hands the views
 * to the content-loading and like helpers.
 */
package com.beldanex.funny.gif.maker.home.home

import android.content.Context
import android.view.ViewGroup
import com.base.library.easyrecyclerview.adapter.BaseViewHolder
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.project.base.extension.loadAvatar
import com.bumptech.glide.Glide
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.common.utils.ArticleContentUtils
import com.beldanex.funny.gif.maker.common.utils.ArticleLikeUtils
import java.text.MessageFormat
import kotlinx.android.synthetic.main.item_article.view.*

class ArticleRecyclerViewAdapter(context: Context?) : RecyclerArrayAdapter<Article>(context) {

    // Every row uses the same holder regardless of viewType.
    override fun onCreateEasyViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return GifViewHolder(parent)
    }

    class GifViewHolder(private val parent: ViewGroup?) : BaseViewHolder<Article>(parent, R.layout.item_article) {
        init {
            // The avatar, chat and share clicks are registered once per holder, not on every bind.
            addOnClickListener(R.id.ivAuthorAvatar)
            addOnClickListener(R.id.ivChat)
            addOnClickListener(R.id.tvShare)
        }

        override fun setData(article: Article) {
            bindArticle(article)
        }

        /**
         * setData only forwards here. Text and container size are set before the content and like
         * helpers receive the views.
         */
        fun bindArticle(article: Article) {
            super.setData(article)
            bindText(article)
            bindImageSize(article)

            with(itemView) {
                ArticleContentUtils(context, ivImage, tvDownload, videoPlayer, lavLoading, article).loadContent()
                ArticleLikeUtils(context, tvLike, tvDislike, label, likeView, dislikeView, article).refresh()
            }
        }

        private fun bindImageSize(article: Article) {
            // The container takes the article's stored view size, so each row reserves that space
            // for its image or video.
            itemView.container.layoutParams.width = article.image.viewSize.width
            itemView.container.layoutParams.height = article.image.viewSize.height
        }

        private fun bindText(article: Article) {
            with(itemView) {
                tvAuthor.text = article.author.name
                tvText.text = article.text
                // A count of 1200 may read "1,200", since MessageFormat applies locale grouping to
                // numbers.
                tvComment.text = MessageFormat.format("{0}", article.count?.children)
                Glide.with(context).loadAvatar(article.author.avatar).into(ivAuthorAvatar)
            }
        }
    }
}
