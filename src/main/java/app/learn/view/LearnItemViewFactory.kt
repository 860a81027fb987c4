/*
 * Builds learn-income list views in code with the Splitties view DSL. create returns a
 * LearnComponentView holding all click callbacks, while each other builder makes one unattached
 * piece from a single model object. Every text uses the app font from FontUtils, and sizes given
 * in dip scale with screen density.
 */
package app.learn.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.learn.model.IncomeLearnResponse
import app.util.FontUtils
import ir.mimelin.android.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.padding

/** Builds the learn card and its parts: the "new" badge, action rows and statistic rows. */
object LearnItemViewFactory {

    /**
     * The callbacks reach LearnComponentView unchanged; this onActionClick takes two strings,
     * whereas createActionItem's takes only the URL.
     */
    fun create(
        context: Context,
        onActionClick: (String, String) -> Unit,
        onMarkupClick: (IncomeLearnResponse.MoreAction, String) -> Unit,
        onVideoClick: (String) -> Unit,
        onImageClick: (String) -> Unit
    ): LearnItemView = LearnComponentView(context, onActionClick, onMarkupClick, onVideoClick, onImageClick)

    /** The badge over a new component's card (the card finds it by R.id.new_badge). */
    fun createNewBadge(context: Context): FrameLayout = context.frameLayout {
        // The text fills the frame both ways and is centred, so the badge's size comes from the
        // layout params of whoever adds the frame.
        add(textView {
            text = context.getString(R.string.learn_new_badge)
            setTextColor(Color.WHITE)
            textSize = 12f
            typeface = FontUtils.typeface(context)
            gravity = Gravity.CENTER
            // Each badge gets its own GradientDrawable with 8dp corners, so badges share no
            // drawable state.
            background = GradientDrawable().apply {
                cornerRadius = dip(8).toFloat()
                setColor(color(R.color.learn_reward_start))
            }
        }, lParams(matchParent, matchParent))
    }

    /** One action of a component: title, description and a button that opens its URL. */
    fun createActionItem(
        context: Context,
        action: IncomeLearnResponse.Action,
        isPositive: Boolean,
        showDivider: Boolean,
        onActionClick: (String) -> Unit
    ): View = context.verticalLayout {
        add(horizontalLayout {
            gravity = Gravity.CENTER_VERTICAL
            add(verticalLayout {
                add(textView {
                    text = action.title
                    textSize = 14f
                    typeface = FontUtils.typeface(context)
                }, lParams(matchParent, wrapContent))
                add(textView {
                    text = action.description
                    textSize = 12f
                    setTextColor(color(R.color.text_secondary))
                    typeface = FontUtils.typeface(context)
                }, lParams(matchParent, wrapContent))
            }, lParams(0, wrapContent) { weight = 1f })
            add(textView {
                text = action.buttonText
                textSize = 12f
                padding = dip(8)
                typeface = FontUtils.typeface(context)
                // isPositive only changes the colour; the click works the same either way.
                setTextColor(color(if (isPositive) R.color.learn_reward_start else R.color.text_secondary))
                // Without an actionUrl no listener is set, so the button text shows but does
                // nothing when tapped.
                action.actionUrl?.let { url -> setOnClickListener { onActionClick(url) } }
            }, lParams(wrapContent, wrapContent))
        }, lParams(matchParent, wrapContent))
        // The 1dp divider sits 16dp below the row and is added only when showDivider is true.
        if (showDivider) {
            add(View(context).apply { setBackgroundResource(R.drawable.statistic_divider) },
                lParams(matchParent, dip(1)) { topMargin = dip(16) })
        }
    }

    /** One statistic of a component: its title, and its value with the unit. */
    fun createStatisticItem(context: Context, statistic: IncomeLearnResponse.Statistic): Ui = object : Ui {
        override val ctx: Context = context
        override val root: View = context.horizontalLayout {
            gravity = Gravity.CENTER_VERTICAL
            add(textView {
                text = statistic.title
                textSize = 13f
                typeface = FontUtils.typeface(context)
            }, lParams(0, wrapContent) { weight = 1f })
            add(textView {
                // Null parts are dropped before joining: value "12" with unit "%" gives "12 %", a
                // null unit gives "12", and both null give empty text.
                text = listOfNotNull(statistic.value, statistic.unit).joinToString(" ")
                textSize = 13f
                typeface = FontUtils.typeface(context)
            }, lParams(wrapContent, wrapContent))
        }
    }
}
