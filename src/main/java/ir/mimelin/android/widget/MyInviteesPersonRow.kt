/*
 * Builds one row of an invitee list in code. The phone number sits at the top end, the date sits
 * level with it at the start, a second line sits under the phone, and an optional full-width
 * divider sits at the bottom. The children are created and added in the order their properties are
 * declared, and then a single ConstraintSet lays them out. setData fills in the texts and adds or
 * removes the divider.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import app.util.ResourceUtils
import views.TextViewUtils

class MyInviteesPersonRow(context: Context) : ConstraintLayout(context) {

	init {
		id = View.generateViewId()
		// Fixing the direction to left-to-right makes START and END below mean left and right even
		// in a right-to-left locale.
		layoutDirection = LAYOUT_DIRECTION_LTR
	}

	private val dateOrIdView: TextView = HSTextView(context, 2131296263, 12f, 2131099818)
			.apply {
				id = View.generateViewId()
				layoutParams = LayoutParamsFactory.create(LayoutParamsFactory.wrapContent, LayoutParamsFactory.wrapContent)

			}.also {
				addView(it)
			}

	private val phoneView = TextView(context)
			.apply {
				id = View.generateViewId()
				typeface = FontUtils.medium(context)
				TextViewUtils.setTextColor(this, ContextCompat.getColor(context, 2131099782))
				textSize = 16f
				layoutParams = LayoutParamsFactory.create(LayoutParamsFactory.wrapContent, LayoutParamsFactory.wrapContent)
			}.also {
				addView(it)
			}

	private val dateView = TextView(context)
			.apply {
				id = View.generateViewId()
				typeface = FontUtils.regular(context)
				TextViewUtils.setTextColor(this, ContextCompat.getColor(context, 2131099919))
				textSize = 12f
				gravity = Gravity.CENTER_VERTICAL
				layoutParams = LayoutParamsFactory.create(LayoutParamsFactory.wrapContent, LayoutParamsFactory.wrapContent)
			}.also {
				addView(it)
			}

	private val dividerView = ImageView(context).apply {
		id = View.generateViewId()
		layoutParams = LayoutParamsFactory.create(LayoutParamsFactory.matchParent, 1f)
		setImageDrawable(ContextCompat.getDrawable(context, 2131231205))
		scaleType = ImageView.ScaleType.FIT_XY
	}.also {
		addView(it)
	}

	/**
	 * Runs after all property initializers, so every child already has its id and has been added
	 * before the ConstraintSet clones the layout.
	 */
	init {
		applyConstraints()
	}

	fun setDateOrIdVisibility(status: Int) {
		dateOrIdView.visibility = status
	}

	private fun applyConstraints() {
		ConstraintSet().apply {
			clone(this@MyInviteesPersonRow)

			// Tying both the top and the bottom to phoneView centers dateView vertically on the
			// phone line.
			connect(dateView.id, TOP, phoneView.id, TOP)
			connect(dateView.id, BOTTOM, phoneView.id, BOTTOM)
			connect(dateView.id, START, PARENT_ID, START)
			setMargin(dateView.id, START, ResourceUtils.dp(16))

			connect(phoneView.id, TOP, PARENT_ID, TOP)
			connect(phoneView.id, END, PARENT_ID, END)
			setMargin(phoneView.id, TOP, ResourceUtils.dp(16))
			setMargin(phoneView.id, END, ResourceUtils.dp(16))

			connect(dateOrIdView.id, TOP, phoneView.id, BOTTOM)
			connect(dateOrIdView.id, END, PARENT_ID, END)
			setMargin(dateOrIdView.id, TOP, ResourceUtils.dp(4))
			setMargin(dateOrIdView.id, END, ResourceUtils.dp(16))

			// Connecting the top to dateOrIdView and the bottom to the parent places the divider
			// under the second line, and the start and end connections stretch it across the
			// width.
			connect(dividerView.id, TOP, dateOrIdView.id, BOTTOM)
			connect(dividerView.id, START, PARENT_ID, START)
			connect(dividerView.id, END, PARENT_ID, END)
			connect(dividerView.id, BOTTOM, PARENT_ID, BOTTOM)



			applyTo(this@MyInviteesPersonRow)
		}
	}

	/**
	 * dateOrId and date default to empty strings, so omitting them clears any text left from an
	 * earlier call.
	 */
	fun setData(phone: String, dateOrId: String = "", hasDivider: Boolean, date: String = "") {
		phoneView.text = phone
		dateOrIdView.text = dateOrId
		dateView.text = date

		// Re-adding only when the divider is detached means repeated calls with true never add it
		// twice, which addView rejects for a child that already has a parent.
		if (!hasDivider) {
			removeView(dividerView)
		} else if (dividerView.parent == null) {
			addView(dividerView)
		}
	}
}
