/*
 * Builds, entirely in code, a rounded card that lists recurring donation entries under a header
 * holding a title, an icon and an action button, and shows an empty-state block when the list is
 * empty. The constructor stacks the header, a divider, the empty state and a RecyclerView
 * vertically. setDataList then installs a fresh ItemAdapter whose rows are ItemView instances.
 * Each row's more button opens an edit/delete popup, and the chosen action is forwarded with that
 * row's CardItem to the card-level onEditClickListener or onDeleteClickListener. The title and
 * empty-state properties push resources straight into their views, so they can be set in any order
 * after construction.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import app.donation.RecurrentDonationResponse
import ir.mimelin.android.R
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.loadRoundedImage

class FavoriteItemCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * All child views are assigned exactly once in init and never replaced, which is why they can
     * be non-null vals.
     */
    private val titleIconView: ImageView
    private val titleView: TextView
    private val actionButton: AppCompatButton
    private val emptyStateLayout: LinearLayout
    private val emptyStateIconView: ImageView
    private val emptyStateTitleView: TextView
    private val emptyStateDescView: TextView
    private val recyclerView: RecyclerView

    private val items = mutableListOf<CardItem>()

    /**
     * Read at tap time by the header button, so it can be assigned any time after construction;
     * null means taps do nothing.
     */
    var onActionClickListener: (() -> Unit)? = null
    /**
     * Both receive the CardItem of the row whose popup entry was tapped; the popup is dismissed
     * right after the call.
     */
    var onEditClickListener: ((CardItem) -> Unit)? = null
    var onDeleteClickListener: ((CardItem) -> Unit)? = null

    @StringRes
    var title: Int = -1
        set(value) {
            // getString throws Resources.NotFoundException for an id that does not exist, so only
            // a real string resource may be assigned.
            titleView.text = context.getString(value)
        }

    @DrawableRes
    var titleIconRes: Int = -1
        set(value) {
            // The new drawable replaces the default header icon set in init; the gray color filter
            // set on the ImageView in init still applies to it.
            titleIconView.setImageDrawable(ContextCompat.getDrawable(context, value))
        }

    @DrawableRes
    var emptyStateDrawableRes: Int = -1
        set(value) {
            // Unlike the header icon, this ImageView has no color filter, so the drawable keeps
            // its own colors.
            emptyStateIconView.setImageDrawable(ContextCompat.getDrawable(context, value))
        }

    @StringRes
    var emptyStateTitle: Int = -1
        set(value) {
            emptyStateTitleView.text = context.getString(value)
        }

    @StringRes
    var emptyStateDesc: Int = -1
        set(value) {
            // Same rule as title: the id is resolved at once, and an unknown id throws.
            emptyStateDescView.text = context.getString(value)
        }

    init {
        // Flat card with no shadow and rounded corners.
        cardElevation = ResourceUtils.dpFloat(0)
        radius = ResourceUtils.dpFloat(16)

        // Root container
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Header section
        val headerContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        // Title icon
        titleIconView = ImageView(context).apply {
            setColorFilter(ContextCompat.getColor(context, R.color.neutral_600))
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tada_fill))
        }

        // Title text
        titleView = TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            textSize = 16f
            text = context.getString(R.string.buy_service)
        }

        // Action button
        actionButton = HSButton(
            context,
            R.attr.materialButtonOutlinedStyle,
            R.style.Widget_MaterialComponents_Button_OutlinedButton
        ).apply {
            // Stroke, text and arrow tint all use neutral_900, so the button reads as a single
            // color.
            setStrokeColorResource(R.color.neutral_900)
            setTextColor(ResourceUtils.color(context, R.color.neutral_900))
            strokeWidth = ResourceUtils.dp(1)
            typeface = FontUtils.getTypeface(context)
            textSize = 12f
            textAlignment = View.TEXT_ALIGNMENT_CENTER

            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_left)
            drawable?.apply {
                DrawableCompat.setTint(
                    this,
                    ContextCompat.getColor(context, R.color.neutral_900)
                )
                // setCompoundDrawables draws using the drawable's own bounds, so they must be set
                // or nothing appears. Shifting both the left and right edges by 14 dp keeps the
                // full intrinsic width while moving the arrow 14 dp to the left.
                setBounds(
                    -ResourceUtils.dp(14),
                    0,
                    intrinsicWidth - ResourceUtils.dp(14),
                    intrinsicHeight
                )
            }

            // The arrow goes in the right slot, after the button text.
            setCompoundDrawables(null, null, drawable, null)

            compoundDrawablePadding = ResourceUtils.dp(8)

            // The listener is looked up on each click instead of being captured, so a later
            // reassignment takes effect.
            setOnClickListener { onActionClickListener?.invoke() }
        }

        // Children go in as button, spacer, title, icon. The spacer's weight of 1 absorbs all
        // spare width, pushing the button to one end and the title and icon to the other.
        headerContainer.addView(
            actionButton,
            LayoutParamsFactory.gravityMarginParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent(), Gravity.CENTER_VERTICAL, 16
            )
        )

        val space = View(context)
        headerContainer.addView(
            space,
            LayoutParamsFactory.weightedParams(
                0, 1,
                1f, Gravity.CENTER_VERTICAL
            )
        )

        headerContainer.addView(
            titleView,
            LayoutParamsFactory.gravityMarginParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent(),
                Gravity.CENTER_VERTICAL, end = 16
            )
        )

        headerContainer.addView(
            titleIconView,
            LayoutParamsFactory.gravityMarginParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent(),
                Gravity.CENTER_VERTICAL, end = 16
            )
        )

        // The header spans the full card width, with a small gap above it.
        container.addView(
            headerContainer,
            LayoutParamsFactory.floatMarginParams(
                LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(),
                topMargin = 10f
            )
        )

        // Add divider
        val divider = DividerView(context)
        container.addView(
            divider,
            LayoutParamsFactory.floatMarginParams(
                LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(),
                topMargin = 12f
            )
        )

        // Empty state
        val emptyStateContainer = LinearLayout(context).apply {
            // Hidden until setDataList receives an empty list.
            visibility = View.GONE
            orientation = LinearLayout.VERTICAL
        }

        emptyStateIconView = ImageView(context)

        emptyStateTitleView = TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            textSize = 14f
            setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.neutral_600
                )
            )
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
        }

        emptyStateDescView = TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.neutral_500))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
        }

        emptyStateContainer.addView(
            emptyStateIconView,
            LayoutParamsFactory.gravityParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent(),
                Gravity.CENTER
            )
        )

        // The icon is centered, the title sits 24 below it and the description 8 below the title.
        emptyStateContainer.addView(
            emptyStateTitleView,
            LayoutParamsFactory.gravityMarginParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent(),
                Gravity.CENTER, top = 24
            )
        )

        emptyStateContainer.addView(
            emptyStateDescView,
            LayoutParamsFactory.gravityMarginParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent(),
                Gravity.CENTER_HORIZONTAL, top = 8
            )
        )

        emptyStateLayout = emptyStateContainer

        // This block sits between the divider and the RecyclerView, so when visible it appears
        // above the (empty) list.
        container.addView(
            emptyStateLayout,
            LayoutParamsFactory.gravityWithMarginsParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent(),
                Gravity.CENTER, 16, 16, 16, 16
            )
        )

        // Add RecyclerView
        recyclerView = RecyclerView(context)
        container.addView(
            recyclerView,
            LayoutParamsFactory.floatMarginParams(
                LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(),
                bottomMargin = 16f
            )
        )

        // The card has one direct child, this vertical container, and every other view is nested
        // inside it.
        addView(container)
    }

    /**
     * Sealed, so the when in ItemViewHolder.bind can branch on each subtype. ItemData is the only
     * subtype.
     */
    sealed class CardItem {
        class ItemData : CardItem() {
            /**
             * lateinit: bind reads info, so an ItemData whose info was never assigned throws
             * UninitializedPropertyAccessException when it is bound.
             */
            lateinit var info: RecurrentDonationResponse.Data
        }
    }

    /**
     * Each call creates a new LinearLayoutManager and a new ItemAdapter, so the whole list is
     * rebuilt rather than diffed. The adapter copies dataList, so later changes to the caller's
     * list show only after another call.
     */
    fun setDataList(dataList: List<CardItem>) {
        items.clear()

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        val adapter = ItemAdapter(context).apply {
            replaceItems(dataList)
        }

        recyclerView.adapter = adapter

        // An empty list makes the empty state VISIBLE and anything else makes it GONE; the
        // RecyclerView stays in the layout in both cases.
        if (dataList.isEmpty()) {
            emptyStateLayout.visibility = View.VISIBLE
        } else {
            emptyStateLayout.visibility = View.GONE
        }
    }


    /**
     * Declared inner so rows can reach the card's edit and delete listeners through
     * this@FavoriteItemCard.
     */
    inner class ItemAdapter(
        val context: Context,
        private val items: MutableList<CardItem> = mutableListOf()
    ) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        inner class ItemViewHolder(val item: ItemView) :
            RecyclerView.ViewHolder(item) {
            fun bind(data: CardItem, isLastItem: Boolean) {
                // ItemView is created without layout params, so each bind gives it a full-width,
                // wrap-content RecyclerView.LayoutParams.
                item.layoutParams = RecyclerView.LayoutParams(
                    LayoutParamsFactory.matchParent(),
                    LayoutParamsFactory.wrapContent()
                )

                // Only the last position drops its divider. removeView on a view that is no longer
                // a child does nothing, so rebinding that same row repeats harmlessly.
                if (isLastItem) {
                    item.removeDivider()
                }

                when (data) {
                    is CardItem.ItemData -> {
                        // A missing transaction, merchant or title falls back to an empty string.
                        item.title = data.info.transaction?.merchant?.title ?: ""
                        // Built as amount divided by 10, a space, the toman string, a separator,
                        // then a period label. For example, amount 250000 gives 25000 before the
                        // toman text. A null amount appends nothing, so the text starts with the
                        // space.
                        item.subtitle = buildString {
                            append(data.info.amount?.div(10) ?: "")
                            append(' ')
                            append(context.getString(R.string.toman))
                            append("\u060c ")
                            // Only periods 30, 1 and 7 get a fixed label. Any other value,
                            // including null, appends nothing and leaves the separator at the end.
                            append(
                                when (data.info.period) {
                                    30 -> {
                                        "\u0645\u0627\u0647\u0627\u0646\u0647"
                                    }

                                    1 -> {
                                        "\u0631\u0648\u0632\u0627\u0646\u0647"
                                    }

                                    7 -> {
                                        "\u0647\u0641\u062a\u06af\u06cc"
                                    }

                                    else -> ""
                                }
                            )
                        }

                        // Even an empty URL is handed to loadRoundedImage.
                        item.imageUrl = data.info.transaction?.merchant?.imageUrl ?: ""

                        // A new popup is built on every tap, with both the delete and edit entries
                        // shown, and anchored at the tapped more button.
                        item.onMoreClickListener = { anchor ->
                            DeleteAndEditPopupView(context, showDeleteIcon = true, showEditIcon = true)
                                .setOnDeleteClickListener { popup ->
                                    this@FavoriteItemCard.onDeleteClickListener?.invoke(data)
                                    // Dismisses after forwarding; popup is nullable, hence the
                                    // safe call.
                                    popup?.dismiss()
                                }.setOnEditClickListener { popup ->
                                    this@FavoriteItemCard.onEditClickListener?.invoke(data)
                                    popup?.dismiss()
                                }.show(anchor)
                        }
                    }
                }
            }
        }

        /**
         * Copies the list into the adapter's own storage, then rebinds every row, since both the
         * contents and the last index may have changed.
         */
        fun replaceItems(dataList: List<CardItem>) {
            items.clear()
            items.addAll(dataList)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // The last-row test runs on every bind. With 3 items, only position 2 gets isLastItem
            // = true and loses its divider.
            holder.bind(items[position], position == items.lastIndex)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // viewType is ignored here; every holder starts as a fresh ItemView with its divider
            // attached.
            return ItemViewHolder(ItemView(context))
        }

        override fun getItemCount(): Int = items.size

        // The last row uses its own view type, so a row without a divider is reused only there.
        override fun getItemViewType(position: Int): Int = if (position == items.lastIndex) 1 else 0
    }

    /**
     * As an inner class it can only be constructed through an outer FavoriteItemCard instance,
     * which the adapter supplies.
     */
    inner class ItemView(context: Context) : LinearLayout(context) {

        private val titleView: TextView
        private val subtitleView: TextView
        private val moreButton: ImageView
        private val imageView: ImageView
        private val divider: DividerView

        var title: String
            get() = titleView.text.toString()
            set(value) {
                titleView.text = value
            }

        var subtitle: String
            get() = subtitleView.text.toString()
            set(value) {
                // The subtitle starts GONE and becomes visible on its first assignment, even if
                // the text is empty.
                subtitleView.visibility = View.VISIBLE
                subtitleView.text = value
            }

        // The URL is only handed to the image loader, not kept
        var imageUrl: String
            get() = ""
            set(value) {
                imageView.loadRoundedImage(value)
            }

        /**
         * Receives the more button itself, which bind uses as the popup's anchor.
         */
        var onMoreClickListener: ((View) -> Unit)? = null

        /**
         * Called only for the last row, so the list has no trailing divider.
         */
        fun removeDivider() {
            removeView(divider)
        }

        init {
            orientation = VERTICAL

            val topContainer = LinearLayout(context).apply {
                orientation = HORIZONTAL
            }

            moreButton = ImageView(context).apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_more))
                setColorFilter(ContextCompat.getColor(context, R.color.neutral_700), PorterDuff.Mode.SRC_IN)
                // Resolves the theme's selectableItemBackground so the button shows the standard
                // touch feedback. resolveRefs = true follows references until a resource id is
                // found.
                val outValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    outValue,
                    true
                )
                setBackgroundResource(outValue.resourceId)
                // Forwards to whichever listener the latest bind set, so a recycled row acts on
                // its current data.
                setOnClickListener { onMoreClickListener?.invoke(it) }
                setPadding(
                    ResourceUtils.dp(8),
                    ResourceUtils.dp(8),
                    ResourceUtils.dp(8),
                    ResourceUtils.dp(8)
                )
            }

            val textsContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }

            titleView = TextView(context).apply {
                typeface = FontUtils.getTypeface(context)
                setTextColor(ContextCompat.getColor(context, R.color.neutral_600))
                textSize = 16f
            }

            // Stays hidden until the subtitle setter runs.
            subtitleView = TextView(context).apply {
                visibility = View.GONE
                typeface = FontUtils.getTypeface(context)
                setTextColor(ContextCompat.getColor(context, R.color.neutral_800))
                textSize = 12f
            }

            // Both texts are right-aligned and vertically centered in the text column.
            textsContainer.addView(
                titleView, LayoutParamsFactory.gravityParams(
                    LayoutParamsFactory.matchParent(),
                    LayoutParamsFactory.wrapContent(), Gravity.CENTER_VERTICAL or Gravity.RIGHT
                )
            )
            textsContainer.addView(
                subtitleView,
                LayoutParamsFactory.gravityMarginParams(
                    LayoutParamsFactory.matchParent(),
                    LayoutParamsFactory.wrapContent(),
                    Gravity.CENTER_VERTICAL or Gravity.RIGHT, end = 4
                ))

            imageView = ImageView(context)

            // The row holds the more button, the weighted text column and a 24×24 image. The
            // column's weight of 1 takes whatever width the other two leave.
            topContainer.addView(
                moreButton,
                LayoutParamsFactory.gravityMarginParams(
                    LayoutParamsFactory.wrapContent(),
                    LayoutParamsFactory.wrapContent(), Gravity.CENTER, 16
                ))

            topContainer.addView(
                textsContainer,
                LayoutParamsFactory.weightedMarginParams(
                    0, LayoutParamsFactory.wrapContent(),
                    1f, Gravity.CENTER_VERTICAL, end = 24
                ))

            topContainer.addView(
                imageView,
                LayoutParamsFactory.gravityMarginParams(
                    24,
                    24, Gravity.CENTER_VERTICAL or Gravity.RIGHT, end = 16
                ))

            // The top row gets a fixed height of 63 through sizedParams, and the divider follows
            // below it.
            addView(
                topContainer,
                LayoutParamsFactory.sizedParams(
                    LayoutParamsFactory.matchParent(),
                    63F, Gravity.LEFT
                )
            )

            // Kept as a field so removeDivider can detach it for the last row.
            divider = DividerView(context)
            addView(
                divider,
                LayoutParamsFactory.weightedFloatParams(
                    LayoutParamsFactory.matchParent(), 1f,
                    Gravity.LEFT, endMargin = 32f
                )
            )
        }
    }
}
