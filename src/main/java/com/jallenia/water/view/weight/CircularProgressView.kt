package com.jallenia.water.view.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 圆环进度（0..100），从顶部顺时针绘制
 */
class CircularProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val ringWidth = 3 * resources.displayMetrics.density
    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = Color.parseColor("#E3EEFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#3AA8FF")
    }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = ringWidth / 2
        rect.set(half, half, width - half, height - half)
        canvas.drawArc(rect, 0f, 360f, false, backPaint)
        canvas.drawArc(rect, -90f, 360f * progress.coerceIn(0, 100) / 100, false, progressPaint)
    }
}
