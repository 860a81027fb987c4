/*
 * Builds a flat card with rounded corners, holding an icon beside a column of title, subtitle and
 * an ArrowButton, all configured from XML attributes. The constructor reads the styled attributes
 * once, styles the texts, nests the views in a right-to-left horizontal row and adds that row to
 * the card. After construction, only the button's click can be set, through
 * setOnMoreClickListener.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import ir.mimelin.android.widget.bannerslider.ArrowButton
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import app.util.ResourceUtils
import views.TextViewUtils

class MottoBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : CardView(context, attrs, defStyleAttr) {
	private val iconView = ImageView(context)
	private val titleView = TextView(context)
	private val subtitleView = TextView(context)
	private val moreButton = ArrowButton(context)
	private val textContainer = LinearLayout(context)
	private val rootLayout = LinearLayout(context)

	init {
		cardElevation = ResourceUtils.dpFloat(0)
		radius = ResourceUtils.dpFloat(8)

		// Attributes are read by index within R.styleable.MottoBannerView: 1 is the icon, 3 the
		// title, 0 the subtitle and 2 the button text. A missing button text becomes empty.
		val a = context.obtainStyledAttributes(attrs, R.styleable.MottoBannerView, defStyleAttr, 0)

		iconView.setImageDrawable(ContextCompat.getDrawable(context, a.getResourceId(1, 0)))
		titleView.text = a.getString(3)
		subtitleView.text = a.getString(0)
		moreButton.setText(a.getString(2).orEmpty())
		// Recycling hands the TypedArray back, so every attribute must be read before this line.
		a.recycle()

		// styling stuff

		iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE

		titleView.typeface = FontUtils.getMediumTypeface(context)
		TextViewUtils.setTextColor(titleView, ContextCompat.getColor(context, 2131099907))
		titleView.textSize = 14f

		subtitleView.typeface = FontUtils.getLightTypeface(context)
		TextViewUtils.setTextColor(subtitleView, ContextCompat.getColor(context, 2131099838))
		subtitleView.textSize = 11f

		// Adding views

		textContainer.orientation = LinearLayout.VERTICAL
		textContainer.addView(titleView, LayoutParamsFactory.create(
			LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(),
			Gravity.TOP or Gravity.RIGHT,
			marginTop = 20
		))
		textContainer.addView(subtitleView, LayoutParamsFactory.create(
			LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(),
			Gravity.TOP or Gravity.RIGHT,
			marginTop = 5
		))
		// The button aligns left inside the column while the title and subtitle align right.
		textContainer.addView(moreButton, LayoutParamsFactory.create(
			LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(),
			marginTop = 30, gravity = Gravity.LEFT
		))

		// In right-to-left direction the first child added, the icon, sits on the right and the
		// text column sits to its left.
		rootLayout.orientation = LinearLayout.HORIZONTAL
		rootLayout.layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
		rootLayout.background = ContextCompat.getDrawable(context, 2131231001)
		rootLayout.layoutParams = LayoutParamsFactory.sized(
			LayoutParamsFactory.matchParent(), LayoutParamsFactory.matchParent()
		)
		// Width 0 with weight 1 gives the icon all the width that the text column leaves over.
		rootLayout.addView(
			iconView, LayoutParamsFactory.weighted(
				width = 0, height = LayoutParamsFactory.wrapContent(),
				weight = 1f, gravity = Gravity.CENTER,
				marginStart = 0, marginTop = 20, marginEnd = 16, marginBottom = 28
			)
		)
		rootLayout.addView(
			textContainer, LayoutParamsFactory.create(
				LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(),
				gravity = Gravity.TOP,
				marginStart = 12, marginTop = 16, marginBottom = 16
			)
		)

		addView(rootLayout)
	}

	/**
	 * Replaces any earlier listener on the button. The lambda runs on each tap.
	 */
	fun setOnMoreClickListener(listener: () -> Unit) {
		moreButton.setOnClickListener { listener() }
	}
}
