/*
 * Builds a credit screen in code: a card image with the holder name and amount on it, an increase
 * button, and a white card that holds a heading, a paged transaction list and an empty-state
 * block. A caller first calls pickCreditAmount to create the adapter, then showCredits for the
 * first page and updateCredits for each later page. Both of these edit the shared items list and
 * notify the adapter. The adapter asks for the next page when it binds a trailing loader row,
 * which is added only after a page of exactly ten items. The loadingMore flag holds off further
 * requests until the next showCredits or updateCredits call clears it.
 */
package app.cart.summary

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import model.TransactionItem
import app.ui.layout.createOutlinedButton
import app.ui.layout.dpToPx
import app.ui.params.RecyclerLayoutParams
import app.util.PriceFormatter.addCommaAtLeft
import app.util.PriceFormatter.addSpaceAfterFourNumberAtLeft
import app.util.PriceFormatter.appendRightBuilder
import app.util.applyTint
import app.util.bodyFont
import app.util.captionFont
import app.util.colorValue
import app.util.concat
import app.util.resolveColor
import app.util.show
import app.util.stringValue
import app.util.titleFont
import com.google.android.material.button.MaterialButton
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.core.add
import splitties.views.dsl.core.endMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.startMargin
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.recyclerview.recyclerView
import splitties.views.recyclerview.verticalLayoutManager
import splitties.views.textColor

class CreditCardView(private val context: Context): CreditView {

    /**
     * Returns the constructor context, so the view builders below can use it while the other
     * properties are still being initialized.
     */
    override val ctx: Context
        get() = context

    /**
     * Set only in pickCreditAmount; showCredits and updateCredits both read it, so calling either
     * one first throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CreditAdapter

    /**
     * Row model for the list; viewType is what getItemViewType returns and what onCreateViewHolder
     * switches on: 1 for a transaction row and 2 for the loader row.
     */
    sealed class ListItem(val viewType: Int) {
        data class CreditItem(val data: TransactionItem) : ListItem(viewType = Companion.viewType) {
            /**
             * Kept on the companion so onCreateViewHolder can match it as a value without needing
             * an instance of the row.
             */
            companion object {
                val viewType: Int
                    get() = 1
            }
        }
        object LoadMoreItem : ListItem(viewType = 2)
    }

    /**
     * Backing list that CreditAdapter reads directly; every change made to it here is paired with
     * a notify call so the RecyclerView stays in step.
     */
    var items = arrayListOf<ListItem>()

    private val numberText: TextView = ctx.textView {
        typeface = titleFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        textColor = color(R.color.colorWhite)
        textDirection = View.TEXT_DIRECTION_INHERIT
    }

    private val nameText: TextView = ctx.textView {
        typeface = bodyFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        textColor = color(R.color.colorWhite)
        gravity = Gravity.RIGHT
    }

    /**
     * Sits at the bottom end of the card image; submitCard fills it with the styled amount.
     */
    private val amountText: TextView = ctx.textView {
        typeface = bodyFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        textColor = color(R.color.colorWhite)
    }

    private val increaseButton: MaterialButton = createOutlinedButton(text = R.string.increase,
        backgroundColorStateList = ContextCompat.getColorStateList(context, R.color.colorMainBlue),
        strokeWidth = 2,
        cornerRadius = dpToPx(10),
        strokeColorRes = R.color.colorMainBlue,
        textColorRes = R.color.colorMainBlue,
        icon = R.drawable.credit_icon
    )

    /**
     * Heading above the list; the plus drawable is tinted to the text colour and placed on the
     * right at its intrinsic size.
     */
    private val addCardText: TextView = ctx.textView {
        text = stringValue(R.string.card_already_added)
        typeface = titleFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textColor = color(R.color.colorBlackFont)
        compoundDrawablePadding = dip(8)
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_plus)
        drawable?.applyTint(colorValue(R.color.colorBlackFont))
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

    /**
     * Starts hidden; showCredits calls show() on it only when the first page is empty.
     */
    val emptyLayout: LinearLayout = ctx.verticalLayout {
        gravity = Gravity.CENTER
        visibility = View.GONE

        add(imageView {
            setImageResource(R.drawable.ic_empty_box)
        }, lParams(WRAP_CONTENT, WRAP_CONTENT))

        add(textView {
            text = stringValue(R.string.no_card)
            textColor = color(R.color.colorGreyFont)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }, lParams(WRAP_CONTENT, WRAP_CONTENT) {
            topMargin = dip(8)
        })
    }

    /**
     * Hidden until showCredits receives a non-empty page.
     */
    private val recyclerView: RecyclerView = ctx.recyclerView {
        layoutManager = verticalLayoutManager()
        isVerticalScrollBarEnabled = false
        visibility = View.GONE
    }

    /**
     * Declared after the views it adds, because property initializers run in declaration order and
     * moving it above them would reach them before they exist. The layout is forced right-to-left,
     * so start margins fall on the right side.
     */
    override val root: LinearLayout = ctx.verticalLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        backgroundColorResource = R.color.colorWhiteBackground

        add(constraintLayout {
            add(imageView {
                setImageResource(R.drawable.credit_card)
                adjustViewBounds = true
            }, lParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT) {
                topOfParent()
                bottomOfParent()
                // Both sizes are MATCH_CONSTRAINT, so the image spans the parent minus 16dp on
                // each side and its height is width times 124/328; for example, 328dp wide gives
                // 124dp tall.
                dimensionRatio = "328:124"
                startOfParent(dip(16))
                endOfParent(dip(16))
            })

            add(amountText, lParams(WRAP_CONTENT, WRAP_CONTENT) {
                endOfParent(dip(32))
                bottomOfParent(dip(16))
            })

            add(nameText, lParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, WRAP_CONTENT) {
                startOfParent(dip(32))
                bottomOfParent(dip(16))
                // The name fills the space from the start edge up to the amount, so a long name
                // cannot run over it.
                endToStartOf(amountText)
            })
        }, lParams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(16)
        })

        add(increaseButton, lParams(MATCH_PARENT, dimen(R.dimen.button_height)) {
            startMargin = dip(16)
            endMargin = dip(16)
            topMargin = dip(16)
        })

        // Holds the heading, the list and the empty block inside the white CardView; the two calls
        // below make only one of the last two visible.
        val cardContent = verticalLayout {
            add(addCardText, lParams(MATCH_PARENT, WRAP_CONTENT) {
                gravity = Gravity.TOP or Gravity.END
                topMargin = dip(16)
                startMargin = dip(16)
            })

            add(recyclerView, lParams(MATCH_PARENT, WRAP_CONTENT) {
                topMargin = dip(16)
                bottomMargin = dip(16)
            })

            add(emptyLayout, lParams(MATCH_PARENT, MATCH_PARENT) {
                gravity = Gravity.CENTER
                topMargin = dip(16)
                bottomMargin = dip(16)
            })
        }

        add(CardView(ctx).apply {
            backgroundColor = colorValue(R.color.colorWhite)
            add(cardContent, lParams(MATCH_PARENT, MATCH_PARENT))
        }, lParams(MATCH_PARENT, MATCH_PARENT) {
            topMargin = dip(24)
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun showCredits(creditData: ArrayList<TransactionItem>) {
        if (creditData.size > 0){
            val baseData = creditData.map {
                // The cast widens each row to ListItem so that rows of either kind can share one
                // list.
                ListItem.CreditItem(it) as ListItem
            }

            val concatData = baseData.concat()
            items.clear()
            adapter.loadingMore = false
            items.addAll(concatData)
            adapter.notifyDataSetChanged()

            recyclerView.show()

            // a full page of ten items means another page may follow
            if (creditData.size == 10){
                val loadMoreItem = ListItem.LoadMoreItem
                items.add(loadMoreItem)
                adapter.notifyItemInserted(items.size)
            }
        }else{
            emptyLayout.show()
        }
    }

    override fun submitCard(cardNumber: String, name: String, creditAmount: String) {
        val cardNumberFormatted = cardNumber.addSpaceAfterFourNumberAtLeft()

        numberText.text = cardNumberFormatted
        nameText.text = name
        // The amount is trimmed and parsed as a Long, so text that is not a whole number after
        // trimming throws NumberFormatException. The number is drawn in the title font at 20sp,
        // followed by the currency word in the caption font at 12sp.
        amountText.text = creditAmount.trim().toLong().addCommaAtLeft().appendRightBuilder(
            rightText = " ${ctx.getString(R.string.tomman)}",
            foregroundColor = ctx.resolveColor(R.color.colorWhite),
            backgroundColor = ctx.resolveColor(R.color.colorWhite),
            leftFont = titleFont(ctx),
            rightFont = captionFont(ctx),
            leftSize = 20f,
            rightSize = 12f
        )
    }

    /**
     * Wires the callback to clicks on the increase button; a later call replaces the earlier
     * listener.
     */
    override fun setOnRetryListener(listenerIncreaseCredit: () -> Unit) {
        increaseButton.setOnClickListener {
            listenerIncreaseCredit.invoke()
        }
    }

    override fun pickCreditAmount(
        context: Context,
        loadMoreListener: (Int) -> Unit,
        lastPage: Boolean
    ) {
        // lastPage stays fixed for this adapter's whole life, and when it is true the loader row
        // never triggers a request. Calling this again builds a new adapter with pageIndex back at
        // 0.
        adapter = CreditAdapter(context, loadMoreListener, lastPage)
        recyclerView.adapter = adapter
    }

    /**
     * Appends a later page. loadingMore is cleared first, whatever the page holds, so a following
     * loader bind can request again.
     */
    override fun updateCredits(creditData: ArrayList<TransactionItem>) {
        adapter.loadingMore = false
        if (creditData.size > 0){
            val baseData = creditData.map {
                ListItem.CreditItem(it) as ListItem
            }

            val concatData = baseData.concat()
            val oldSize = items.size

            // A trailing loader row is removed before the new rows are added so it can be put back
            // at the end; after removal, its old index equals items.size.
            if (items[items.lastIndex].viewType == ListItem.LoadMoreItem.viewType) {
                items.removeAt(items.lastIndex)
                adapter.notifyItemRemoved(items.size)
            }

            items.addAll(concatData)
            // Worked example: 10 rows plus the loader make 11. Removing the loader gives 10 and
            // adding 10 gives 20, so the range starts at 20 - 10 = 10 with a count of 10.
            adapter.notifyItemRangeInserted(items.size - concatData.size, concatData.size)

            // Only a full page of ten puts the loader back, at index 20 in the example above.
            if (creditData.size == 10){
                val loadMoreItem = ListItem.LoadMoreItem
                items.add(loadMoreItem)
                adapter.notifyItemInserted(items.lastIndex)
            }
        }else{
            // An empty page ends paging. The loader is dropped, so loadMoreListener is not called
            // again until showCredits adds a new loader.
            if (items[items.lastIndex].viewType == ListItem.LoadMoreItem.viewType) {
                items.remove(items[items.lastIndex])
                adapter.notifyItemRemoved(items.size)
            }
        }
    }

    private inner class CreditAdapter(private val context: Context
                                      , private val loadMoreListener: (Int) -> Unit
                                      , val lastPage: Boolean
    )
        : RecyclerView.Adapter<RecyclerView.ViewHolder>()
    {

        /**
         * Only ever incremented, inside onBindViewHolder; showCredits does not reset it.
         */
        private var pageIndex: Int = 0

        /**
         * Set when a page is requested and cleared by showCredits or updateCredits, so rebinding
         * the loader row while a page is on its way does not request the same page twice.
         */
        var loadingMore: Boolean = false

        override fun getItemCount(): Int = items.size

        /**
         * Returns 1 or 2 from the row's ListItem, which picks the branch used in
         * onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int = items[position].viewType

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            when(viewHolder){
                is CreditViewHolder -> {
                    val item = items[position]
                    viewHolder.bind(item)
                }
            }

            // Binding the trailing loader row advances pageIndex and asks for that page once until
            // the next page arrives, so the first request is for page 1.
            if (position == items.size - 1 && items[position] is ListItem.LoadMoreItem
                && !lastPage && !loadingMore){
                loadingMore = true
                pageIndex ++
                loadMoreListener.invoke(pageIndex)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when(viewType){
                ListItem.CreditItem.viewType -> {
                    val binding =
                        context.createInfoSheet {
                            // Each info sheet root gets 8dp side margins and 4dp top and bottom
                            // margins inside match-width, wrap-height FrameLayout params.
                            root.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                                setMargins(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4))
                            }
                        }

                    return CreditViewHolder(binding)
                }

                ListItem.LoadMoreItem.viewType -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_load_more, parent, false)
                    // Inflated against parent but not attached to it, then given new match-width,
                    // wrap-height params from RecyclerLayoutParams.
                    view.layoutParams = RecyclerLayoutParams.factory.create(RecyclerLayoutParams.matchParent(), RecyclerLayoutParams.wrapContent())
                    view.backgroundColor = ContextCompat.getColor(view.context, R.color.colorWhite)
                    return LoadMoreViewHod(view)
                }

                else -> {
                    // Any other view type falls back to the loader layout, so this method returns
                    // a holder for every type.
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_load_more, parent, false)
                    view.layoutParams = RecyclerLayoutParams.factory.create(RecyclerLayoutParams.matchParent(), RecyclerLayoutParams.wrapContent())
                    view.backgroundColor = ContextCompat.getColor(view.context, R.color.colorWhite)
                    return LoadMoreViewHod(view)
                }
            }
        }

        inner class CreditViewHolder(val binding: InfoSheetView): RecyclerView.ViewHolder(binding.root) {
            fun bind(item: ListItem) {
                when(item){
                    is ListItem.CreditItem -> {
                        // When detail is null the row is bound with empty values.
                        item.data.detail?.apply {
                            // Inside apply, title and subtitle are the detail's own fields. The
                            // stored amount is divided by 10 and converted to an Int, so 125000
                            // becomes 12500, and a missing amount gives 0.
                            binding.bind(title ?: "",
                                item.data.detail?.description.orEmpty(),
                                item.data.detail?.amount?.div(10)?.toInt() ?: 0,
                                item.data.date.orEmpty(),
                                subtitle ?: "")
                        } ?: binding.bind("", "", 0, item.data.date.orEmpty(), "")
                    }

                    is ListItem.LoadMoreItem -> {

                    }
                }
            }
        }

        /**
         * Holds the loader row only; onBindViewHolder binds nothing into it and uses its position
         * just for the page request check.
         */
        inner class LoadMoreViewHod(val view: View): RecyclerView.ViewHolder(view)
    }
}
