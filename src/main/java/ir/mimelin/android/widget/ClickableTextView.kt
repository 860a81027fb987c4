/*
 * Extends HSTextView with an underline drawn along its bottom edge. Three mode setters recolor and
 * resize the line for normal, selected and error states.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import ir.mimelin.android.R
import app.util.ResourceUtils
import app.util.dp
import app.util.dpToFloat

/**
 * Silences the lint check for missing standard view constructors; the only constructor is
 * protected and takes just a context.
 */
@SuppressLint("ViewConstructor")
class ClickableTextView protected constructor(context: Context) : HSTextView(context, 0, 0f, 0) {
    private var linePaint: Paint
    private var icon: Drawable? = null
    private var bounds: RectF
    private var normalColor = ResourceUtils.getColor(context, R.color.divider)
    private var selectedColor = ResourceUtils.getColor(context, R.color.colorPrimary)
    private var errorColor = ResourceUtils.getColor(context, R.color.application_red)

    init {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bounds = RectF()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            // Drawn before super.onDraw so the text paints over the line, which sits 1 dp above
            // the bottom edge.
            drawLine(
                0f,
                measuredHeight - 1.dpToFloat,
                measuredWidth.toFloat(),
                measuredHeight - 1.dpToFloat,
                linePaint
            )
            icon?.draw(this)
        }
        super.onDraw(canvas)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        icon?.setBounds(w - 24.dp, 12.dp, w, 36.dp)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        invalidate()
    }

    fun setErrorMode() {
        linePaint.color = errorColor
        linePaint.strokeWidth = 2.dpToFloat
        invalidate()
    }

    /**
     * The underline's color and width are set only by these three methods: normal uses a 1-dp
     * line, while selected and error use 2 dp.
     */
    fun setNormalMode() {
        linePaint.color = normalColor
        linePaint.strokeWidth = 1.dpToFloat
        invalidate()
    }

    fun setSelectedMode() {
        linePaint.color = selectedColor
        linePaint.strokeWidth = 2.dpToFloat
        invalidate()
    }
}
