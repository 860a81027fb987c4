/*
 * Draws a round avatar: a filled circle sized to the drawable's bounds, with up to two uppercase
 * initials centred on it. setName derives the initials from a first and last name and lays them
 * out once in a StaticLayout. It caches the line's left offset, width and bottom. draw reads those
 * cached values on every frame to centre the text, so no text appears until setName has been
 * called. The circle colour comes from the public color property, which draw reads each time.
 */
package app.cart.summary

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.flight.model.StringResources
import app.util.AndroidUtilities
import app.util.FontUtils
import app.util.Logger
import app.util.ResourceUtils
import ir.mimelin.android.Base
import ir.mimelin.android.R

class AvatarDrawable : Drawable() {

    private var textLayout: StaticLayout? = null
    private var textWidth: Float = 0.toFloat()
    private var textBottom: Float = 0.toFloat()
    private var textOffsetX: Float = 0.toFloat()
    private var textIndex = 0
    private var drawCanvas: Canvas? = null
    private val mTextPaint: TextPaint
    /**
     * -0x1 is 0xFFFFFFFF, opaque white, and draw uses it as the colour of the initials.
     */
    private var backgroundColor = -0x1
    /**
     * Circle fill colour, initialised from a colour resource and copied to circlePaint on every
     * draw.
     */
    var color: Int
    private val initials = StringBuilder(5)
    private val circlePaint = Paint(1)

    init {
        color = ResourceUtils.getColor(Base.get().applicationContext, R.color.greyLinesReal)
        mTextPaint = TextPaint(1)
        mTextPaint.typeface = FontUtils.getRegular(Base.get().applicationContext)
        mTextPaint.textSize = AndroidUtilities.dpToPxInt(18).toFloat()
    }

    /**
     * Takes pixels, not dp, and changes only the paint. The cached layout measurements are built
     * in setName, so call this before setName.
     */
    fun setTextSize(size: Int) {
        mTextPaint.textSize = size.toFloat()
    }

    /**
     * Sets the details of the current avatar
     *
     * @param first First name
     * @param last  Last name
     */
    fun setName(first: String?, last: String?) {
        var first = first
        var last = last
        textIndex = 0
        // An empty first name falls back to the last name, so a last-name-only contact takes the
        // single-name path below.
        if (first.isNullOrEmpty()) {
            first = last
            last = null
        }
        initials.setLength(0)
        if (first != null && first.isNotEmpty()) {
            initials.appendCodePoint(first.codePointAt(0))
        }
        if (last != null && last.isNotEmpty()) {
            // walk back to the first letter of the last word
            var lastch: Int? = null
            // Walks from the end, remembering each code point, and stops at the first space met
            // after a character was taken. The remembered one starts the last word, e.g. "van
            // Dijk" yields D, and a name without spaces yields its first character.
            for (a in last.length - 1 downTo 0) {
                if (lastch != null && last[a] == ' ') {
                    break
                }
                lastch = last.codePointAt(a)
            }
            if (Build.VERSION.SDK_INT > 17) {
                // zero-width non-joiner keeps the two initials from joining
                initials.append("\u200c")
            }
            initials.appendCodePoint(lastch!!)
        } else {
            if (first != null && first.isNotEmpty()) {
                // With only one name, the second initial is the character after the last space
                // that a non-space follows, e.g. "Ali Reza" gives AR. A single word gives one
                // initial.
                for (a in first.length - 1 downTo 0) {
                    if (first[a] == ' ' && a != first.length - 1 && first[a + 1] != ' ') {
                        if (Build.VERSION.SDK_INT > 17) {
                            initials.append("\u200c")
                        }
                        initials.appendCodePoint(first.codePointAt(a + 1))
                        break
                    }
                }
            }
        }
        if (initials.isNotEmpty()) {
            var name = initials.toString()
            name = name.uppercase()
            try {
                textLayout = StaticLayout(name, mTextPaint, AndroidUtilities.dpToPxInt(100), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                if (textLayout!!.getLineCount() > 0) {
                    textOffsetX = textLayout!!.getLineLeft(0)
                    textWidth = textLayout!!.getLineWidth(0)
                    textBottom = textLayout!!.getLineBottom(0).toFloat()
                }
            } catch (ignored: Exception) {
            }

            Logger.logDebug("Avatar Drawable: $first $last = $name")
        } else {
            // With no initials, draw paints only the circle.
            textLayout = null
        }
    }

    override fun draw(canvas: Canvas) {
        drawCanvas = canvas
        val bounds = bounds
        if (bounds == null) {
            return
        }
        val size = bounds.width()
        var paddingTop = 0
        Logger.logDebug("Avatar Drawable: size =" + size + String.format(" left=%d , right=%d", bounds.left, bounds.top))
        mTextPaint.color = backgroundColor
        circlePaint.setColor(color)
        canvas.save()
        // Later drawing is relative to the bounds' top-left corner. restore at the end undoes this
        // and the text translation below.
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())

        // Only the bounds' width is used, as the circle's diameter, so non-square bounds get a
        // circle as wide as the bounds.
        val side = size.toFloat()
        canvas.drawCircle(side / 2, side / 2, side / 2, circlePaint)
        if (textLayout != null) {
            val text = textLayout!!.getText()
            Logger.logDebug("Avatar Drawable: drawing text" + text)
            // In right-to-left locales the text is pushed down by an extra top offset.
            if (StringResources.isRtl()) {
                paddingTop = ResourceUtils.getDimensionPx(2)
            }
            // Centres the cached line: size 96 with textWidth 40 and textOffsetX 0 gives x 28, and
            // textBottom 30 with no padding gives y 33.
            canvas.translate((size - textWidth) / 2 - textOffsetX, paddingTop + (size - textBottom) / 2)
            textLayout!!.draw(canvas)
        }
        canvas.restore()
    }


    /**
     * Alpha and colour filters are ignored.
     */
    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(cf: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * A zero intrinsic size means the drawable takes whatever bounds its host assigns.
     */
    override fun getIntrinsicWidth(): Int {
        return 0
    }

    override fun getIntrinsicHeight(): Int {
        return 0
    }
}
