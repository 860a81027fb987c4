/*
 * Shows a product quantity stepper: a rounded, outlined row with a plus button, a centered count
 * and a minus button. The row is laid out right to left, so the plus button, added first, sits at
 * the right edge and the minus button at the left. A tap on either button puts a looping Lottie
 * animation in the middle slot and reports the direction to onNumberChangeListener. The shown
 * count changes only when setProductCount is called, and the animation stays until
 * setInLoading(false) is called.
 */
package ir.mimelin.android.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.resolveColor
import com.airbnb.lottie.LottieAnimationView
import app.ui.extensions.setCenterAlignment
import app.ui.layout.createIconButton
import app.util.FontUtils
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import app.util.getColorCompat
import app.util.setVisible

@SuppressLint("ViewConstructor")
class AddProductCount(context: Context) : LinearLayout(context) {

  private val plusButton = createIconButton(
    context = context,
    iconRes = 2131231061,
    iconTintColorRes = 2131099864,
    backgroundColorRes = 2131101014,
  )
  /**
   * Starts at "0". Only setProductCount rewrites this text; assigning number alone leaves it
   * unchanged.
   */
  private val countText = context.viewFactory.invoke(
    TextView::class.java,
    context.wrapCtxIfNeeded(0)
  ).apply {
    id = View.NO_ID
    setCenterAlignment()
    typeface = FontUtils.getTypeface(context)
    textSize = 18f
    setTextColor(context.resolveColor(2131099864))
    text = "0"
  }
  private val minusButton = createIconButton(
    context = context,
    iconRes = 2131231387,
    iconTintColorRes = 2131099864,
    backgroundColorRes = 2131101014,
  )
  /**
   * Set to loop without end but paused at creation; setInLoading starts and stops it.
   */
  private val loadingView = context.viewFactory.invoke(
    LottieAnimationView::class.java,
    context.wrapCtxIfNeeded(0)
  ).apply {
    id = View.NO_ID
    setAnimation(2131886084)
    repeatCount = ValueAnimator.INFINITE
    pauseAnimation()
  }

  /**
   * Both children get the same centered 32 dp square, so they overlap and setInLoading swaps them
   * in one spot. At density 2.0 each square is 64 px.
   */
  private val container = FrameLayout(context.wrapCtxIfNeeded(0)).apply {
    id = View.NO_ID
    addView(
      countText,
      FrameLayout.LayoutParams(
        (32 * context.resources.displayMetrics.density).toInt(),
        (32 * context.resources.displayMetrics.density).toInt()
      ).apply {
        gravity = Gravity.CENTER
      }
    )
    addView(
      loadingView,
      FrameLayout.LayoutParams(
        (32 * context.resources.displayMetrics.density).toInt(),
        (32 * context.resources.displayMetrics.density).toInt()
      ).apply {
        gravity = Gravity.CENTER
      }
    )
  }

  /**
   * Picks the minus icon from the value: 1 or less gives one icon, above 1 gives another, so 1 and
   * 2 show different icons. The tint is the same in both cases, and the count text is not touched
   * here.
   */
  var number: Int = 0
    set(value) {
      when {
        value <= 1 -> {
          minusButton.setIconResource(2131231387)
          minusButton.setIconTintResource(2131099864)
        }
        else -> {
          minusButton.setIconResource(2131231197)
          minusButton.setIconTintResource(2131099864)
        }
      }
      field = value
      invalidate()
    }

  var maxNumber = -1
  /**
   * Must be assigned before either button is clicked, because reading it earlier throws
   * UninitializedPropertyAccessException. The Boolean argument is PLUS (true) or MINUS (false).
   */
  lateinit var onNumberChangeListener: (Boolean, AddProductCount) -> Unit

  init {
    layoutDirection = View.LAYOUT_DIRECTION_RTL
    // At density 3.0 the 10 dp corner radius is 30 px and the 1 dp outline is 3 px.
    background = GradientDrawable().apply {
      setColor(getColorCompat(2131099907))
      setStroke(
        (1 * context.resources.displayMetrics.density).toInt(),
        ContextCompat.getColor(context, 2131099815)
      )
      setCornerRadius(context.resources.displayMetrics.density * 10f)
    }
    // Loading is switched on before the listener runs, so the count stays hidden until something
    // calls setInLoading(false).
    minusButton.setOnClickListener {
      this.setInLoading(true)
      onNumberChangeListener.invoke(
        MINUS,
        this
      )
    }
    plusButton.setOnClickListener {
      this.setInLoading(true)
      onNumberChangeListener.invoke(
        PLUS,
        this
      )
    }

    // Added first, so in right-to-left order it is the rightmost child, and its marginStart is the
    // gap on the right side.
    addView(
      plusButton,
      LinearLayout.LayoutParams(
        (32 * context.resources.displayMetrics.density).toInt(),
        (32 * context.resources.displayMetrics.density).toInt()
      ).apply {
        gravity = Gravity.CENTER_VERTICAL
        marginStart = (8 * context.resources.displayMetrics.density).toInt()
      }
    )
    addView(
      container,
      LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        gravity = Gravity.CENTER_VERTICAL
      }
    )
    addView(
      minusButton,
      LinearLayout.LayoutParams(
        (32 * context.resources.displayMetrics.density).toInt(),
        (32 * context.resources.displayMetrics.density).toInt()
      ).apply {
        gravity = Gravity.CENTER_VERTICAL
        marginEnd = (8 * context.resources.displayMetrics.density).toInt()
      }
    )
  }

  /**
   * Switches the loader and the count in opposite directions, and runs the animation only while
   * the loader is being shown.
   */
  fun setInLoading(isLoading: Boolean) {
    if (!isLoading) loadingView.pauseAnimation() else loadingView.playAnimation()
    loadingView.setVisible(isLoading)
    countText.setVisible(!isLoading)
  }

  /**
   * change the number of the product and show it. it's like a setter for number
   * @param number new number of the product
   */
  fun setProductCount(number: Int) {
    // Assigning through the property runs its setter, so the minus icon follows the new value
    // before the text is updated.
    this.number = number
    countText.text = "$number"
  }

  /**
   * Values passed as the first listener argument to tell the two buttons apart.
   */
  private companion object {
    const val MINUS = false
    const val PLUS = true
  }

}
