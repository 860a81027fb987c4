/*
 * Draws a contact as a 32-dp-tall pill with an avatar circle at the left and the contact's name,
 * cut to 120 dp. startDelete and undoDelete set a target state and a start time. onDraw then steps
 * animationProgress toward 1 or 0, invalidating itself each frame until it arrives. The progress
 * blends the pill color between an idle and a deleting color and fades in a rotating close icon
 * over the avatar. Both paints live in the companion and are shared by every instance, so
 * backgroundPaint's color is set again on each draw.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import app.cart.summary.AvatarDrawable
import helpers.ContactsController as Contacts
import ir.mimelin.android.R
import app.util.Logger
import app.util.dp
import app.util.getColorCompat
import kotlin.math.ceil

class ContactSpan(context: Context, val contact: Contacts.Contact) : View(context) {


    private val nameLayout: StaticLayout
    private var nameOffsetX = 0f
    private var deleting = false
    private var animationStartTime: Long = 0
    private var animationProgress = 0f
    private val backgroundRect: RectF = RectF()
    private val logTag = "ContactSpan"
    private val closeIcon: Drawable
    val avatarDrawable: AvatarDrawable
    val key: String
    private var nameWidth = 0

    // Start/end pairs of the red, green, blue and alpha channels of the background color.
    private val colors = IntArray(8)
    val uid: Int = contact.uid

    init {
        Logger.logDebug("$logTag, contact is $contact")
        closeIcon = resources.getDrawable(R.drawable.ic_close)
        nameTextPaint.textSize = dp(14).toFloat()
        avatarDrawable = AvatarDrawable()
        avatarDrawable.setTextSize(dp(12))
        avatarDrawable.setName(contact.name, contact.phone)
        key = contact.key ?: ""
        // Falls back to the phone when the name is empty, and to an empty string when the chosen
        // field is null.
        val name: String = if (!TextUtils.isEmpty(contact.name)) {
            contact.name ?: ""
        } else {
            contact.phone ?: ""
        }

        val maxNameWidth: Int = 120.dp
        Logger.logDebug("$logTag, maxNameWidth is $maxNameWidth")

        // Newlines become spaces so the name stays on one line; it is then cut at the end with an
        // ellipsis to fit 120 dp.
        val nameStr: CharSequence =
            TextUtils.ellipsize(
                name.replace('\n', ' '),
                nameTextPaint,
                maxNameWidth.toFloat(),
                TextUtils.TruncateAt.END
            )
        Logger.logDebug("$logTag, name is $nameStr")
        val width: Int = 1000

        nameLayout =
            StaticLayout(
                nameStr,
                nameTextPaint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
        if (nameLayout.lineCount > 0) {
            nameWidth = ceil(nameLayout.getLineWidth(0).toDouble()).toInt()
            // getLineLeft is subtracted so the text starts at the translation origin. For example,
            // right-to-left text with lineLeft 920 px in the 1000-px layout gets an offset of
            // -920.
            nameOffsetX = -nameLayout.getLineLeft(0)
        }
        initColors()
    }

    fun undoDelete() {
        // Repeat calls are ignored, so they do not restart the timer.
        if (!deleting) {
            return
        }
        deleting = false
        animationStartTime = System.currentTimeMillis()
        invalidate()
    }

    /**
     * Reports the target state, not whether the animation has finished.
     */
    fun isDeleting(): Boolean {
        return deleting
    }

    fun startDelete() {
        if (deleting) {
            return
        }
        deleting = true
        animationStartTime = System.currentTimeMillis()
        invalidate()
    }

    fun initColors() {
        val deletingColor = context.getColorCompat(R.color.red75)
        val idleColor = context.getColorCompat(R.color.colorAccentDisabled)
        val textColor = context.getColorCompat(R.color.black65)
        colors[0] = Color.red(idleColor)
        colors[1] = Color.red(deletingColor)
        colors[2] = Color.green(idleColor)
        colors[3] = Color.green(deletingColor)
        colors[4] = Color.blue(idleColor)
        colors[5] = Color.blue(deletingColor)
        colors[6] = Color.alpha(idleColor)
        colors[7] = Color.alpha(deletingColor)

        nameTextPaint.color = textColor
        closeIcon.colorFilter =
            PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        backgroundPaint.color = idleColor
        avatarDrawable.color = context.getColorCompat(R.color.primary)
    }

    override fun onDraw(canvas: Canvas) {
        // Runs only while progress has not reached its target. animationStartTime is not moved per
        // frame, so after the first 17 ms each frame adds the capped 17 ms, about 0.14 of
        // progress. Going from 0 to 1 therefore takes at least 8 frames. A negative gap is also
        // treated as 17.
        if (deleting && animationProgress != 1.0f || !deleting && animationProgress != 0.0f) {
            var dt = System.currentTimeMillis() - animationStartTime
            if (dt < 0 || dt > 17) {
                dt = 17
            }
            if (deleting) {
                animationProgress += dt / 120.0f
                if (animationProgress >= 1.0f) {
                    animationProgress = 1.0f
                }
            } else {
                animationProgress -= dt / 120.0f
                if (animationProgress < 0.0f) {
                    animationProgress = 0.0f
                }
            }
            invalidate()
        }
        canvas.save()
        // Indexed assignment on RectF calls set(left, top, right, bottom), which gives a rectangle
        // of full width and 32-dp height.
        backgroundRect[0.0f, 0.0f, measuredWidth.toFloat()] = dp(32).toFloat()
        // Each channel is interpolated linearly. For example, idle red 200 and deleting red 100 at
        // progress 0.5 give 200 + (-100 × 0.5) = 150.
        backgroundPaint.color = Color.argb(
            colors[6] + ((colors[7] - colors[6]) * animationProgress).toInt(),
            colors[0] + ((colors[1] - colors[0]) * animationProgress).toInt(),
            colors[2] + ((colors[3] - colors[2]) * animationProgress).toInt(),
            colors[4] + ((colors[5] - colors[4]) * animationProgress).toInt()
        )
        canvas.drawRoundRect(
            backgroundRect,
            dp(16).toFloat(),
            dp(16).toFloat(),
            backgroundPaint
        )
        avatarDrawable.setBounds(0, 0, 32.dp, 32.dp)
        avatarDrawable.draw(canvas)
        if (animationProgress != 0.0f) {
            val avatarPathColor = avatarDrawable.color
            val avatarAlpha = Color.alpha(avatarPathColor) / 255.0f
            backgroundPaint.color = avatarPathColor
            // Overlay alpha scales with both progress and the avatar color's own alpha; an opaque
            // avatar color at progress 0.5 gives 127.
            backgroundPaint.alpha =
                (animationProgress * 255f * avatarAlpha)
                    .toInt()
            canvas.drawCircle(
                dp(16).toFloat(),
                dp(16).toFloat(),
                dp(16).toFloat(),
                backgroundPaint
            )
            canvas.save()
            // The icon turns from 45 degrees at progress 0 to upright at 1 around the avatar
            // center, fading in as it turns; the inner save/restore limits the rotation to the
            // icon.
            canvas.rotate(
                45 * (1.0f - animationProgress),
                dp(16).toFloat(),
                dp(16).toFloat()
            )
            closeIcon.setBounds(dp(11), dp(11), dp(21), dp(21))
            closeIcon.alpha = (255f * animationProgress).toInt()
            closeIcon.draw(canvas)
            canvas.restore()
        }
        // The name starts 41 dp from the left, past the 32-dp avatar, and 8 dp from the top.
        canvas.translate(
            (nameOffsetX + dp(41)),
            dp(8).toFloat()
        )
        nameLayout.draw(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Specs are ignored: the 41 dp before the name plus 16 dp after it make the 57 dp added to
        // the name width.
        setMeasuredDimension(dp(57) + nameWidth, dp(32))
    }

    fun setDeleting(deleting: Boolean) {
        // Unlike startDelete and undoDelete, this neither stamps the start time nor invalidates;
        // the change shows on the next draw.
        this.deleting = deleting
    }

    companion object {
        private val nameTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }
}
