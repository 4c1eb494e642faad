/*
 * Shows YouTube video results in a recycler list. The adapter builds one holder per row, and each
 * holder puts the item's title in a text view and loads its thumbnail with Glide. The close icon
 * is registered with the base holder's click listeners.
 */
package com.beldanex.funny.gif.maker.youtube.youTube

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.easyrecyclerview.adapter.BaseViewHolder
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.youtube.common.bean.YouTubeVideoResult

class YouTubeAdapter(context: Context) : RecyclerArrayAdapter<YouTubeVideoResult.ItemsBean>(context) {

    /**
     * Every view type gets the same holder, so all rows share one layout.
     */
    override fun onCreateEasyViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return YouTubeViewHolder(parent)
    }


    class YouTubeViewHolder(parent: ViewGroup?) : BaseViewHolder<Any>(parent, R.layout.item_you_tube) {

        init {
            addOnClickListener(R.id.ivClose)
        }

        /**
         * The cast throws if the list holds anything other than an ItemsBean.
         */
        override fun setData(data: Any?) {
            bindVideoItem(data as YouTubeVideoResult.ItemsBean)
        }


        fun bindVideoItem(videoItem: YouTubeVideoResult.ItemsBean) {
            // Uses super because calling setData here would loop back into the override above.
            super.setData(videoItem)
            val textView = itemView.findViewById<TextView>(R.id.tvTitle)
            textView.text = videoItem.title

            val imageView = itemView.findViewById<ImageView>(R.id.ivThumbnail)

            // The placeholder is shown until the image at thumbnail_url has loaded.
            Glide.with(itemView.context).load(videoItem.thumbnail_url)
                    .apply(RequestOptions().placeholder(R.drawable.placeholder))
                    .into(imageView)

        }


    }
}
