package net.obsavan.android.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The "today" mark over a budget row's progress bar: a vertical line drawn at the given fraction
 * (0..1) of the view's width, i.e. how far the current period has run.
 */
class AnalyzeBudgetTodayVerticalLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var targetIndex = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        strokeWidth = 2f * resources.displayMetrics.density
    }

    fun setTargetIndex(index: Float) {
        targetIndex = index.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = paddingLeft + (width - paddingLeft - paddingRight) * targetIndex
        canvas.drawLine(x, 0f, x, height.toFloat(), paint)
    }
}
