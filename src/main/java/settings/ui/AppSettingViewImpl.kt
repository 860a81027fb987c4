/*
 * Builds one settings row in code: a ConstraintLayout with the theme's selectable background, a
 * title with a subtitle below it, a switch at the end that starts hidden, and a divider along the
 * bottom. Every view is created and constrained in init, so root can be used as soon as the object
 * exists. setContent fills the texts and sets the switch and divider visibility, and
 * setOnClickListener routes row taps and switch changes into one callback.
 */
package settings.ui

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import app.ui.extensions.getOrCreateViewId
import ir.mimelin.android.R
import app.ui.layout.createDivider
import app.util.dpToPx
import app.flight.model.LayoutParamsFactory
import colors.ColorResolver
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import app.util.FontUtils
import app.util.hairlineWidth
import app.util.hide
import app.util.setVisible

class AppSettingViewImpl(override val ctx: Context) : AppSettingView {
    private val titleView: TextView
    private val subtitleView: TextView
    private val switchView: SwitchCompat
    private val dividerView: View
    override val root: ConstraintLayout

    init {
        // Views start with NO_ID; the constraints below take their anchor ids from
        // getOrCreateViewId.
        titleView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setTextColor(ColorResolver.resolveColor(context, R.color.colorLabelBlack))
            textSize = 14f
            typeface = FontUtils.getTypeface(context)
        }

        subtitleView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setTextColor(ColorResolver.resolveColor(context, R.color.simaText))
            textSize = 12f
            typeface = FontUtils.getTypeface(context)
        }

        // The switch starts hidden, so a row shows no switch until setContent asks for one.
        switchView = SwitchCompat(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            hide()
        }

        dividerView = createDivider()

        // Title and subtitle stacked at the start, switch at the end, divider along the bottom.
        val layout = ConstraintLayout(ctx.wrapCtxIfNeeded(0))
        layout.id = View.NO_ID
        val outValue = TypedValue()
        // Resolving with true follows attribute references down to a drawable resource id, which
        // gives the whole row the theme's touch feedback.
        layout.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        layout.setBackgroundResource(outValue.resourceId)

        val titleParams = LayoutParamsFactory.create(layout, MATCH_CONSTRAINT, WRAP_CONTENT)
        val titleStartMargin = dpToPx(16)
        titleParams.startToStart = PARENT_ID
        val sdkInt = Build.VERSION.SDK_INT
        // marginStart exists only from API 17 on; older versions fall back to leftMargin, which
        // does not mirror in right-to-left layouts.
        if (sdkInt >= 17) titleParams.marginStart = titleStartMargin else titleParams.leftMargin = titleStartMargin
        val titleTopMargin = dpToPx(8)
        titleParams.topToTop = PARENT_ID
        titleParams.topMargin = titleTopMargin
        val titleEndMargin = dpToPx(8)
        val titleGoneEndMargin = dpToPx(16)
        // The title stops 8 dp before the switch. While the switch is GONE, the 16 dp
        // goneEndMargin applies instead, measured from where the switch collapses at the parent's
        // end.
        titleParams.endToStart = switchView.getOrCreateViewId()
        if (sdkInt >= 17) titleParams.marginEnd = titleEndMargin else titleParams.rightMargin = titleEndMargin
        titleParams.goneEndMargin = titleGoneEndMargin
        // validate() resolves the constraint fields before the params are used in addView.
        titleParams.validate()
        layout.addView(titleView, titleParams)

        val subtitleParams = LayoutParamsFactory.create(layout, MATCH_CONSTRAINT, WRAP_CONTENT)
        // Each margin is read from the fresh params and written back unchanged, so only the
        // anchors change. The subtitle spans the title's start and end and sits directly below it.
        val subtitleStartMargin = if (sdkInt >= 17) subtitleParams.marginStart else subtitleParams.leftMargin
        val subtitleGoneStartMargin = subtitleParams.goneStartMargin
        subtitleParams.startToStart = titleView.getOrCreateViewId()
        if (sdkInt >= 17) subtitleParams.marginStart = subtitleStartMargin else subtitleParams.leftMargin = subtitleStartMargin
        subtitleParams.goneStartMargin = subtitleGoneStartMargin
        val subtitleTopMargin = subtitleParams.topMargin
        val subtitleGoneTopMargin = subtitleParams.goneTopMargin
        subtitleParams.topToBottom = titleView.getOrCreateViewId()
        subtitleParams.topMargin = subtitleTopMargin
        subtitleParams.goneTopMargin = subtitleGoneTopMargin
        val subtitleEndMargin = if (sdkInt >= 17) subtitleParams.marginEnd else subtitleParams.rightMargin
        val subtitleGoneEndMargin = subtitleParams.goneEndMargin
        subtitleParams.endToEnd = titleView.getOrCreateViewId()
        if (sdkInt >= 17) subtitleParams.marginEnd = subtitleEndMargin else subtitleParams.rightMargin = subtitleEndMargin
        subtitleParams.goneEndMargin = subtitleGoneEndMargin
        // The 8 dp above the title and the 16 dp below the subtitle frame the row's text
        // vertically.
        val subtitleBottomMargin = dpToPx(16)
        subtitleParams.bottomToBottom = PARENT_ID
        subtitleParams.bottomMargin = subtitleBottomMargin
        subtitleParams.validate()
        layout.addView(subtitleView, subtitleParams)

        val switchParams = LayoutParamsFactory.create(layout, WRAP_CONTENT, WRAP_CONTENT)
        val switchTopMargin = switchParams.topMargin
        // Constraining to both the parent top and bottom centres the switch vertically.
        switchParams.topToTop = PARENT_ID
        switchParams.topMargin = switchTopMargin
        val switchBottomMargin = switchParams.bottomMargin
        switchParams.bottomToBottom = PARENT_ID
        switchParams.bottomMargin = switchBottomMargin
        val switchEndMargin = dpToPx(16)
        switchParams.endToEnd = PARENT_ID
        if (sdkInt >= 17) switchParams.marginEnd = switchEndMargin else switchParams.rightMargin = switchEndMargin
        switchParams.validate()
        layout.addView(switchView, switchParams)

        // The divider is full width and one hairline tall, and is pinned only to the bottom edge.
        val dividerParams = LayoutParamsFactory.create(layout, MATCH_PARENT, layout.context.hairlineWidth())
        dividerParams.bottomToBottom = PARENT_ID
        dividerParams.validate()
        layout.addView(dividerView, dividerParams)

        root = layout
    }

    override fun setOnClickListener(onClickListener: (Boolean) -> Unit) {
        // A tap on the row passes true and does not flip the switch. Any checked change passes
        // false, whether it comes from the user, from toggle, or from setContent setting isChecked
        // after this listener is in place.
        root.setOnClickListener { onClickListener.invoke(true) }
        switchView.setOnCheckedChangeListener { _, _ -> onClickListener.invoke(false) }
    }

    override fun setContent(@StringRes title: Int, @StringRes subTitle: Int, hasSwitch: Boolean, hasDivider: Boolean, switchState: Boolean) {
        titleView.setText(title)
        subtitleView.setText(subTitle)
        switchView.setVisible(hasSwitch)
        dividerView.setVisible(hasDivider)
        switchView.isChecked = switchState
    }

    /**
     * Flipping the switch fires the checked-change listener, which reports false.
     */
    override fun toggle() {
        switchView.toggle()
    }
}
