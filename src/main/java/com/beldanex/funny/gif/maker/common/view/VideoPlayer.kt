/*
 * A GSY video player that supplies its own layout and caches findViewById results in a lazily
 * created map keyed by view id.
 */
package com.beldanex.funny.gif.maker.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.beldanex.funny.gif.maker.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoPlayer :StandardGSYVideoPlayer{
	private var viewCache:HashMap<Int, View?> ?= null
	constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)
	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
	/**
	 * Looks up each id once and returns the stored view afterwards. An id that finds no view
	 * stores null, so it is searched again on the next call.
	 */
	fun getCachedView(viewId:Int):View?{
		if (viewCache == null){
			viewCache = HashMap()
		}
		viewCache?.let {
			if (it[viewId] == null){
				it[viewId] = findViewById(viewId)
			}
		}
		return viewCache!![viewId]
	}
	override fun getLayoutId(): Int {
		return R.layout.view_video_player
	}
}
