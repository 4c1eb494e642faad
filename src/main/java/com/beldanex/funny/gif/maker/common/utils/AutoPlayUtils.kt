/*
 * Picks one grid item to play its animated image. updatePlayback finds the first visible item
 * whose container is fully on screen and whose image type is set and not "jpg". Play state lives
 * in each item's show field, holding either the type or "stop", and is applied via
 * notifyItemChanged. playingPosition remembers the single active item. After release,
 * updatePlayback and stopPlay do nothing.
 */
package com.beldanex.funny.gif.maker.common.utils

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Article

/**
 * 自动播放：在列表中选出第一个完全可见的非 jpg 项开始播放，并停止上一个播放项。
 */
class AutoPlayUtils(
    private var articleAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?,
    private var layoutManager: GridLayoutManager?,
    private val category: String
) {

    /**
     * -1 means nothing is playing.
     */
    private var playingPosition = -1

    /** 计算当前应播放的位置：变化才切换播放 */
    fun updatePlayback() {
        val position = findPlayablePosition()
        // An unchanged choice is left alone; moving from item 3 to 5 sets 3 to "stop", then sets 5
        // to its type.
        if (playingPosition == position) return
        stopPlay()
        startPlay(position)
    }

    private fun startPlay(position: Int) {
        if (position == -1) return
        run {
            articleAdapter?.apply {
                val data = (this as RecyclerArrayAdapter<Article>)
                val type = data.allData[position].image.type
                if (type == null || type == "jpg") {
                    return@run
                }
                data.allData[position].show = type
                notifyItemChanged(position)
                playingPosition = position
            }
        }
    }


    fun stopPlay() {
        articleAdapter?.apply {
            // Skips a stored index beyond the current data.
            if (playingPosition != -1 && playingPosition < (this as RecyclerArrayAdapter<Article>).allData.size) {
                allData[playingPosition].show = "stop"
                notifyItemChanged(playingPosition)
                playingPosition = -1
            }
        }
    }


    private fun findPlayablePosition(): Int {
        layoutManager?.let { lm ->
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            if (first > last) return -1
            (first..last).forEach { if (isFullyVisible(it) && isPlayable(it)) return it }
        }
        return -1
    }

    private fun isPlayable(i: Int): Boolean {
        val type = (articleAdapter as RecyclerArrayAdapter<Article>).allData[i].image.type
        return type != null && type != "jpg"
    }

    private fun isFullyVisible(i: Int): Boolean {
        layoutManager?.findViewByPosition(i)?.findViewById<View>(R.id.container)?.let {
            val rect = Rect()
            it.getLocalVisibleRect(rect)
            // A container clipped 10 px at the top has rect.top 10 and is skipped.
            return rect.top == 0 && rect.bottom == it.height
        }
        return false

    }

    fun release() {
        layoutManager = null
        articleAdapter = null
    }
}
