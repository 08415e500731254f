/*
 * Draws a two-layer progress bar. First comes a translucent white track across the full width,
 * then a red fill whose width is percent times the view's width. Both layers use half the height
 * as the corner radius, which gives pill-shaped ends.
 */
package com.example.module_fangroup.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A rounded bar filled to a share of its width (0..1; anything else shows as empty or full). */
class CustomProcessBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var percent = 0f
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Takes a whole-number percentage: 45 becomes 0.45, and values past 100 clamp to full.
     */
    fun setProgress(progress: Int) = setPercent(progress / 100f)

    fun setPercent(value: Float) {
        // coerceIn lets NaN through, so NaN is mapped to 0 first; invalidate() then schedules a
        // redraw with the new share.
        percent = if (value.isNaN()) 0f else value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = height / 2f
        paint.color = Color.parseColor("#33FFFFFF")
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, paint)
        paint.color = Color.parseColor("#FF2B56")
        // At percent 0 the fill has zero width and draws nothing.
        canvas.drawRoundRect(0f, 0f, width * percent, height.toFloat(), r, r, paint)
    }
}
