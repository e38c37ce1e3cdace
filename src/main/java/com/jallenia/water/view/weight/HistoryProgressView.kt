package com.jallenia.water.view.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 历史汇总进度环：progress / max，中间显示百分比
 */
class HistoryProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var progress = 0
    private var max = 0

    private val density = resources.displayMetrics.density
    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8 * density
        color = Color.parseColor("#E3EEFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8 * density
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#3AA8FF")
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textSize = 16 * density
        textAlign = Paint.Align.CENTER
    }
    private val rect = RectF()

    fun setProgress(progress: Int, max: Int) {
        this.progress = progress
        this.max = max
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = backPaint.strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        canvas.drawArc(rect, 0f, 360f, false, backPaint)
        // max 为 0 时没有进度
        val percent = if (max > 0) progress * 100 / max else 0
        canvas.drawArc(rect, -90f, 360f * percent / 100, false, progressPaint)
        canvas.drawText("$percent%", width / 2f, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
    }
}
