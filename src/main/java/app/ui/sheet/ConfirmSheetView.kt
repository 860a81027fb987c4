/*
 * Builds a confirmation bottom sheet entirely in code, with a title, a description and two buttons
 * in a right-to-left ConstraintLayout hosted by a BottomSheetDialog. Every view and the dialog are
 * created during construction, and the init block installs the layout and expands the sheet.
 * Callers set texts and click callbacks through the ConfirmSheet methods, then call show. The
 * buttons do not close the sheet themselves, so callers call dismiss.
 */
package app.ui.sheet

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.extensions.ViewIds
import splitties.dimensions.dip
import app.flight.model.LayoutParamsFactory
import colors.ColorResolver
import app.util.FontUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.R as MaterialR
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

class ConfirmSheetView(override val ctx: Context) : ConfirmSheet {

    /**
     * Created with the app's bottom sheet theme; it only receives its content in the init block.
     */
    private val dialog = BottomSheetDialog(ctx, R.style.AppBottomSheetDialogTheme)

    /**
     * Its id starts as View.NO_ID; the description's constraint gets its anchor id through
     * ViewIds.idOrNew(titleView).
     */
    private val titleView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        textSize = 14f
        typeface = FontUtils.titleFont(ctx)
        setTextColor(ColorResolver.color(context, R.color.black))
    }

    private val descriptionView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        textSize = 12f
        typeface = FontUtils.bodyFont(ctx)
        setTextColor(ColorResolver.color(context, R.color.black))
    }

    /**
     * The radius comes from the normal_height dimension, the same value used for the height below;
     * getDimension returns pixels as a float, which toInt truncates.
     */
    private val acceptButton = run {
        val radius = ctx.resources.getDimension(R.dimen.normal_height).toInt()
        MaterialButton(
            MaterialComponentsStyles(ctx).ctx.wrapCtxIfNeeded(0),
            null,
            MaterialR.attr.Widget_MaterialComponents_Button_UnelevatedButton
        ).apply {
            id = View.NO_ID
            id = View.NO_ID
            includeFontPadding = false
            setTextColor(ColorResolver.color(context, R.color.button_accept_text))
            typeface = ResourcesCompat.getFont(context, R.font.iran_yekan)
            textSize = 14f
            // Zeroing MaterialButton's vertical insets lets the background fill the whole height
            // set below instead of leaving empty bands.
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.button_ripple)
            cornerRadius = radius
            setHeight(context.resources.getDimension(R.dimen.normal_height).toInt())
            // The tint is grey_700 while enabled; the negated state_enabled entry matches disabled
            // buttons, which get button_disabled.
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(ContextCompat.getColor(context, R.color.grey_700), ContextCompat.getColor(context, R.color.button_disabled))
            )
        }
    }

    /**
     * Built like the accept button; only the text colour resource differs.
     */
    private val cancelButton = run {
        val radius = ctx.resources.getDimension(R.dimen.normal_height).toInt()
        MaterialButton(
            MaterialComponentsStyles(ctx).ctx.wrapCtxIfNeeded(0),
            null,
            MaterialR.attr.Widget_MaterialComponents_Button_UnelevatedButton
        ).apply {
            id = View.NO_ID
            id = View.NO_ID
            includeFontPadding = false
            setTextColor(ColorResolver.color(context, R.color.button_cancel_text))
            typeface = ResourcesCompat.getFont(context, R.font.iran_yekan)
            textSize = 14f
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.button_ripple)
            cornerRadius = radius
            setHeight(context.resources.getDimension(R.dimen.normal_height).toInt())
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(ContextCompat.getColor(context, R.color.grey_700), ContextCompat.getColor(context, R.color.button_disabled))
            )
        }
    }

    /**
     * Right-to-left direction maps every start edge to the right. The texts start 24dp from the
     * right edge, the cancel button 44dp, and the accept button sits to the cancel button's left.
     */
    private val layoutUi = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        addView(titleView, LayoutParamsFactory.createConstraintParams(this, WRAP_CONTENT, WRAP_CONTENT).apply {
            topToTop = PARENT_ID
            // dip converts dp to pixels, so dip(20) is 40px on a 2.0 density screen.
            topMargin = this@ConfirmSheetView.dip(20)
            startToStart = PARENT_ID
            val startMargin = this@ConfirmSheetView.dip(24)
            // marginStart exists only from API 17; older versions use leftMargin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = startMargin else leftMargin = startMargin
            validate()
        })

        // MATCH_CONSTRAINT with start and end both tied to the parent stretches the description
        // between the 24dp margins, so long text wraps.
        addView(descriptionView, LayoutParamsFactory.createConstraintParams(this, MATCH_CONSTRAINT, WRAP_CONTENT).apply {
            topToBottom = ViewIds.idOrNew(titleView)
            topMargin = this@ConfirmSheetView.dip(16)
            startToStart = PARENT_ID
            val startMargin = this@ConfirmSheetView.dip(24)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = startMargin else leftMargin = startMargin
            endToEnd = PARENT_ID
            val endMargin = this@ConfirmSheetView.dip(24)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd = endMargin else rightMargin = endMargin
            validate()
        })

        // The cancel button's 16dp bottom margin to the parent marks where the sheet's content
        // ends.
        addView(cancelButton, LayoutParamsFactory.createConstraintParams(this, WRAP_CONTENT, WRAP_CONTENT).apply {
            topToBottom = ViewIds.idOrNew(descriptionView)
            topMargin = this@ConfirmSheetView.dip(16)
            startToStart = PARENT_ID
            val startMargin = this@ConfirmSheetView.dip(44)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = startMargin else leftMargin = startMargin
            bottomToBottom = PARENT_ID
            bottomMargin = this@ConfirmSheetView.dip(16)
            validate()
        })

        // The accept button sits next to the cancel button and is aligned with it
        addView(acceptButton, LayoutParamsFactory.createConstraintParams(this, WRAP_CONTENT, WRAP_CONTENT).apply {
            topToTop = ViewIds.idOrNew(cancelButton)
            bottomToBottom = ViewIds.idOrNew(cancelButton)
            // startToEnd places the accept button past the cancel button's end edge, which in RTL
            // is its left side, 16dp apart.
            startToEnd = ViewIds.idOrNew(cancelButton)
            val startMargin = this@ConfirmSheetView.dip(16)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = startMargin else leftMargin = startMargin
            bottomToBottom = PARENT_ID
            bottomMargin = this@ConfirmSheetView.dip(16)
            validate()
        })
    }

    private var behavior: BottomSheetBehavior<*>

    /**
     * Must stay below the layoutUi declaration, because properties and init blocks run in source
     * order and earlier the layout would still be null.
     */
    init {
        dialog.setContentView(layoutUi)
        // setContentView wraps the layout in the dialog's sheet container, whose behaviour is read
        // here, so this must follow setContentView. Expanding opens the full sheet rather than a
        // peek.
        behavior = BottomSheetBehavior.from(layoutUi.parent as View)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override val root: View = layoutUi

    override fun setTexts(title: String, description: String, titleBtnAccept: String, titleBtnCancel: String) {
        titleView.text = title
        descriptionView.text = description
        acceptButton.text = titleBtnAccept
        cancelButton.text = titleBtnCancel
    }

    override fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Each call replaces the earlier listeners; neither callback dismisses the dialog.
     */
    override fun setButtonListeners(onBtnAcceptListener: () -> Unit, onBtnCancelListener: () -> Unit) {
        acceptButton.setOnClickListener { onBtnAcceptListener() }
        cancelButton.setOnClickListener { onBtnCancelListener() }
    }

    override fun show() {
        dialog.show()
    }

}
