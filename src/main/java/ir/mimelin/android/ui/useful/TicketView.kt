/*
 * Shows one flight order as a card: the constructor inflates a layout resource into the card, and
 * bindTransaction fills its views from a Transaction. bindTransaction first calls initCard, then
 * replaces the layout params initCard set with margined ones. All text comes from the first
 * summary item, the passenger counts and the order number, while the carrier logo loads
 * asynchronously through Coil.
 */
package ir.mimelin.android.ui.useful

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import coil.Coil
import coil.request.ImageRequest
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.util.DimensionUtils

class TicketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardView(context, attrs) {

    init {
        // The layout is attached with this card as its parent, so every findViewById below
        // searches the inflated views.
        View.inflate(context, 2131558577, this)
    }


    @SuppressLint("SetTextI18n")
    fun bindTransaction(orderPreviewItem: Transaction?) {
        // The layoutParams that initCard sets are overwritten a few lines down, so only its click
        // and focus setup of card_person lasts.
        initCard()
        cardElevation = 0f
        radius = DimensionUtils.dpToPx(context, 8f).toFloat()

        // Margins of 8dp on the left, right and bottom but none on top, so cards stacked
        // vertically are separated by one 8dp gap.
        val orderPreviewItemlp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = DimensionUtils.dpToPxInt(context, 8)
            rightMargin = DimensionUtils.dpToPxInt(context, 8)
            bottomMargin = DimensionUtils.dpToPxInt(context, 8)
        }

        layoutParams = orderPreviewItemlp

        // Only the first summary item is read, and item is null when the list is empty or any link
        // in the chain is null.
        val item =
            orderPreviewItem?.detail?.info?.body?.summary?.items?.firstOrNull()
        findViewById<TextView>(R.id.txt_title).text =
            "پرواز " + item?.origin?.name + " به " + item?.destination?.name
        findViewById<TextView>(R.id.txt_sub_title).text = item?.carrier?.name

        val imageView = findViewById<ImageView>(R.id.img_brand)
        // The request is enqueued rather than run at once, so the logo can appear after
        // bindTransaction has returned.
        Coil.imageLoader(imageView.context)
            .enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(item?.carrier?.logoUrl)
                    .target(imageView)
                    .build()
            )
        // This walks the same chain as item above, so it shows that first item's date.
        findViewById<TextView>(R.id.txt_date).text =
            orderPreviewItem?.detail?.info?.body?.summary?.items?.firstOrNull()?.date

        // All three counters are hidden first, then each non-zero category shows its own. For
        // example, adult=2, child=1, newBorn=0 shows the adult and child counts. A missing count is
        // null, which is not equal to 0, so its branch also runs.
        listOf(R.id.txt_adult, R.id.txt_child, R.id.txt_new_born).forEach { findViewById<View>(it).visibility = View.GONE }
        if (orderPreviewItem?.detail?.info?.body?.summary?.passengerCounts?.adult?.toInt() != 0) {
            findViewById<AppCompatTextView>(R.id.txt_adult).let {
                it.visibility = View.VISIBLE
                it.text =
                    orderPreviewItem?.detail?.info?.body?.summary?.passengerCounts?.adult.toString()
            }
        }

        if (orderPreviewItem?.detail?.info?.body?.summary?.passengerCounts?.child?.toInt() != 0) {
            findViewById<AppCompatTextView>(R.id.txt_child).let {
                it.visibility = View.VISIBLE
                it.text =
                    orderPreviewItem?.detail?.info?.body?.summary?.passengerCounts?.child.toString()
            }
        }

        if (orderPreviewItem?.detail?.info?.body?.summary?.passengerCounts?.newBorn?.toInt() != 0) {
            findViewById<AppCompatTextView>(R.id.txt_new_born).let {
                it.visibility = View.VISIBLE
                it.text =
                    orderPreviewItem?.detail?.info?.body?.summary?.passengerCounts?.newBorn.toString()
            }
        }

        findViewById<TextView>(R.id.order_number).text =
            orderPreviewItem?.detail?.info?.body?.summary?.orderNumber


    }

    /**
     * Gives the card full parent width and wrapped height, and makes the inner card_person frame
     * respond to clicks and focus.
     */
    fun initCard() {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        findViewById<FrameLayout>(R.id.card_person).apply {
            isClickable = true
            isFocusable = true
            val outValue = TypedValue()
            this@TicketView.context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
            )
        }

    }
}
