/*
 * A row that shows one day's profit: a date with a title under it on the right, a bold amount on
 * the left, and a divider below. setValue fills all three text views from a DailyProfit. The date
 * comes from shifting the current time by dayOffset whole days, and offsets 0 and -1 get fixed
 * labels instead of a formatted Jalali date.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import user.DailyProfitResponse
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import views.TextViewUtils
import java.util.Date

class DailyIncomeRow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val dateView: TextView =
        TextView(context).apply {
            typeface = FontUtils.regularTypeface(context)
            textSize = 16f
            TextViewUtils.setTextColor(this, ContextCompat.getColor(context, 2131099701))
        }
    private val titleView: TextView =
        TextView(context).apply {
            typeface = FontUtils.regularTypeface(context)
            textSize = 12f
            TextViewUtils.setTextColor(this, ContextCompat.getColor(context, 2131099844))
        }
    private val amountView: TextView =
        TextView(context).apply {
            typeface = FontUtils.boldTypeface(context)
            textSize = 12f
            TextViewUtils.setTextColor(this, ContextCompat.getColor(context, 2131099879))
        }


    init {
        setPadding(ResourceUtils.dpToPx(16), 0, ResourceUtils.dpToPx(16), 0)
        orientation = VERTICAL
        // The padding is horizontal only, so the height comes from the content and the divider's
        // 10 top margin.
        setBackgroundColor(ContextCompat.getColor(context, 2131099907))

        val rowLayout = LinearLayout(context)
        // The amount is added first. The date-and-title column added after it takes the remaining
        // width through weight 1 and aligns its children to the right.
        rowLayout.addView(
            amountView,
            LayoutParamsFactory.linearWithGravity(
                LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(),
                Gravity.CENTER_VERTICAL or Gravity.LEFT
            )
        )

        val firstRowLayout = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        firstRowLayout.addView(
            dateView,
            LayoutParamsFactory.linearWithGravity(
                LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(),
                Gravity.CENTER_VERTICAL or Gravity.RIGHT
            )
        )
        firstRowLayout.addView(
            titleView,
            LayoutParamsFactory.linearWithGravity(
                LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(),
                Gravity.CENTER_VERTICAL or Gravity.RIGHT
            )
        )
        rowLayout.addView(
            firstRowLayout,
            LayoutParamsFactory.linearWeighted(
                0, LayoutParamsFactory.wrapContent(), 1f, Gravity.CENTER_VERTICAL or Gravity.RIGHT
            )
        )

        addView(rowLayout, LayoutParamsFactory.linear(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()))
        // A 1-high divider under the row, 10 below it.
        addView(
            DividerView(context),
            LayoutParamsFactory.linearWithMargins(LayoutParamsFactory.matchParent(), 1, top = 10f)
        )
    }


    fun setValue(dailyProfit: DailyProfitResponse.DailyProfit) {
        titleView.text = dailyProfit.title
        // The amount is divided by 10 before formatting; for example, 12340 passes 1234 to
        // PriceFormatter.format, whose result fills the format string.
        amountView.text = context.getString(
            2131951996,
            PriceFormatter.format(dailyProfit.amount / 10)
        )
        // Today's date moved by the given number of days
        val date = Date().apply {
            // A null offset counts as 0. The Long conversion comes before the multiplication, so a
            // shift such as -1 day, which is -86,400,000 ms, is computed in Long.
            time += (dailyProfit.dayOffset ?: 0).toLong() * 24 * 60 * 60 * 1000
        }
        // Built on every call, even when the when below picks a fixed label.
        val jalaliDate = PriceFormatter.JalaliDate(date)
        // The match uses the raw dayOffset, so a null offset falls to else and shows today's
        // formatted date, while 0 shows a string resource.
        dateView.text = when (dailyProfit.dayOffset) {
            0 -> context.getString(2131953196)
            -1 -> "دیروز"
            else -> jalaliDate.format()
        }
    }
}
