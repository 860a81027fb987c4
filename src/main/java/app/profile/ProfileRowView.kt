/*
 * Builds one profile row in code with ConstraintLayout: an icon, a title with an optional subtitle
 * and badge, and an arrow and an outlined action button sharing the end slot. The child views are
 * created once as fields through splitties' view factory, and root wires them together by
 * generated ids. bindRow refills those same views from a ProfileRowModel, so one row object can be
 * rebound, and it sends clicks on the row and on the action button to one callback.
 */
package app.profile

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.layout.createIconButton
import app.ui.layout.createOutlinedButton
import app.ui.layout.dpToPx
import app.util.FontUtils
import app.util.ViewExtensions
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.sections.profile.ProfileRowModel
import splitties.resources.color
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.existingOrNewId

class ProfileRowView(private val context: Context) : BaseFragment {

    val iconView: ImageView = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        isFocusable = false
        isClickable = false
        ViewExtensions.setImageTint(this, R.color.text_gray)
    }

    val titleView: TextView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        isFocusable = false
        isClickable = false
        setTextColor(context.color(R.color.text_black))
        textSize = 14f
        typeface = FontUtils.getTypeface(context)
    }

    val badgeView: ImageView = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        setImageResource(R.drawable.badge_circle_red)

        ViewExtensions.hide(this)
    }

    val subtitleView: TextView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        isFocusable = false
        isClickable = false
        setTextColor(context.color(R.color.text_gray))
        textSize = 12f
        typeface = FontUtils.getTypeface(context)
    }

    val arrowButton: MaterialButton = createIconButton(
        R.drawable.ic_next,
        tint = R.color.text_black,
        margin = dpToPx(12),
        background = android.R.color.transparent
    )

    /**
     * Its text starts as the reportCard string and is replaced only when a model supplies btnText.
     */
    val actionButton: MaterialButton = createOutlinedButton(
        text = R.string.reportCard,
        textColorRes = R.color.blue_text,
        fontRes = R.font.main_bold,
        textSize = 12f,
        strokeWidth = dpToPx(1),
        iconColorRes = R.color.text_gray
    )

    /**
     * Every child keeps View.NO_ID here, so existingOrNewId generates an id the first time a
     * constraint names a view, even one added later such as subtitleView.
     */
    override val root: ConstraintLayout = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        // Ripple feedback taken from the theme's selectable item background
        val value = TypedValue()
        // Passing true resolves theme references, so resourceId holds a drawable resource that
        // setBackgroundResource can use.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        setBackgroundResource(value.resourceId)
        setPadding(0, dip(16), 0, dip(16))

        addView(iconView, lParams(dip(24), dip(24)).apply {
            val margin = dip(16)
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            // marginStart only exists from API 17; older devices fall back to a left margin, which
            // equals start only in left-to-right text.
            if (Build.VERSION.SDK_INT >= 17) marginStart = margin else leftMargin = margin
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            validate()
        })

        addView(titleView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            // The title sits between the parent top and the subtitle's top, while the subtitle
            // hangs below the title, so the pair stays together when the subtitle is shown.
            bottomToTop = subtitleView.existingOrNewId
            val margin = dip(16)
            startToEnd = iconView.existingOrNewId
            if (Build.VERSION.SDK_INT >= 17) marginStart = margin else leftMargin = margin
            validate()
        })

        addView(badgeView, lParams(dip(18), dip(18)).apply {
            topToTop = titleView.existingOrNewId
            val margin = dip(8)
            startToEnd = titleView.existingOrNewId
            if (Build.VERSION.SDK_INT >= 17) marginStart = margin else leftMargin = margin
            validate()
        })

        addView(subtitleView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topToBottom = titleView.existingOrNewId
            topMargin = dip(4)
            // When titleView is gone, the 4dp gap collapses to zero.
            goneTopMargin = dip(0)
            startToStart = titleView.existingOrNewId
            validate()
        })

        addView(arrowButton, lParams(dip(24), dip(24)).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            val margin = dip(16)
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            if (Build.VERSION.SDK_INT >= 17) marginEnd = margin else rightMargin = margin
            validate()
        })

        // Shares the end anchor and vertical centering with arrowButton, so both occupy the same
        // slot; bindRow decides which of them are visible.
        addView(actionButton, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip(44)).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            val margin = dip(16)
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            if (Build.VERSION.SDK_INT >= 17) marginEnd = margin else rightMargin = margin
            validate()
        })
    }

    /**
     * Every branch sets both its shown and hidden state, so a reused row keeps nothing from a
     * previous model except the button text. Inside with, this is the model, which the click
     * lambdas pass on.
     */
    override fun bindRow(profileRowModel: ProfileRowModel, onClickListener: (View, ProfileRowModel) -> Unit) = with(profileRowModel) {
        titleView.text = title
        if (subTitle != null) {
            ViewExtensions.show(subtitleView)
            subtitleView.text = subTitle
        } else ViewExtensions.hide(subtitleView)
        iconView.setImageResource(icon)

        if (hasButton)
            ViewExtensions.show(actionButton)
        else ViewExtensions.hide(actionButton)

        val showArrowButton = hasArrow
        if (showArrowButton)
            ViewExtensions.show(arrowButton)
        else ViewExtensions.hide(arrowButton)

        // A null btnText leaves whatever text the button already had: first the reportCard string,
        // then any earlier model's text.
        if (btnText != null) {
            actionButton.setText(btnText!!)
        }


        // One optional color resource drives both the title color and the icon tint; without it
        // the title falls back to black and the icon to gray.
        if (titleAndIconColor != null)
            titleView.setTextColor(titleView.context.color(titleAndIconColor!!))
        else
            titleView.setTextColor(titleView.context.color(R.color.text_black))
        ViewExtensions.setImageTint(iconView, titleAndIconColor ?: R.color.text_gray)

        ViewExtensions.setVisible(badgeView, showBadge)

        // Listeners are replaced on each bind; the callback receives the clicked view, so it can
        // tell the row from the action button.
        root.setOnClickListener { v -> onClickListener(v, this) }
        actionButton.setOnClickListener { v -> onClickListener(v, this) }
    }

    /**
     * Must stay a getter: the field initializers above read ctx before this declaration runs, and
     * a backing field here would still be null then.
     */
    override val ctx: Context
        get() = context
}

/**
 * Truncates toward zero: 16dp at density 2.75 gives 44px, and 1dp at density 0.75 gives 0px.
 */
private fun View.dip(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
