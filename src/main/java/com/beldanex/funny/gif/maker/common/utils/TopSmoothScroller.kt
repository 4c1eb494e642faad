/*
 * A smooth scroller that lines the target item up with the start edge of the list, meaning the top
 * or the left, on both axes.
 */
package com.beldanex.funny.gif.maker.common.utils

import android.content.Context
import android.support.v7.widget.LinearSmoothScroller

class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
	override fun getVerticalSnapPreference(): Int {
		return SNAP_TO_START
	}

	override fun getHorizontalSnapPreference(): Int {
		return SNAP_TO_START
	}
}
