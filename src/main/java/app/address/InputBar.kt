package app.address

import ir.mimelin.android.R

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.transition.TransitionManager
import app.ui.extensions.getOrCreateViewId
import app.ui.layout.dpToPx
import app.util.hide
import app.util.show
import app.util.showIf
import colors.ColorResolver
import app.flight.model.LayoutParamsFactory
import splitties.views.dsl.material.R.attr
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.button.MaterialButton
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

/**
 * Builds a right-to-left input row in code: a narrow rounded edge strip, a tinted input area
 * holding an icon, the text field and a clear button, and a send button with a looping loader laid
 * over it. Typing enables send. Tapping send locks the field and passes the text to onSubmit.
 * setSubmitEnabled and showSubmitResult then drive the loader and the swap between send and clear.
 */
class InputBar(
    override val ctx: Context,
    val onSubmit: AddressForm.(String) -> Unit,
) : AddressForm {

    /**
     * The outer row a host adds to its layout; it is also the scene root for the transitions that
     * swap the send and clear buttons.
     */
    override val root: LinearLayout

    val sendButton: MaterialButton
    val animation: LottieAnimationView
    val inputField: EditText
    val clearButton: ImageButton

    init {

        // The loader starts hidden and, once played, repeats from its start without end;
        // setSubmitEnabled is the only place that shows, plays or pauses it.
        animation = ctx.viewFactory.invoke(LottieAnimationView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            hide()
            setAnimation(R.raw.loader)
            setRepeatCount(LottieDrawable.INFINITE)
            setRepeatMode(LottieDrawable.RESTART)
        }

        val buttonCornerRadius = dpToPx(5)

        // The button starts disabled, and only the text watcher attached below enables it. The
        // tint uses the accent colour when enabled and the primary colour when disabled.
        // ColorStateList takes the first state set that matches, so the enabled entry must stay
        // ahead of the negated one.
        sendButton = MaterialButton(
            MaterialComponentsStyles(ctx).ctx.wrapCtxIfNeeded(0),
            null,
            attr.Widget_MaterialComponents_Button_UnelevatedButton_Icon
        ).apply {
            id = View.NO_ID
            id = View.NO_ID
            includeFontPadding = false
            setIconTintResource(R.color.textColorPrimary)
            typeface = ResourcesCompat.getFont(context, R.font.raleway_bold)
            textSize = 12f
            setText(R.string.send)
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
            setTextColor(ColorResolver.resolve(context, R.color.textColorPrimary))
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
            iconPadding = context.dp(8f)
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.colorPrimaryDark)
            setIconResource(R.drawable.ic_arrow)
            setCornerRadius(buttonCornerRadius)
            // The height comes from a dimension resource, with its pixel value truncated to an
            // int.
            setHeight(context.resources.getDimension(R.dimen.mp_input_bar_height).toInt())
            backgroundTintList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(
                    ContextCompat.getColor(context, R.color.accentColor),
                    ContextCompat.getColor(context, R.color.colorPrimary)
                )
            )
            iconTint = ContextCompat.getColorStateList(context, R.color.textColorPrimary)
            isEnabled = false
            setOnClickListener { view -> onSendClick(view) }
        }

        inputField = ctx.viewFactory.invoke(EditText::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            background = null
            // This call clears top and bottom padding and keeps the default sides. The later
            // setPadding then sets each side to 4 dp, so the field ends with 4 dp left and right
            // and none above or below.
            setPadding(paddingLeft, 0, paddingRight, 0)
            offsetTopAndBottom(0)
            offsetLeftAndRight(context.dp(4f))
            // One line keeps the text inside the fixed 32 dp height of the input area that the
            // field fills.
            setSingleLine()
            setTextColor(ColorResolver.resolve(context, R.color.editTextPrimary))
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            val horizontalPadding = context.dp(4f)
            setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        }

        // Starts hidden and only appears after a successful submit, when it takes the send
        // button's place.
        clearButton = ctx.viewFactory.invoke(ImageButton::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setImageResource(R.drawable.ic_clear)
            background = null
            hide()
        }
        clearButton.setOnClickListener { view -> onClearClick(view) }

        // Read once and reused by the margin branches below. From API 17 the start and end margins
        // are set; below that, left and right margins are set instead.
        val sdkInt = Build.VERSION.SDK_INT

        root = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // In a right-to-left row the first child is placed rightmost: the edge strip is on the
            // right, the input area is in the middle and the button container is on the left.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            val edgeDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // The radii are x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so only the two right-hand corners are rounded, by 5 dp
                // each. The input area below rounds the opposite pair.
                cornerRadii = floatArrayOf(
                    0f, 0f,
                    context.dpF(5f), context.dpF(5f),
                    context.dpF(5f), context.dpF(5f),
                    0f, 0f,
                )
                setColor(ContextCompat.getColor(context, R.color.accentColor))
            }
            // Each edit sets send's enabled state from whether the field holds any text. Deleting
            // every character by hand disables send again, and so does the setText("") in
            // onClearClick.
            inputField.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    sendButton.isEnabled = !s.isNullOrEmpty()
                }

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            // The loader is given the send button's background drawable, so while it covers the
            // button it shows the same shape and tint.
            this@InputBar.animation.background = sendButton.background
            val edgeView = context.viewFactory.invoke(ImageView::class.java, context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                setImageDrawable(edgeDrawable)
            }
            // The strip is 5 dp wide and 32 dp tall, the same height as the input area and the
            // button container.
            addView(edgeView, LinearLayout.LayoutParams(context.dp(5f), context.dp(32f)))
            val inputLayout = LinearLayout(context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#140FA969"))
                    cornerRadii = floatArrayOf(
                        context.dpF(5f), context.dpF(5f),
                        0f, 0f,
                        0f, 0f,
                        context.dpF(5f), context.dpF(5f)
                    )
                }
                val icon = context.viewFactory.invoke(ImageView::class.java, context.wrapCtxIfNeeded(0)).apply {
                    id = View.NO_ID
                    setImageResource(R.drawable.ic_mp_input)
                }
                // The icon is 24 dp square with 4 dp on both sides, centred vertically in the
                // input area.
                addView(icon, LinearLayout.LayoutParams(context.dp(24f), context.dp(24f)).apply {
                    val iconMargin = context.dp(4f)
                    leftMargin = iconMargin
                    rightMargin = iconMargin
                    gravity = Gravity.CENTER_VERTICAL
                })
                // Weight 1 lets the field take whatever width the icon and the clear button leave
                // free.
                addView(inputField, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    weight = 1f
                })
                addView(clearButton, LinearLayout.LayoutParams(context.dp(18f), context.dp(18f)).apply {
                    val endMargin = context.dp(8f)
                    if (sdkInt >= 17) marginEnd = endMargin else rightMargin = endMargin
                    gravity = Gravity.CENTER_VERTICAL
                })
            }
            // Zero width with weight 1 gives the input area all the width that the edge strip and
            // the button container do not use.
            addView(inputLayout, LinearLayout.LayoutParams(0, context.dp(32f)).apply {
                weight = 1f
            })
            val buttonContainer = ConstraintLayout(context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                // Send button is pinned to all four sides of the parent, keeping its margins
                val buttonParams = LayoutParamsFactory.create(this, ViewGroup.LayoutParams.WRAP_CONTENT, 0).apply {
                    // Each margin is read before its constraint is set and written back after it,
                    // so the margins stay as they were when the params were created. validate()
                    // then resolves the constraint fields.
                    val startMargin = if (sdkInt >= 17) marginStart else leftMargin
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    if (sdkInt >= 17) marginStart = startMargin else leftMargin = startMargin
                    val endMargin = if (sdkInt >= 17) marginEnd else rightMargin
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    if (sdkInt >= 17) marginEnd = endMargin else rightMargin = endMargin
                    val topMarginValue = topMargin
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = topMarginValue
                    val bottomMarginValue = bottomMargin
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = bottomMarginValue
                    validate()
                }
                addView(sendButton, buttonParams)
                // Loader animation covers the send button exactly
                val animationParams = LayoutParamsFactory.create(this, 0, 0).apply {
                    val startMargin = if (sdkInt >= 17) marginStart else leftMargin
                    // The gone margins are saved and restored in the same way as the ordinary
                    // ones.
                    val startGoneMargin = goneStartMargin
                    startToStart = sendButton.getOrCreateViewId()
                    if (sdkInt >= 17) marginStart = startMargin else leftMargin = startMargin
                    goneStartMargin = startGoneMargin
                    val endMargin = if (sdkInt >= 17) marginEnd else rightMargin
                    val endGoneMargin = goneEndMargin
                    endToEnd = sendButton.getOrCreateViewId()
                    if (sdkInt >= 17) marginEnd = endMargin else rightMargin = endMargin
                    goneEndMargin = endGoneMargin
                    val bottomMarginValue = bottomMargin
                    val bottomGoneMargin = goneBottomMargin
                    bottomToBottom = sendButton.getOrCreateViewId()
                    bottomMargin = bottomMarginValue
                    goneBottomMargin = bottomGoneMargin
                    val topMarginValue = topMargin
                    val topGoneMargin = goneTopMargin
                    topToTop = sendButton.getOrCreateViewId()
                    topMargin = topMarginValue
                    goneTopMargin = topGoneMargin
                    validate()
                }
                addView(this@InputBar.animation, animationParams)
            }
            // The container wraps its width to the send button. Its start margin, on the right in
            // this row, puts a 6 dp gap between it and the input area.
            addView(buttonContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.dp(32f)).apply {
                marginStart = context.dp(6f)
            })
        }
    }

    /**
     * True shows the loader over the send button and plays it; false pauses and hides it. The
     * value is also kept in submitEnabled.
     */
    override fun setSubmitEnabled(value: Boolean) {
        submitEnabled = value
        if (value) {
            animation.playAnimation()
        } else {
            animation.pauseAnimation()
        }
        animation.showIf(value)
    }

    /**
     * On success the field stays disabled and the send button is replaced by the clear button. On
     * failure the field is enabled again so the text can be edited and resent, and the send button
     * stays.
     */
    override fun showSubmitResult(isSuccess: Boolean) {
        inputField.isEnabled = !isSuccess
        if (isSuccess) {
            // The transition must begin before the visibility changes so that the next layout pass
            // animates them.
            TransitionManager.beginDelayedTransition(root)
            sendButton.hide()
            clearButton.show()
        }
    }

    /**
     * Holds the last value passed to setSubmitEnabled.
     */
    private var submitEnabled = false

    /**
     * The field is disabled before onSubmit runs, so its text cannot change while the submit is
     * handled; showSubmitResult enables it again on failure.
     */
    private fun onSendClick(view: View) {
        inputField.isEnabled = false
        onSubmit(inputField.text.toString())
    }

    /**
     * The buttons are swapped back under a transition, and onSubmit is told about the empty value.
     * The text is then cleared, which through the watcher disables send until new text is typed.
     * Last, the field is unlocked.
     */
    private fun onClearClick(view: View) {
        TransitionManager.beginDelayedTransition(root)
        sendButton.show()
        clearButton.hide()
        onSubmit("")
        inputField.setText("")
        inputField.isEnabled = true
    }

}

/**
 * Turns dp into whole pixels by truncating; for example, 5f at density 2.625 is 13.125 and becomes
 * 13. It is used for sizes, margins and padding.
 */
private fun Context.dp(value: Float): Int = (value * resources.displayMetrics.density).toInt()

/**
 * Keeps the fraction for corner radii; for example, 5f at density 2.625 stays 13.125.
 */
private fun Context.dpF(value: Float): Float = value * resources.displayMetrics.density
