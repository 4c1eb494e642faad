/*
 * Renders the article header of a RecyclerArrayAdapter list. onCreateView inflates
 * item_article_head and stores the parent's Context, which onBindView then relies on. onBindView
 * fills in text and counts, wires the comment and share taps, and sizes the media container from
 * the image's view size. It then passes the views it finds by id to ArticleContentUtils for
 * loading and to ArticleLikeUtils for the like and dislike state. applyShowType and stopShow only
 * change article.show.
 */
package com.beldanex.funny.gif.maker.home.articles.comment.comment

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.library.utils.utilcode.util.IntentUtils
import com.base.project.base.extension.loadAvatar
import com.base.project.base.extension.onThrottledClick
import com.base.project.view.LikeView
import com.bumptech.glide.Glide
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.common.utils.ArticleContentUtils
import com.beldanex.funny.gif.maker.common.utils.ArticleLikeUtils
import com.beldanex.funny.gif.maker.common.view.VideoPlayer
import kotlinx.android.synthetic.main.item_article_head.view.*
import java.text.MessageFormat

class ArticleHead(val article: Article, val listener: () -> Unit) : RecyclerArrayAdapter.ItemView {

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun onCreateView(parent: ViewGroup): View {
        context = parent.context
        return LayoutInflater.from(parent.context).inflate(R.layout.item_article_head, parent, false)
    }

    override fun onBindView(headerView: View) {
        bindArticleInfo(headerView)
        applyImageSize(headerView)

        val ivImage = headerView.findViewById<ImageView>(R.id.ivImage)
        val tvDownload = headerView.findViewById<TextView>(R.id.tvDownload)
        val videoPlayer = headerView.findViewById<VideoPlayer>(R.id.videoPlayer)
        val lavLoading = headerView.findViewById<LottieAnimationView>(R.id.lavLoading)
        ArticleContentUtils(context, ivImage, tvDownload, videoPlayer, lavLoading, article).loadContent()

        val tvLike = headerView.findViewById<TextView>(R.id.tvLike)
        val tvDislike = headerView.findViewById<TextView>(R.id.tvDislike)
        val label = headerView.findViewById<TextView>(R.id.label)
        val likeView = headerView.findViewById<LikeView>(R.id.likeView)
        val dislikeView = headerView.findViewById<LikeView>(R.id.dislikeView)


        ArticleLikeUtils(context, tvLike, tvDislike, label, likeView, dislikeView, article).refresh()
    }

    private fun applyImageSize(view: View) {
        // The cast requires the root of item_article_head to be a ConstraintLayout, otherwise
        // ClassCastException is thrown.
        val rootLayout = view as ConstraintLayout
        val constraint = ConstraintSet()
        // Cloning copies the existing constraints, so applying the set back changes only the
        // container's width and height.
        constraint.clone(rootLayout)
        constraint.constrainWidth(com.base.library.R.id.container, article.image.viewSize.width)
        constraint.constrainHeight(com.base.library.R.id.container, article.image.viewSize.height)
        constraint.applyTo(rootLayout)
    }

    private fun bindArticleInfo(view: View) {
        view.tvText.text = article.text
        view.tvAuthorName.text = article.author.name
        // If count is null, MessageFormat receives a null argument and the text reads "null
        // views".
        view.tvSumViewCount.text = MessageFormat.format("{0} views", article.count?.view)
        view.tvComment.text = MessageFormat.format("{0}", article.count?.children)

        Glide.with(view.context)
                .loadAvatar(article.author.avatar)
                .into(view.ivAuthorAvatar)

        // Comment taps are throttled and only invoke the listener given to the constructor.
        view.tvComment.onThrottledClick {
            listener()
        }
        view.tvShare.onThrottledClick {
            // The shared text is the image URL, offered through a system chooser titled with the
            // choose_app string.
            view.context.startActivity(Intent.createChooser(IntentUtils.getShareTextIntent(
                    article.image.url), view.context.getString(R.string.choose_app)))
        }
    }

    fun applyShowType() {
        // The !! throws NullPointerException when the image type is null.
        article.show = article.image.type!!
    }

    fun stopShow() {
        // A jpg is left unchanged; any other type marks the article as stopped.
        if (article.image.type == "jpg") return
        article.show = "stop"
    }
}
