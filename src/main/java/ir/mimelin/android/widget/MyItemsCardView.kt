/*
 * Builds a rounded card, entirely in code, holding a header with icon, title and optional add
 * button, then an empty-state block, a vertical item list and an optional show-all button. Callers
 * set myItem to fill the header and empty-state texts and set myItemType to pick favorite or
 * recent mode. They then pass items to setDataList, which refills mDataList and attaches a new
 * ItemAdapter reading that same list; myItemType has to be set first because setDataList branches
 * on it. The adapter builds a FavoriteItemView or RecentItemView row for each Item subclass and
 * sends row clicks and popup actions to the listeners stored on the card. removeItem and
 * setDataList keep the empty-state block and onDataChangedListener in step with the list.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cards.CardInfo
import com.google.android.material.card.MaterialCardView
import app.flight.model.LayoutParamsFactory.fixedHeightParams
import app.flight.model.LayoutParamsFactory.frameParams
import app.flight.model.LayoutParamsFactory.gravityParams
import app.flight.model.LayoutParamsFactory.linearParams
import app.flight.model.LayoutParamsFactory.marginParams
import app.flight.model.LayoutParamsFactory.matchParent
import app.flight.model.LayoutParamsFactory.weightParams
import app.flight.model.LayoutParamsFactory.weightedGravityParams
import app.flight.model.LayoutParamsFactory.weightedParams
import app.flight.model.LayoutParamsFactory.wrapContent
import app.flight.model.Operator
import app.donation.RecurrentDonationResponse
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.util.FontUtils
import app.util.colorOf
import app.util.dpToFloat
import app.util.dpToInt
import app.util.hide
import app.util.loadRoundedImage
import app.util.setVisible
import app.util.applyTextColor

class MyItemsCardView @JvmOverloads constructor(context: Context, private val onDataChangedListener: (() -> Unit)? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Each callback is nullable and is invoked with ?.invoke, so a click whose callback was never
     * set does nothing. They are assigned through the fluent setters further down.
     */
    private var onDeleteClickListener: ((Item) -> Unit)? = null
    private var onEditClickListener: ((Item) -> Unit)? = null
    private var onItemClickListener: ((Item) -> Unit)? = null
    private var onAddClickListener: (() -> Unit)? = null
    private var onShowAllClickListener: (() -> Unit)? = null
    private var onEmptyStateDescClickListener: (() -> Unit)? = null

    /**
     * The same list instance is handed to ItemAdapter in setDataList. Clearing, filling or
     * removing from it here changes what the adapter reads, so every change needs a matching
     * notify call or a new adapter.
     */
    val mDataList: MutableList<Item> = mutableListOf()

    private val imageView: ImageView
    private val titleView: TextView

    private val actionButton: AppCompatButton

    private val emptyStateImageView: ImageView
    private val emptyStateTitleView: TextView
    private val emptyStateDescriptionView: TextView
    private val emptyStateLayout: LinearLayout

    private val recyclerView: RecyclerView

    private val showAllButton: AppCompatButton

    /**
     * The setter loads the header title and icon and the empty-state image, title and description
     * from the resource ids held by the chosen MyItem constant. It only changes views and does not
     * rebind the list.
     */
    var myItem: MyItem = MyItem.MY_CHARGES
        set(value) {
            titleView.text = context.getString(value.title)
            imageView.setImageDrawable(ContextCompat.getDrawable(context, value.image))

            // A failed drawable lookup is swallowed here, so the empty-state image keeps whatever
            // it showed before.
            try {
                emptyStateImageView.setImageDrawable(ContextCompat.getDrawable(context, value.emptyStateDrawable))
            } catch (e: Exception) {
            }

            // An emptyStateDes of -1 means no description: the text becomes empty and the check
            // below hides the view through hide().
            emptyStateDescriptionView.text = if (value.emptyStateDes == -1) "" else context.getString(value.emptyStateDes)
            if (emptyStateDescriptionView.text.isEmpty()) emptyStateDescriptionView.hide()
            emptyStateTitleView.text = context.getString(value.emptyStateTitle)

            field = value
        }

    /**
     * FAVORITE only hides the show-all button. RECENT replaces the header title and icon with
     * fixed recents resources, hides the add button and shows the show-all button. Because both
     * setters write titleView, the one assigned last decides the header title.
     */
    var myItemType: MyItemType = MyItemType.FAVORITE
        set(value) {
            when (value) {
                MyItemType.FAVORITE -> {
                    showAllButton.visibility = View.GONE
                }
                // setDataList may hide showAllButton again afterwards when the incoming list has
                // three items or fewer.
                MyItemType.RECENT -> {

                    titleView.text = context.getString(R.string.recents)
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_time_black_24dp))

                    actionButton.visibility = View.GONE
                    showAllButton.visibility = View.VISIBLE
                }
            }

            field = value
        }

    /**
     * The adapter reads the card's mDataList directly, and its rows call the card's listeners,
     * which is why it is an inner class of the card.
     */
    inner class ItemAdapter(private val context: Context, private val mDataList: List<Item>) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        /**
         * The row type depends on the item's class, not on the card's myItemType. CardItem,
         * TransactionItem and SavedBillItem get favorite rows, and RecentTransactionItem gets a
         * recent row.
         */
        override fun getItemViewType(position: Int): Int = when (mDataList[position]) {
            is Item.CardItem, is Item.TransactionItem, is Item.SavedBillItem -> MyItemType.FAVORITE.viewType
            is Item.RecentTransactionItem -> MyItemType.RECENT.viewType
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // The second argument is true only for the final row; with three items, position 2
            // gets true. Rows use this flag to drop their bottom divider.
            holder.bind(mDataList[position], position == mDataList.lastIndex)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

            // Any view type other than FAVORITE's value builds a recent row.
            return if (viewType == MyItemType.FAVORITE.viewType) {
                ItemViewHolder(ItemViewWrapper.FavoriteItemWrapper(FavoriteItemView(context)))
            } else {
                ItemViewHolder(ItemViewWrapper.RecentItemWrapper(RecentItemView(context)))
            }
        }

        override fun getItemCount(): Int = mDataList.size

        inner class ItemViewHolder(
                private val wrapper: ItemViewWrapper
        ) : RecyclerView.ViewHolder(wrapper.itemView) {

            /**
             * Fills the wrapped row from one item and rebinds the whole-row click to this item. A
             * recycled view therefore never keeps the click target of its previous item.
             */
            fun bind(data: Item, isLastItem: Boolean) {
                wrapper.itemView.setOnClickListener { onItemClickListener?.invoke(data) }

                when (wrapper) {
                    is ItemViewWrapper.FavoriteItemWrapper -> {
                        wrapper.favoriteItemView.run {

                            // removeDivider removes the divider view from the row, and nothing
                            // here adds it back when the view is later reused for a row that is
                            // not last.
                            if (isLastItem) removeDivider()

                            if (data is Item.CardItem) {
                                // RecyclerView rows need RecyclerView.LayoutParams; the row is
                                // full width with content height.
                                layoutParams = RecyclerView.LayoutParams(matchParent(), wrapContent())


                                // billDetails is lateinit, so a CardItem must have it assigned
                                // before it is bound, or reading it throws.
                                val billDetails = data.billDetails

                                val paymentTransaction = billDetails.paymentTransaction
                                title = paymentTransaction?.detail?.title ?: ""
                                // The subtitle is the amount divided by 10 followed by a currency
                                // label, a separator and a period label. For example, an amount of
                                // 50000 with period 30 gives "5000", a space, the label, the
                                // separator and the text chosen for 30.
                                subtitle = buildString {
                                    append(billDetails.amount?.div(10))
                                    append(" ")
                                    append(context.getString(R.string.toman_persian))
                                    append("\u060c ")

                                    // Only periods 1, 7 and 30 append a label; any other value
                                    // leaves the subtitle ending at the separator.
                                    when (billDetails.period) {
                                        1 -> append("\u0631\u0648\u0632\u0627\u0646\u0647")
                                        7 -> append("\u0647\u0641\u062a\u06af\u06cc")
                                        30 -> append("\u0645\u0627\u0647\u0627\u0646\u0647")
                                    }
                                }
                                imageUrl = paymentTransaction?.detail?.imageUrl ?: ""

                                // The popup for card items wires both the delete and the edit
                                // callbacks, while the transaction and saved-bill popups below
                                // wire only delete. The tapped more button is passed as the
                                // anchor.
                                onMoreClickListener = { anchorView ->
                                    DeleteAndEditPopupView(context, true, true)
                                            .setOnDeleteClickListener { popupWindow ->
                                                onDeleteClickListener?.invoke(data)
                                                // Each popup action first reports the item to the
                                                // card's callback and then closes the popup it
                                                // received, if there is one.
                                                popupWindow?.dismiss()
                                            }
                                            .setOnEditClickListener { popupWindow ->
                                                onEditClickListener?.invoke(data)
                                                popupWindow?.dismiss()
                                            }
                                            .show(anchorView)
                                }

                            } else if (data is Item.TransactionItem) {

                                if (isLastItem) removeDivider()

                                layoutParams = RecyclerView.LayoutParams(matchParent(), wrapContent())

                                // The title starts as the transaction title and the subtitle as
                                // the amount. Each detail block that is present then overwrites
                                // them in order: service, bank, bill, transfer. For example, a
                                // transaction with both a service and a bill ends up with the bill
                                // type's title and icon.
                                val transaction = data.transaction
                                title = transaction.title.orEmpty()
                                subtitle = transaction.amount.toString()
                                transaction.detail?.service?.let { service ->
                                    service.iconRes?.let { image ->
                                        setImageDrawableRes(image)
                                    }
                                    service.title?.let { title = it }
                                }
                                transaction.detail?.bank?.let { bank ->
                                    bank.title?.let { title = it }
                                    bank.iconRes?.let { image ->
                                        setImageDrawableRes(image)
                                    }
                                }
                                // The bill type comes from Transaction.BillType.fromId, and its
                                // string and drawable ids are used directly.
                                transaction.detail?.bill?.let { bill ->
                                    val billType = Transaction.BillType.fromId(bill.typeId)
                                    title = context.getString(billType.title)
                                    setImageDrawableRes(billType.drawableRes)
                                }
                                transaction.detail?.transfer?.let { transfer ->
                                    title = transfer.title
                                    setImageDrawableRes(transfer.iconRes)
                                }

                                onMoreClickListener = { anchorView ->

                                    DeleteAndEditPopupView(context, true, false)
                                            .setOnDeleteClickListener { popupWindow ->
                                                onDeleteClickListener?.invoke(data)
                                                popupWindow?.dismiss()
                                            }
                                            .show(anchorView)
                                }
                            } else if (data is Item.SavedBillItem) {

                                layoutParams = RecyclerView.LayoutParams(matchParent(), wrapContent())

                                val savedBillItem = data.savedBillItem
                                title = savedBillItem.title.orEmpty()
                                subtitle = savedBillItem.subtitle.orEmpty()
                                // An icon id that cannot be loaded is ignored, and the row keeps
                                // its previous image.
                                try {
                                    setImageDrawableRes(savedBillItem.iconRes)
                                } catch (ignored: Exception) {
                                }

                                onMoreClickListener = { anchorView ->

                                    DeleteAndEditPopupView(context, true, false)
                                            .setOnDeleteClickListener { popupWindow ->
                                                onDeleteClickListener?.invoke(data)
                                                popupWindow?.dismiss()
                                            }
                                            .show(anchorView)
                                }
                            }
                        }
                    }
                    is ItemViewWrapper.RecentItemWrapper -> {
                        wrapper.recentItemView.run {
                            // Recent rows carry no popup. Their content comes entirely from
                            // setTransaction.
                            layoutParams = RecyclerView.LayoutParams(matchParent(), wrapContent())
                            if (isLastItem) onRecycle()

                            // A RecentItemWrapper only comes from items of this class, so the
                            // check always matches for rows built by this adapter.
                            if (data is Item.RecentTransactionItem) {
                                setTransaction(data.transaction)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * None of the subclasses override equals, so removeItem's indexOf and remove match items by
     * identity. The exact instance that was passed to setDataList has to be used.
     */
    sealed class Item {
        /**
         * billDetails has no constructor parameter and must be assigned after construction.
         */
        class CardItem : Item() {
            lateinit var billDetails: RecurrentDonationResponse.Data
        }

        class TransactionItem(val transaction: Transaction) : Item()

        class SavedBillItem(val savedBillItem: CardInfo) : Item()

        class RecentTransactionItem(val transaction: Transaction) : Item()

    }

    /**
     * Pairs a row view with its concrete type so bind can pick the matching branch while
     * RecyclerView.ViewHolder still gets a plain View.
     */
    sealed class ItemViewWrapper(val itemView: View) {
        class FavoriteItemWrapper(val favoriteItemView: FavoriteItemView) : ItemViewWrapper(favoriteItemView)
        class RecentItemWrapper(val recentItemView: RecentItemView) : ItemViewWrapper(recentItemView)
    }


    /**
     * A vertical row with three parts. The top line holds the price, a weighted spacer and the
     * title, the bottom line holds the date, a spacer, the subtitle and a small icon, and a
     * one-pixel divider closes the row.
     */
    class RecentItemView(context: Context) : LinearLayout(context) {

        private val titleView: TextView
        private val priceView: TextView
        private val dateView: TextView
        private val subtitleView: TextView
        private val imageView: ImageView

        private val dividerView: DividerView


        var title: String
            get() = titleView.text.toString()
            set(value) {
                titleView.text = value
            }

        var price: String
            get() = priceView.text.toString()
            set(value) {
                priceView.text = value
            }

        var date: String
            get() = dateView.text.toString()
            set(value) {
                dateView.text = value
            }

        var subtitle: String
            get() = subtitleView.text.toString()
            set(value) {
                subtitleView.text = value
            }

        /**
         * Resource lookup failures are printed and swallowed, so a bad id leaves the current image
         * in place.
         */
        fun setImageDrawableRes(@DrawableRes drawableRes: Int) {
            try {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The text properties above delegate to these views, so they must all be created here
         * before any setter is called.
         */
        init {

            orientation = VERTICAL

            val topLayout = LinearLayout(context)
            topLayout.orientation = HORIZONTAL

            titleView = TextView(context).apply {
                typeface = FontUtils.regular(context)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                applyTextColor(ContextCompat.getColor(context, R.color.wallet_primary_text))
            }

            priceView = TextView(context).apply {
                typeface = FontUtils.medium(context)
                textSize = 14F
                applyTextColor(ContextCompat.getColor(context, 2131099864))
            }

            // The weighted zero-width spacer takes the free width and pushes the price and the
            // title to opposite ends of the line.
            topLayout.addView(priceView, gravityParams(wrapContent(), wrapContent(), 21))
            topLayout.addView(View(context), weightParams(0, 4, 1F))
            topLayout.addView(titleView, gravityParams(wrapContent(), wrapContent(), 16))
            addView(topLayout, marginParams(matchParent(), wrapContent(), 16F, 16F, 16F))

            val bottomLayout = LinearLayout(context)

            dateView = TextView(context).apply {
                typeface = FontUtils.medium(context)
                textSize = 11F
                applyTextColor(ContextCompat.getColor(context, 2131099842))
            }
            bottomLayout.addView(dateView, gravityParams(wrapContent(), wrapContent(), 21))
            bottomLayout.addView(View(context), weightParams(0, wrapContent(), 1F))

            subtitleView = TextView(context).apply {
                typeface = FontUtils.medium(context)
                textSize = 11F
                applyTextColor(ContextCompat.getColor(context, 2131099842))
            }
            // The subtitle keeps a right margin so it does not touch the icon added after it.
            bottomLayout.addView(subtitleView, linearParams(wrapContent(), wrapContent(), 16, rightMargin = 8))

            imageView = ImageView(context)
            bottomLayout.addView(imageView, gravityParams(18, 18, 17))
            addView(bottomLayout, marginParams(matchParent(), wrapContent(), 16F, 8F, 16F))

            dividerView = DividerView(context)
            // The divider sits 16 dp below the bottom line.
            addView(dividerView, marginParams(matchParent(), 1, topMargin = 16F))
        }

        fun onRecycle() {
        }

        /**
         * A null transaction returns at once and leaves the row showing its previous content.
         * Otherwise the title and price come from the transaction. Each detail block that is
         * present then overwrites the title, subtitle and icon in the order service, bank, bill,
         * transfer, card numbers, so the last block present wins.
         */
        fun setTransaction(transaction: Transaction?) {
            transaction ?: return
            title = transaction.title.orEmpty()
            price = transaction.amount.toString()
            transaction.detail?.service?.let { service ->
                service.iconRes?.let { image ->
                    setImageDrawableRes(image)
                }
                service.title?.let { title = it }
                // Operator.fromCode gives a nullable value, and orEmpty turns a miss into an empty
                // subtitle.
                subtitle = Operator.fromCode(service.operatorCode).orEmpty()
            }

            transaction.detail?.bank?.let { bank ->
                bank.title?.let { title = it }
                bank.iconRes?.let { image ->
                    setImageDrawableRes(image)
                }
                // The bank's code is passed to the same Operator.fromCode lookup used for
                // services.
                subtitle = Operator.fromCode(bank.code).orEmpty()
            }

            transaction.detail?.bill?.let { bill ->
                val billType = Transaction.BillType.fromId(bill.typeId)
                title = context.getString(billType.title)
                // A bill without a description keeps whatever subtitle an earlier block set.
                bill.description?.let { subtitle = it }
                setImageDrawableRes(billType.drawableRes)
            }

            transaction.detail?.transfer?.let { transfer ->
                title = transfer.title
                // A transfer's subtitle comes from the transaction's own description, not from the
                // transfer detail.
                subtitle = transaction.description.orEmpty()
                setImageDrawableRes(transfer.iconRes)
            }

            transaction.detail?.cardNumbers?.let { cardNumbers ->

                // Masked card numbers are shown as "<part after last '*'> **** <part before first '*'>"
                val fromTitle = Base.getInstance().getString(R.string.label_from)
                // Both numbers must contain at least one '*', or substring gets an end index of
                // -1. For example, "603799******1234" gives a start of "603799" and an end of
                // "1234", so the line reads as the label followed by "1234 **** 603799".
                val fromEnd = cardNumbers.subtitleNumber.substring(cardNumbers.subtitleNumber.lastIndexOf('*') + 1)
                val fromStart = cardNumbers.subtitleNumber.substring(0, cardNumbers.subtitleNumber.indexOf('*'))
                subtitle = "$fromTitle $fromEnd **** $fromStart"

                val toTitle = Base.getInstance().getString(R.string.label_to)
                // The destination number becomes the title, built the same way as the source
                // number is built for the subtitle.
                val toEnd = cardNumbers.titleNumber.substring(cardNumbers.titleNumber.lastIndexOf('*') + 1)
                val toStart = cardNumbers.titleNumber.substring(0, cardNumbers.titleNumber.indexOf('*'))
                title = "$toTitle $toEnd **** $toStart"

                cardNumbers.iconRes?.let {
                    setImageDrawableRes(it)
                }
            }

            // The date is set last and is set for every non-null transaction, becoming empty when
            // the transaction has no date.
            date = transaction.date.orEmpty()
        }
    }

    /**
     * A single horizontal line holding a more button, a right-aligned title and subtitle stack and
     * a 24-unit icon, with a divider underneath. The adapter sets the title, subtitle, icon and
     * more-button action for each item.
     */
    inner class FavoriteItemView(context: Context) : LinearLayout(context) {

        private val moreButton: ImageView
        private val titleView: TextView
        private val subtitleView: TextView
        private val imageView: ImageView

        private val dividerView: DividerView

        /**
         * The more button calls this with itself as the argument, so the popup can anchor to the
         * button.
         */
        var onMoreClickListener: ((View) -> Unit)? = null

        var title: String
            get() = titleView.text.toString()
            set(value) {
                titleView.text = value
            }

        /**
         * The subtitle starts hidden, and only assigning it makes it visible. Rows whose subtitle
         * is never set show the title alone.
         */
        var subtitle: String
            get() = subtitleView.text.toString()
            set(value) {
                subtitleView.visibility = View.VISIBLE
                subtitleView.text = value
            }

        /**
         * Setting a URL hands it to loadRoundedImage. Reading the property does not give the URL
         * back.
         */
        var imageUrl: String
            get() = ""
            set(value) {
                imageView.loadRoundedImage(value)
            }

        /**
         * removeView does nothing when the divider has already been removed, so repeated calls are
         * harmless.
         */
        fun removeDivider() {
            removeView(dividerView)
        }

        fun setImageDrawableRes(@DrawableRes drawableRes: Int) {
            try {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * All views are created here before the property setters can reach them.
         */
        init {

            orientation = VERTICAL

            val rowLayout = LinearLayout(context)
            rowLayout.orientation = HORIZONTAL

            // The background is resolved from the theme's selectableItemBackground attribute into
            // a resource id, which gives the icon the standard touch feedback.
            moreButton = ImageView(context).apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_more_vertical_black_24dp))
                setColorFilter(ContextCompat.getColor(context, 2131099842), PorterDuff.Mode.SRC_IN)
                val outValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                setBackgroundResource(outValue.resourceId)
                setOnClickListener {
                    onMoreClickListener?.invoke(it)
                }
                setPadding(dpToInt(8), dpToInt(8), dpToInt(8), dpToInt(8))
            }

            val textLayout = LinearLayout(context)
            textLayout.orientation = VERTICAL

            titleView = TextView(context).apply {
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                typeface = FontUtils.medium(context)
                applyTextColor(ContextCompat.getColor(context, R.color.wallet_primary_text))
                textSize = 16f
                gravity = Gravity.RIGHT
            }

            subtitleView = TextView(context).apply {
                visibility = View.GONE
                typeface = FontUtils.medium(context)
                applyTextColor(ContextCompat.getColor(context, 2131099844))
                textSize = 12f
                gravity = Gravity.RIGHT
            }

            textLayout.addView(titleView, gravityParams(matchParent(), wrapContent(), 21))
            textLayout.addView(subtitleView, linearParams(matchParent(), wrapContent(), 21, rightMargin = 4))

            imageView = ImageView(context)

            rowLayout.addView(moreButton, linearParams(wrapContent(), wrapContent(), 17, 16))
            // With zero width and weight 1, the text column fills the space between the more
            // button and the icon, and the single-line title ends in an ellipsis when it is too
            // long.
            rowLayout.addView(textLayout, weightedParams(0, wrapContent(), 1F, 16, rightMargin = 24))
            rowLayout.addView(imageView, linearParams(24, 24, 21, rightMargin = 16))
            addView(rowLayout, frameParams(matchParent(), matchParent(), 3))

            dividerView = DividerView(context)
            // The divider is added last so it sits under the row, and it is the view removeDivider
            // takes out.
            addView(dividerView, fixedHeightParams(matchParent(), 1F, 3, rightMargin = 32F))
        }
    }

    @Keep
    enum class MyItemType(val viewType: Int) {
        FAVORITE(0),
        RECENT(1)
    }

    /**
     * Removes one item and updates the list without rebuilding the adapter, then refreshes the
     * empty state and tells onDataChangedListener.
     */
    fun removeItem(item: Item) {
        // The index has to be read before remove, because afterwards the item is no longer in the
        // list.
        val indexInItemsList = mDataList.indexOf(item)

        mDataList.remove(item)

        recyclerView.adapter?.notifyItemRemoved(indexInItemsList)
        // After a removal the new last row was bound as not last and still has its divider.
        // Rebinding it with notifyItemChanged lets bind remove the divider. For example, removing
        // index 2 of three items notifies removal at 2 and then a change at 1.
        recyclerView.adapter?.let { adapter ->
            val lastPosition = adapter.itemCount - 1
            recyclerView.adapter?.notifyItemChanged(lastPosition)
        }

        // The empty-state block shows only when no items remain.
        emptyStateLayout.setVisible(mDataList.isEmpty())
        onDataChangedListener?.invoke()
    }

    /**
     * Replaces the list contents and attaches a fresh layout manager and adapter on every call, so
     * no separate notify call is needed.
     */
    fun setDataList(dataList: List<Item>) {
        mDataList.clear()

        // myItemType is read here, so it must already be set to the intended mode.
        when (myItemType) {

            MyItemType.FAVORITE -> {
                mDataList.addAll(dataList)
            }
            MyItemType.RECENT -> {
                // Recent mode keeps only indices 0 to 2. A list [a, b, c, d, e] becomes [a, b, c].
                mDataList.addAll(dataList.mapIndexed { index, item ->
                    if (index > 2) null
                    else item
                }.filterNotNull())
            }
        }

        // The check uses the incoming list's size, not the trimmed one, and this code only hides
        // the button. With three items or fewer the button is hidden; with more, its visibility
        // stays as the XML attribute or myItemType left it.
        if (dataList.size <= 3) {
            showAllButton.visibility = View.GONE
        }

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter receives the card's own mDataList, so later removeItem calls change what it
        // shows.
        recyclerView.adapter = ItemAdapter(context, this.mDataList)

        emptyStateLayout.setVisible(mDataList.isEmpty())
        onDataChangedListener?.invoke()
    }

    /**
     * Each listener setter returns the card, so calls can be chained after construction.
     */
    fun setOnAddClickListener(onAddClickListener: () -> Unit): MyItemsCardView {
        this.onAddClickListener = onAddClickListener
        return this
    }

    fun setOnDeleteClickListener(onDeleteClickListener: (Item) -> Unit): MyItemsCardView {
        this.onDeleteClickListener = onDeleteClickListener
        return this
    }

    /**
     * Setting this listener also recolors the description text. A caller that never sets it keeps
     * the default color.
     */
    fun setOnEmptyStateDescClickListener(onEmptyStateDescClickListener: () -> Unit): MyItemsCardView {
        emptyStateDescriptionView.setTextColor(ContextCompat.getColor(context, 2131099864))
        this.onEmptyStateDescClickListener = onEmptyStateDescClickListener
        return this
    }

    fun setOnItemClickListener(onItemClickListener: (Item) -> Unit): MyItemsCardView {
        this.onItemClickListener = onItemClickListener
        return this
    }

    fun setOnShowAllClickListener(onShowAllClickListener: () -> Unit): MyItemsCardView {
        this.onShowAllClickListener = onShowAllClickListener
        return this
    }

    /**
     * Each constant bundles the header string and icon, the empty-state drawable, title and
     * description, and two arrays of filter and transaction type names. An emptyStateDes of -1
     * would hide the description in the myItem setter.
     */
    @Keep
    enum class MyItem(
        @StringRes val title: Int,
        @DrawableRes val image: Int,
        @DrawableRes val emptyStateDrawable: Int,
        @StringRes val emptyStateTitle: Int,
        @StringRes val emptyStateDes: Int,
        @get:JvmName("filterListValue") val filterList: Array<String>,
        val transactionTypes: Array<String>
    ) {
        MY_CHARGES(
                R.string.my_charges,
                R.drawable.ic_mobile_24dp,
                2131231449,
                2131952636,
                2131951691,
                arrayOf("topup", "mobileinternet"),
                arrayOf("topUp", "mobileInternetPackage")
        ),
        MY_BILLS(
                R.string.my_bills,
                R.drawable.ic_bill_24dp,
                R.drawable.ic_profile_no_bill,
                R.string.profile_any_bill_favorite,
                2131952631,
                arrayOf("bill"),
                arrayOf("bill")
        ),
        MY_CHARITIES_RECURRENT(
                R.string.my_recurrent_charity,
                R.drawable.ic_recurrent_charity_24dp,
                2131231166,
                2131951689,
                2131951688,
                arrayOf("charity"),
                arrayOf("charity")
        ),
        MY_CHARITIES(
                R.string.my_charities,
                R.drawable.ic_recurrent_charity_24dp,
                2131231166,
                2131951689,
                2131952142,
                arrayOf("charity"),
                arrayOf("charity")
        ),
        MY_CARDS(
                R.string.recents,
                R.drawable.ic_card_black_24dp,
                2131231217,
                2131952697,
                2131952144,
                arrayOf("moneyTransfer"),
                arrayOf("moneyTransfer")
        );

        fun getFilterList(): Array<String> = filterList
    }

    /**
     * Builds the card's view tree once: the header, a divider, the empty-state block, the list and
     * the show-all button, stacked in one vertical layout.
     */
    init {

        // The XML attributes give the initial title, the header icon (with
        // ic_profile_pro_color_24dp as default) and whether the add and show-all buttons start
        // visible, both defaulting to hidden.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyItemsCardView, defStyleAttr, 0)
        val title = typedArray.getString(R.styleable.MyItemsCardView_title)
        val headerImage = typedArray.getResourceId(R.styleable.MyItemsCardView_image, R.drawable.ic_profile_pro_color_24dp)
        val isActionButtonVisible = typedArray.getBoolean(R.styleable.MyItemsCardView_actionButtonVisible, false)
        val showAllVisibility = typedArray.getBoolean(R.styleable.MyItemsCardView_showAllVisible, false)
        // All values are read into locals before the typed array is recycled, since it must not be
        // used after recycle.
        typedArray.recycle()

        cardElevation = dpToFloat(0)
        radius = dpToFloat(16)

        val rootLayout = LinearLayout(context)
        rootLayout.orientation = LinearLayout.VERTICAL

        val headerLayout = LinearLayout(context)
        headerLayout.orientation = LinearLayout.HORIZONTAL

        imageView = ImageView(context).apply {
            setColorFilter(ContextCompat.getColor(context, R.color.wallet_primary_text))
            setImageDrawable(ContextCompat.getDrawable(context, headerImage))
        }

        titleView = TextView(context).apply {
            typeface = FontUtils.regular(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            text = title ?: ""
        }

        // The add button is hidden unless the actionButtonVisible attribute is true. A RECENT
        // myItemType hides it again later.
        actionButton = HSButton(context, 2130969523, 2131951669).apply {

            if (!isActionButtonVisible) hide()

            setStrokeColorResource(2131099879)
            setTextColor(colorOf(context, 2131099879))
            strokeWidth = dpToInt(1)
            typeface = FontUtils.medium(context)
            textSize = 12F
            textAlignment = View.TEXT_ALIGNMENT_CENTER

            // setCompoundDrawables uses the bounds exactly as given, so moving both horizontal
            // bounds by -14 dp draws the end icon shifted 14 dp toward the text while keeping its
            // natural size. A missing drawable leaves the button with no icon.
            val drawable = ContextCompat.getDrawable(context, 2131231262)
            drawable?.let {
                DrawableCompat.setTint(it, ContextCompat.getColor(context, 2131099879))
                it.setBounds(
                        -dpToInt(14),
                        0,
                        it.intrinsicWidth - dpToInt(14),
                        it.intrinsicHeight
                )
            }

            setCompoundDrawables(null, null, drawable, null)
            compoundDrawablePadding = dpToInt(8)

            // The click goes through the stored callback, so a listener set after construction
            // still takes effect.
            setOnClickListener {
                onAddClickListener?.invoke()
            }
        }

        headerLayout.addView(actionButton, linearParams(wrapContent(), wrapContent(), 16, 16))
        headerLayout.addView(View(context), weightedGravityParams(0, 1, 1F, 16))
        headerLayout.addView(titleView, linearParams(wrapContent(), wrapContent(), 16, rightMargin = 16))
        headerLayout.addView(imageView, linearParams(wrapContent(), wrapContent(), 16, rightMargin = 16))
        rootLayout.addView(headerLayout, marginParams(matchParent(), wrapContent(), topMargin = 10F))

        rootLayout.addView(DividerView(context), marginParams(matchParent(), wrapContent(), topMargin = 12F))

        // The block starts hidden, and setDataList and removeItem show it when the list is empty.
        val emptyLayout = LinearLayout(context)
        emptyLayout.visibility = View.GONE
        emptyLayout.orientation = LinearLayout.VERTICAL

        emptyStateImageView = ImageView(context).apply {
            adjustViewBounds = true
        }

        emptyStateTitleView = TextView(context).apply {
            typeface = FontUtils.regular(context)
            textSize = 16F
            applyTextColor(ContextCompat.getColor(context, R.color.wallet_primary_text))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
        }

        emptyStateDescriptionView = TextView(context).apply {
            typeface = FontUtils.medium(context)
            textSize = 12F
            applyTextColor(ContextCompat.getColor(context, 2131099780))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            setPadding(dpToInt(4), dpToInt(4), dpToInt(4), dpToInt(4))
            setOnClickListener {
                onEmptyStateDescClickListener?.invoke()
            }
        }

        emptyLayout.addView(emptyStateImageView, linearParams(wrapContent(), wrapContent(), 17, 16, rightMargin = 16))
        emptyLayout.addView(emptyStateTitleView, linearParams(wrapContent(), wrapContent(), 17, topMargin = 20))
        emptyLayout.addView(emptyStateDescriptionView, linearParams(wrapContent(), wrapContent(), 1, topMargin = 8))
        // The local layout is kept in emptyStateLayout, the field that setDataList and removeItem
        // toggle.
        emptyStateLayout = emptyLayout
        rootLayout.addView(emptyStateLayout, linearParams(wrapContent(), wrapContent(), 17, 16, 16, 16, 16))

        // Nested scrolling is turned off on the list.
        recyclerView = RecyclerView(context).apply {
            isNestedScrollingEnabled = false
        }
        rootLayout.addView(recyclerView, marginParams(matchParent(), wrapContent(), bottomMargin = 16F))

        // The show-all button is hidden unless the showAllVisible attribute is true. The
        // myItemType setter and setDataList can change that later.
        showAllButton = HSButton(context, 2130969523, 2131953081).apply {

            if (!showAllVisibility) hide()

            setStrokeColorResource(2131099864)
            setTextColor(colorOf(context, 2131099864))
            strokeWidth = dpToInt(1)
            typeface = FontUtils.medium(context)
            textSize = 12F
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            minHeight = dpToInt(40)
            setPadding(0, 4, 0, 4)

            setOnClickListener {
                onShowAllClickListener?.invoke()
            }
        }
        rootLayout.addView(showAllButton, linearParams(140, wrapContent(), 17, topMargin = 8, bottomMargin = 16))

        // Everything is wrapped in a single vertical child of the card.
        addView(rootLayout)
    }

}
