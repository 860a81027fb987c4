/*
 * A two-option toggle. A FrameLayout holds a sliding selector image beneath a row of two
 * equal-width items, each made of a title and an icon. A click anywhere on the toggle animates the
 * selector to the other half and moves the active color and typeface to the other item. It then
 * inverts leftSelected and passes the new value to the registered listener. Icons, titles and the
 * selector's look are set afterwards through the public setters.
 */
package ir.mimelin.android.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.ViewUtils
import views.ViewBackgroundUtils

class CustomToggleView(context: Context, @param:ColorRes val activeColor: Int,
                        @param:ColorRes val inactiveColor: Int) : FrameLayout(context) {

    private val leftItem: ItemView = ItemView(context)
    private val rightItem: ItemView = ItemView(context)
    private val selectorView: ImageView

    /**
     * Starts true while the right item is drawn in the active color and the selector sits at the
     * right edge. Each click inverts it.
     */
    private var leftSelected = true
    private var onItemClickListener: ((Boolean) -> Unit)? = null

    init {
        // The toggle gets a width of 288 and a height of 48, centered. The selector's 140 width
        // plus 4 at each side fits this: 4 + 140 + 144 = 288.
        layoutParams = LayoutParamsFactory.createFrame(288, 48f, Gravity.CENTER)
        ViewBackgroundUtils.setBackgroundDrawable(this, ContextCompat.getDrawable(context, 2131231685))

        selectorView = ImageView(context).apply {
            setImageDrawable(ContextCompat.getDrawable(context, 2131231684))
        }

        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        // These tints act only on icons that already exist. No icon is set yet, so here they have
        // no effect, and setLeftIcon and setRightIcon apply the tint again.
        leftItem.setTextColor(inactiveColor)
        leftItem.setIconColor(inactiveColor)
        rightItem.setTextColor(activeColor)
        rightItem.setIconColor(activeColor)

        val leftContainer = FrameLayout(context)
        leftContainer.addView(
            leftItem,
            LayoutParamsFactory.frameWithGravity(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.matchParent(), Gravity.CENTER)
        )
        linearLayout.addView(
            leftContainer,
            LayoutParamsFactory.linearWeighted(1, LayoutParamsFactory.matchParent(), 1f, Gravity.CENTER)
        )

        val rightContainer = FrameLayout(context)
        rightContainer.addView(
            rightItem,
            LayoutParamsFactory.frameWithGravity(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.matchParent(), Gravity.CENTER)
        )
        linearLayout.addView(
            rightContainer,
            LayoutParamsFactory.linearWeighted(1, LayoutParamsFactory.matchParent(), 1f, Gravity.CENTER)
        )

        // The selector is added before the row, so it draws beneath the items. RIGHT gravity with
        // a right margin of 4 places it over the right item, which is the spot the slide-to-left
        // animation starts from.
        addView(
            selectorView,
            LayoutParamsFactory.frameWithMargins(140, 40f, Gravity.CENTER_VERTICAL or Gravity.RIGHT, right = 4f)
        )
        addView(linearLayout, LayoutParamsFactory.frame(LayoutParamsFactory.matchParent(), LayoutParamsFactory.matchParent()))

        // Slides the selector to the other side and swaps which item is highlighted
        setOnClickListener {
            // While leftSelected is false, the selector slides from x = 4 dp to x = 144 dp over
            // 300 ms. The left item turns inactive as the slide begins, and the right item turns
            // active only when it ends, so for the length of the slide both items show the
            // inactive color.
            if (!leftSelected) {
                val slideToRight = ObjectAnimator.ofFloat(
                    selectorView, "x", ResourceUtils.dpToPxFloat(4), ResourceUtils.dpToPxFloat(144)
                )?.apply {
                    duration = 300
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(p0: Animator) {
                            leftItem.setTextColor(inactiveColor)
                            leftItem.setIconColor(inactiveColor)
                            leftItem.setTypeface(FontUtils.regularTypeface(context))
                        }

                        override fun onAnimationEnd(p0: Animator) {
                            rightItem.setTextColor(activeColor)
                            rightItem.setIconColor(activeColor)
                            rightItem.setTypeface(FontUtils.selectedTypeface(context))
                        }

                        override fun onAnimationCancel(p0: Animator) {}
                        override fun onAnimationRepeat(p0: Animator) {}
                    })
                }
                // The animation sets x from a fixed start value, so the selector jumps to 4 dp
                // first, wherever it was.
                slideToRight?.start()

            } else {
                // The mirror case runs from x = 144 dp back to 4 dp. The right item turns inactive
                // at the start, and the left item turns active and uses the selected typeface at
                // the end.
                val slideToLeft = ObjectAnimator.ofFloat(
                    selectorView, "x", ResourceUtils.dpToPxFloat(144), ResourceUtils.dpToPxFloat(4)
                )?.apply {
                    duration = 300
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(p0: Animator) {
                            rightItem.setTextColor(inactiveColor)
                            rightItem.setIconColor(inactiveColor)
                            rightItem.setTypeface(FontUtils.regularTypeface(context))
                        }

                        override fun onAnimationEnd(p0: Animator) {
                            leftItem.setTextColor(activeColor)
                            leftItem.setIconColor(activeColor)
                            leftItem.setTypeface(FontUtils.selectedTypeface(context))
                        }

                        override fun onAnimationCancel(p0: Animator) {}
                        override fun onAnimationRepeat(p0: Animator) {}
                    })
                }
                slideToLeft?.start()

            }
            // The flag flips as soon as the animation starts, not when it ends, so the listener
            // hears about the new side at once.
            leftSelected = !leftSelected
            onItemClickListener?.invoke(leftSelected)
        }
    }

    /**
     * The left icon is always tinted inactive and the right icon active, whatever the current
     * selection.
     */
    fun setLeftIcon(@DrawableRes iconId: Int) {
        leftItem.setDrawable(iconId)
        leftItem.setIconColor(inactiveColor)
    }

    fun setLeftTitle(title: String) {
        leftItem.setText(title)
    }

    fun setRightIcon(@DrawableRes iconId: Int) {
        rightItem.setDrawable(iconId)
        rightItem.setIconColor(activeColor)
    }

    fun setRightTitle(title: String) {
        rightItem.setText(title)
    }

    /**
     * Tints the selector image with the given color resource through ViewUtils.
     */
    fun setSelectorBackgroundColor(@ColorRes color: Int) {
        ViewUtils.setImageTint(selectorView, color)
    }

    /**
     * Hides both icon views through ViewUtils.hide; no method here shows them again.
     */
    fun clearIconTints() {
        leftItem.clearIconTint()
        rightItem.clearIconTint()
    }

    fun setOnItemClickListener(onItemClick: (Boolean) -> Unit) {
        onItemClickListener = onItemClick
    }

    /**
     * Replaces the selector's drawable with another resource. A tint set earlier through
     * setSelectorBackgroundColor is handled by ViewUtils, not here.
     */
    fun setImageDrawableBackground() {
        selectorView.setImageDrawable(ContextCompat.getDrawable(context, 2131231683))
    }

    /**
     * A horizontal pair made of a title that fills the free width and an icon slot 32 wide and 24
     * high. Every color argument is a resource id resolved against this view's context.
     */
    class ItemView(context: Context) : LinearLayout(context) {
        private val titleView: TextView
        private val iconView: ImageView

        init {
            orientation = HORIZONTAL

            titleView = TextView(context).apply {
                typeface = FontUtils.regularTypeface(context)
                textSize = 12f
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                gravity = Gravity.CENTER
            }

            iconView = ImageView(context).apply {
                // Through the label, this sets the gravity of the enclosing LinearLayout, not of
                // the ImageView.
                this@ItemView.gravity = Gravity.CENTER
                setPadding(ResourceUtils.dpToPx(4), 0, ResourceUtils.dpToPx(4), 0)

            }

            // Zero width with weight 1 lets the title take the space the icon leaves, with a right
            // margin of 4 before the icon.
            addView(
                titleView,
                LayoutParamsFactory.linearWeightedWithMargins(
                    0, LayoutParamsFactory.matchParent(), 1f, Gravity.CENTER_VERTICAL, right = 4
                )
            )
            addView(iconView, LayoutParamsFactory.linearWithGravity(32, 24, Gravity.CENTER))
        }

        fun setTypeface(typeface: Typeface?) {
            titleView.typeface = typeface
        }

        fun setText(text: String) {
            titleView.text = text
        }

        fun setTextColor(@ColorRes color: Int) {
            titleView.setTextColor(ContextCompat.getColor(context, color))
        }

        fun setDrawable(@DrawableRes drawableRes: Int) {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
        }

        fun setIconColor(@ColorRes color: Int) {
            // Does nothing when no drawable is set yet, so calling it before setDrawable has no
            // effect.
            iconView.drawable?.let {
                ResourceUtils.tintDrawable(it, ContextCompat.getColor(context, color))
            }
        }

        fun clearIconTint() {
            ViewUtils.hide(iconView)
        }
    }
}
