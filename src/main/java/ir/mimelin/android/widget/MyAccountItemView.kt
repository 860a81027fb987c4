/*
 * Shows a single horizontal row of icon, label and value, all set from XML attributes when the
 * view is created. Only the value text can change afterwards, through setValue.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import views.TextViewUtils

class MyAccountItemView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
  /**
   * Declared without initializers and assigned once in init, after the attributes they need have
   * been read.
   */
  private val iconView: ImageView
  private val labelView: TextView
  private val valueView: TextView

  init {
    orientation = LinearLayout.HORIZONTAL

    val a = context.obtainStyledAttributes(attrs, R.styleable.MyAccountItemView, defStyleAttr, 0)
    // Indices 0 to 5 follow R.styleable.MyAccountItemView. A resource id or color that is absent
    // defaults to 0.
    val icon = a.getResourceId(0, 0)
    val iconColor = a.getColor(1, 0)
    val label = a.getString(2)
    val labelColor = a.getColor(3, 0)
    val value = a.getString(4)
    val valueColor = a.getColor(5, 0)
    // All six values are copied to locals above because the TypedArray is released here.
    a.recycle()

    iconView = ImageView(context).apply {
      setImageDrawable(ContextCompat.getDrawable(context, icon))
      setColorFilter(iconColor)
    }

    labelView = TextView(context).apply {
      text = label
      textSize = 12f
      typeface = FontUtils.getRegularTypeface(context)
      TextViewUtils.setTextColor(this, labelColor)
    }

    valueView = TextView(context).apply {
      textSize = 12f
      typeface = FontUtils.getBoldTypeface(context)
      text = value
      TextViewUtils.setTextColor(this, valueColor)
    }

    // The children are added as value, label, icon, so in left-to-right order the icon ends up at
    // the right edge. The value and label each carry marginEnd 4.
    addView(valueView, LayoutParamsFactory.create(
      LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(),
      Gravity.CENTER_VERTICAL or Gravity.RIGHT,
      marginEnd = 4
    ))

    addView(labelView, LayoutParamsFactory.create(
      LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(),
      Gravity.CENTER_VERTICAL or Gravity.RIGHT,
      marginEnd = 4
    ))

    addView(iconView, LayoutParamsFactory.gravity(
      LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(),
      Gravity.CENTER_VERTICAL or Gravity.RIGHT
    ))
  }

  /**
   * Changes only the shown value text. The label and icon keep what was set from the attributes.
   */
  fun setValue(value: String) {
    valueView.text = value
  }
}
