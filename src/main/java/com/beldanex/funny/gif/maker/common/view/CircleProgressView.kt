/*
 * Draws progress as a filled pie wedge instead of the usual ProgressBar drawing. onDraw skips
 * super and paints a semi-transparent black sector inset 5dp inside the padding. The sector starts
 * at twelve o'clock and sweeps progress/max of a full circle. setProgress asks for a redraw
 * through postInvalidate, which may be called off the UI thread.
 */
package com.beldanex.funny.gif.maker.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import com.base.library.utils.utilcode.util.ConvertUtils

class CircleProgressView : ProgressBar {

	private val paint = Paint();
	private val rect = RectF();

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
		paint.color = Color.parseColor("#80000000")
		paint.strokeWidth = ConvertUtils.dp2px(2f).toFloat()
		paint.isAntiAlias = true
	}

	override fun onDraw(canvas: Canvas?) {
		drawProgress(canvas);
	}

	private fun drawProgress(canvas: Canvas?) {
		val padding = ConvertUtils.dp2px(5f)
		// The bounds are recomputed on every draw, so the wedge follows size and padding changes.
		rect.set(paddingLeft + padding.toFloat(), paddingTop + padding.toFloat(), width - paddingRight - padding.toFloat(), height - paddingBottom - padding.toFloat())
		paint.style = Paint.Style.FILL
		// Example: progress 25 with max 100 sweeps 90 degrees clockwise, ending at three o'clock.
		// With useCenter true the arc closes to the centre as a wedge.
		canvas?.drawArc(rect, -90f, progress * 360f / max, true, paint);
	}

	override fun setProgress(progress: Int) {
		super.setProgress(progress)
		postInvalidate()
	}
}
