/*
 * Builds one transaction list row in code through Splitties' Ui interface. A white
 * ConstraintLayout root holds title, amount, icon, date, description, a status icon and a divider
 * at the bottom. All views are created and constrained once in init. bind then fills them from a
 * Transaction and hides the divider for the last row. Amount and description are pinned to the
 * start edge and the icon to the end edge, and title and date stretch across the space between
 * them.
 */
package app.ui.sheet

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.resolveColor
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.widget.DividerView
import splitties.resources.color
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.existingOrNewId

class TransactionItemView(ctx: Context) : Ui {
    // region properties
    override val ctx: Context
    override val root: View

    val title: TextView
    val amount: TextView
    val icon: ImageView
    val date: TextView
    val description: TextView
    val statusIcon: ImageView
    val divider: DividerView
    // endregion

    // region initialization
    init {
        this.ctx = ctx
        // Every view starts with NO_ID. existingOrNewId generates an id the first time a
        // constraint refers to a view, so views that are referenced need no id here.
        title = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            typeface = FontUtils.getTextTypeface(context)
            setTextColor(context.color(R.color.blue))
            textSize = 14f
        }
        date = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            typeface = FontUtils.getTextTypeface(context)
            textSize = 11f
        }
        description = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            typeface = FontUtils.getTextTypeface(context)
            setTextColor(context.color(R.color.colorNickText))
            textSize = 11f
        }
        amount = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            typeface = FontUtils.getNumberTypeface(context)
            setTextColor(context.color(R.color.colorValue))
            textSize = 14f
        }
        icon = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
        }
        statusIcon = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
        }

        // Created directly instead of through viewFactory, so it gets the plain context.
        divider = DividerView(ctx)

        root = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setBackgroundColor(resolveColor(R.color.white))

            // A 24dp square icon at the top end. dip multiplies by density and truncates, so
            // dip(24) at density 2.625 is 63.0, which gives 63 px, and dip(5) at 1.33 is 6.65,
            // which gives 6 px.
            addView(icon, lParams(dip(24), dip(24)).apply {
                topToTop = PARENT_ID
                topMargin = dip(16)
                endToEnd = PARENT_ID
                setEndMarginCompat(dip(20))
                validate()
            })

            // Width 0 (matchConstraints) stretches the title between the amount's end plus 16dp
            // and the icon's start plus 32dp. amount is referenced before it is added, which works
            // because constraints resolve by id at layout time.
            addView(title, lParams(matchConstraints, WRAP_CONTENT).apply {
                topToTop = PARENT_ID
                topMargin = dip(16)
                endToStart = icon.existingOrNewId
                setEndMarginCompat(dip(32))
                startToEnd = amount.existingOrNewId
                setStartMarginCompat(dip(16))
                validate()
            })

            // The date sits under the title and fills the space from the description's end to the
            // status icon's start.
            addView(date, lParams(matchConstraints, WRAP_CONTENT).apply {
                topToBottom = title.existingOrNewId
                topMargin = dip(8)
                endToStart = statusIcon.existingOrNewId
                setEndMarginCompat(dip(8))
                startToEnd = description.existingOrNewId
                setStartMarginCompat(dip(16))
                validate()
            })

            // The status icon uses the same 32dp end gap before the icon as the title, so its end
            // lines up with the title's end.
            addView(statusIcon, lParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topToBottom = title.existingOrNewId
                topMargin = dip(8)
                endToStart = icon.existingOrNewId
                setEndMarginCompat(dip(32))
                validate()
            })

            // The amount is anchored at the top start and sets where the title begins.
            addView(amount, lParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topToTop = PARENT_ID
                topMargin = dip(16)
                startToStart = PARENT_ID
                setStartMarginCompat(dip(16))
                validate()
            })

            // The description hangs under the amount and sets where the date begins.
            addView(description, lParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topToBottom = amount.existingOrNewId
                topMargin = dip(8)
                startToStart = PARENT_ID
                setStartMarginCompat(dip(16))
                validate()
            })

            // The divider is placed under the date, not under the description, with 16dp insets on
            // both sides. Its height dimension is truncated to whole pixels, so 1.5 becomes 1.
            addView(divider, lParams(matchConstraints, context.resources.getDimension(R.dimen.divider_height).toInt()).apply {
                topToBottom = date.existingOrNewId
                topMargin = dip(16)
                startToStart = PARENT_ID
                setStartMarginCompat(dip(16))
                endToEnd = PARENT_ID
                setEndMarginCompat(dip(16))
                validate()
            })

            // Params created and validated but not attached to any view
            lParams(0, WRAP_CONTENT).validate()
        }
    }

    // Converts dp to px using the view's display density
    private fun View.dip(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    // Relative margins are only available from API 17 on
    private fun ConstraintLayout.LayoutParams.setStartMarginCompat(margin: Int) {
        // On older devices start therefore means left, even in a right-to-left locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            marginStart = margin
        } else {
            leftMargin = margin
        }
    }

    /**
     * End falls back to the right margin below API 17, in the same way as setStartMarginCompat.
     */
    private fun ConstraintLayout.LayoutParams.setEndMarginCompat(margin: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            marginEnd = margin
        } else {
            rightMargin = margin
        }
    }

    // Method to bind data to the views
    fun bind(transaction: Transaction?, isLastLine: Boolean) {
        // A null transaction leaves every text empty and uses the fallback colours.
        title.text = transaction?.title
        try {
            // If converting or formatting the amount throws NumberFormatException, the same toman
            // string is shown with 0 instead of failing the bind.
            amount.text = ctx.getString(R.string.value_toman_2, PriceFormatter.format(transaction?.amount?.toLong()))
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            amount.text = ctx.getString(R.string.value_toman_2, "0")
        }

        date.text = transaction?.date
        description.text = transaction?.description
        icon.setImageDrawable(ctx.getDrawableCompat(transaction?.iconRes ?: 0))
        // Every icon is tinted colorPrimary, whatever drawable the transaction supplies.
        icon.setColorFilter(ctx.getColorCompat(R.color.colorPrimary))
        // Each transaction can set its own date colour, and colorDateText is used when it sets
        // none.
        date.setTextColor(ctx.getColorCompat(transaction?.dateColorRes ?: R.color.colorDateText))
        statusIcon.setImageDrawable(ctx.getDrawableCompat(transaction?.statusIconRes ?: 0))
        // Only the last row drops its divider, so the list does not end with a line.
        if (isLastLine) divider.visibility = View.GONE
    }
    // endregion
}
