/*
 * Builds a product-detail screen in code with Splitties view builders and fills it from a Product.
 * Every view is created eagerly as a field, and root puts them together as one vertical column
 * wrapped in a RecyclerView, with a fixed buy bar under it and a floating profit badge above both.
 * setProduct is the entry point: it sets text, store and profit values, then runs bindImages,
 * bindColors and bindSpecifications and passes prices to buyBottomView. Listener setters only
 * store callbacks or attach click handlers, and those handlers read the stored state (storeId,
 * specifications, the listener fields) when clicked, so the setters may be called before or after
 * setProduct.
 */
package product.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.charity.model.ShopType
import app.ui.layout.ProfitBadgeUi
import app.ui.layout.createDivider
import app.ui.layout.createIconButton
import app.ui.layout.profitBadgeUi
import app.ui.shop.ProductItemsAdapter
import app.ui.shop.ShopItem
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.getString
import app.util.gone
import app.util.hairlineWidth
import app.util.justify
import app.util.rotate
import app.util.show
import app.util.visible
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Specification
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.ui.fullscreenvideo.FullScreenVideoActivity
import ir.mimelin.android.ui.shop.fragments.product.BuyBottomView
import ir.mimelin.android.ui.shop.fragments.product.PercentageTextView
import ir.mimelin.android.ui.shop.fragments.product.ProfitLayout
import ir.mimelin.android.ui.useful.activity.PhotoViewerActivity
import ir.mimelin.android.ui.useful.adapter.SliderAdapter
import ir.mimelin.android.widget.SelectProductColorChip
import ir.mimelin.android.widget.StoreDetailView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import media.MediaModel
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onScrollChange
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.bottomPadding
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.startToStartOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.coordinatorlayout.coordinatorLayout
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView
import splitties.views.dsl.recyclerview.wrapInRecyclerView
import splitties.views.generateViewId
import splitties.views.horizontalPadding
import splitties.views.padding
import splitties.views.recyclerview.horizontalLayoutManager
import splitties.views.recyclerview.verticalLayoutManager
import splitties.views.verticalPadding

/**
 * Covers the one-argument Html.fromHtml call used below API 24 in setProduct.
 */
@Suppress("DEPRECATION")
class ProductUiImp(override val ctx: Context) : ProductUi {

    /**
     * Flipped by the expand row in root and passed to setExpanded, so it stays in step with the
     * description's line limit.
     */
    private var isExpanded = false
    /**
     * Total arrow angle in degrees; setExpanded adds 180 on every call, so it goes 0, 180, 360,
     * and never wraps.
     */
    private var rotation = 0f
    private var previousRotation = 0f
    /**
     * Called with the pager's element list and the new position. The pager adapter reads this
     * field on each call, so it can be set at any time.
     */
    override var slideChangeListener: ((List<Element>, Int) -> Unit)? = null
    private var continueListener: (() -> Unit)? = null
    private var productJob: Job? = null
    private var storeClickListener: ((stores: List<Store>, selected: String) -> Unit)? = null
    private var contactClickListener: (() -> Unit)? = null
    /**
     * Shop id of the current product, read when buyButtonLayout is clicked; it stays null when the
     * product has no store or shop id, and then a click does nothing.
     */
    private var storeId: String? = null
    private var colorSelectedListener: ((colorId: String?, isSelected: Boolean) -> Unit)? = null

    /**
     * Full specification list handed to the specifications listener; it is assigned only when a
     * product has three or more specifications.
     */
    private var specifications: Array<Specification> = emptyArray()

    /**
     * Large 16:9 media pager. Its adapter is the imported SliderAdapter, which differs from the
     * product.ui.SliderAdapter used for the thumbnail strip.
     */
    private val sliderPager: ViewPager2 = ViewPager2(ctx)

    /**
     * Thumbnail strip adapter. A video slide opens the full-screen player only when it has a video
     * object; any other slide opens the photo viewer with the picture url, which may be null.
     */
    private val sliderAdapter: product.ui.SliderAdapter = product.ui.SliderAdapter(ArrayList()) { slide ->
        if (slide.isVideo) {
            slide.video?.let { video ->
                val intent = Intent(ctx, FullScreenVideoActivity::class.java)
                intent.putExtra("VIDEO_URL", video.link)
                ctx.startActivity(intent)
            }
        } else {
            val intent = Intent(ctx, PhotoViewerActivity::class.java)
            intent.putExtra("param_url", slide.picture?.url)
            ctx.startActivity(intent)
        }
    }

    /**
     * Horizontal thumbnail row under the pager, filled by bindImages at the same time as the
     * pager.
     */
    private val imageList: RecyclerView = ctx.recyclerView {
        layoutManager = horizontalLayoutManager()
        adapter = sliderAdapter
    }

    /**
     * Stroked rectangle with dashes 4dp long and gaps 5dp long, scaled by screen density; at
     * density 2 that gives 8px dashes and 10px gaps. Both dashed dividers draw this one drawable.
     */
    private val dashedBackground = ShapeDrawable(RectShape()).apply {
        paint.apply {
            color = Color.parseColor("#D9D9D9")
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(
                floatArrayOf(4 * ctx.resources.displayMetrics.density,
                    5 * ctx.resources.displayMetrics.density), 0F
            )
        }
    }

    private val topDivider: View = ctx.view<View> {
        background = dashedBackground
    }

    private val bottomDivider: View = ctx.view<View> {
        background = dashedBackground
    }

    private val titleView: TextView = ctx.textView {
        textSize = 16f
        setTextColor(color(R.color.black))
        typeface = FontUtils.regular(context)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
    }

    private val subtitleView: TextView = ctx.textView {
        textSize = 12f
        setTextColor(color(R.color.black))
        text = getString(R.string.seller_note_label)
        typeface = FontUtils.regular(context)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * Starts collapsed at two ellipsized lines, set while expandLabel is built, which matches
     * isExpanded starting as false.
     */
    private val descriptionView: TextView = ctx.textView {
        textSize = 12f
        setTextColor(color(R.color.black))
        typeface = FontUtils.light(context)
        justify()
        minLines = 2
    }

    private val headerView: TextView = ctx.textView {
        textSize = 12f
        setTextColor(color(R.color.black))
        typeface = FontUtils.regular(context)
        setText(R.string.product_details)
    }

    /**
     * Hidden until bindSpecifications finds three or more specifications; its click handler comes
     * from setOnSpecificationsClickListener.
     */
    private val addToCartButton: MaterialButton = createIconButton(
        R.drawable.outline_add_circle_outline_24,
        R.color.black,
        backgroundColor = R.color.white,
        strokeColor = R.color.grey
    ).apply { gone() }

    private val specsList: RecyclerView = ctx.recyclerView {
        layoutManager = verticalLayoutManager()
    }

    private val expandLabel: TextView = ctx.textView {
        gravity = Gravity.CENTER_VERTICAL
        text = getString(R.string.show_details)
        setTextColor(color(R.color.colorPrimary))
        typeface = FontUtils.regular(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
        // descriptionView is declared earlier, so it already exists when this block runs and can
        // take the collapsed state here.
        descriptionView.maxLines = 2
        descriptionView.ellipsize = TextUtils.TruncateAt.END
    }

    private val arrowIcon: ImageView = ctx.imageView {
        imageResource = R.drawable.outline_keyboard_arrow_down_24
    }

    /**
     * Receives userProfit divided by 10 and truncated in setProduct.
     */
    private val userProfitLayout: ProfitLayout =
        ProfitLayout(ctx, ctx.getString(R.string.your_profit_for_product))

    private val parentProfitLayout: ProfitLayout =
        ProfitLayout(ctx, ctx.getString(R.string.referer_profit_for_product))

    private val priceSummaryView: TextView = ctx.textView {
        padding = dip(2)
    }

    /**
     * Single selection, so checking one color chip unchecks the others; checkedChipId is -1 when
     * none is checked.
     */
    private val colorGroup: ChipGroup = ChipGroup(ctx).apply {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        chipSpacingHorizontal = dip(8)
        chipSpacingVertical = dip(8)
        isSingleSelection = true
    }

    /**
     * Store card; setProduct fills it from the first related store or hides it when there are
     * none.
     */
    private val storeDetailView = StoreDetailView(ctx, ShopType.SHOP)

    /**
     * Inflated with a null parent, so the layout params come from the add call in sliderLayout
     * rather than from the XML root. It holds the dots indicator that sits over the pager.
     */
    private val sliderContainer: FrameLayout =
        (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.slider_container_layout, null, false
        ) as FrameLayout

    /**
     * Floating profit badge; its root is added to the coordinator in root, and the scroll listener
     * there expands or collapses it.
     */
    private val priceBinding: ProfitBadgeUi = profitBadgeUi()

    private val sliderLayout: FrameLayout = ctx.frameLayout {
        add(sliderPager, lParams(matchParent, matchParent))
        // The page-change lambda forwards to slideChangeListener, which is looked up on each call
        // rather than captured once.
        sliderPager.adapter = SliderAdapter(ArrayList(), {}) { images, position ->
            slideChangeListener?.invoke(images, position)
        }
        // Links the dots indicator to the pager so the dots follow page changes.
        sliderContainer.findViewById<SpringDotsIndicator>(R.id.dots_indicator).setViewPager2(sliderPager)
        add(sliderContainer, lParams(wrapContent, wrapContent) {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = dip(8)
        })
    }

    /**
     * The first callback reads the checked chip's tag, which bindColors sets to the color id, and
     * passes null when no chip is checked (id -1). Nothing is sent when no color listener is set.
     * The second callback forwards to continueListener.
     */
    private val buyBottomView: BuyBottomView = BuyBottomView(ctx, { isSelected ->
        colorSelectedListener?.let { listener ->
            var colorId: String? = null
            if (colorGroup.checkedChipId != -1) {
                val colorChip =
                    colorGroup.findViewById<SelectProductColorChip>(colorGroup.checkedChipId)
                colorId = colorChip?.tag as? String
            }
            listener(colorId, isSelected)
        }
    }, { continueListener?.invoke() })

    /**
     * Price/color summary line above the color chips; bindColors hides the whole block when the
     * product has no colors.
     */
    private val colorsLayout: LinearLayout = ctx.verticalLayout {
        add(priceSummaryView, lParams(matchParent, wrapContent) {
            horizontalMargin = dip(16)
            topMargin = dip(16)
        })
        add(colorGroup, lParams(matchParent, wrapContent) {
            horizontalMargin = dip(16)
            topMargin = dip(10)
        })
    }

    /**
     * Right-to-left layout, so endOfParent puts addToCartButton on the left edge, 20dp in, lined
     * up with the header's top.
     */
    private val specsContainer: ConstraintLayout = ctx.constraintLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        backgroundColorResource = R.color.white
        add(addToCartButton, lParams(dip(24), dip(24)) {
            topToTopOf(headerView)
            endOfParent(dip(20))
        })
        add(headerView, lParams(wrapContent, wrapContent) {
            topOfParent(dip(16))
            startOfParent(dip(16))
        })
        add(specsList, lParams(matchParent, wrapContent) {
            topToBottomOf(headerView, dip(16))
            startOfParent()
            endOfParent()
        })
        // Hairline that closes the specifications block, 16dp under the list.
        add(context.createDivider(), lParams(matchParent, context.hairlineWidth) {
            topToBottomOf(specsList, dip(16))
        })
    }

    // Built but not attached to the screen hierarchy.
    private val profitContainer: LinearLayout = ctx.verticalLayout {
        add(constraintLayout {
            val firstPercentage = PercentageTextView(context, "\u06f3\u06f0\u066a")
            val secondPercentage = PercentageTextView(context, "\u06f4\u06f0\u066a")
            add(firstPercentage, lParams(dip(32), dip(32)) {
                startOfParent(dip(16))
                topOfParent(dip(18))
            })
            add(secondPercentage, lParams(dip(32), dip(32)) {
                startToStartOf(firstPercentage)
                topToBottomOf(firstPercentage, dip(16))
            })
            add(userProfitLayout, lParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, dip(32)) {
                startToEndOf(firstPercentage, dip(16))
                topToTopOf(firstPercentage)
                endOfParent(dip(24))
            })
            add(parentProfitLayout, lParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, dip(32)) {
                startToEndOf(secondPercentage, dip(16))
                topToTopOf(secondPercentage)
                endOfParent(dip(24))
            })
        }, lParams(matchParent, wrapContent))
        add(topDivider, lParams(matchParent, context.hairlineWidth) {
            topMargin = dip(16)
        })
    }

    /**
     * Bottom promo card. Clicks reach setOnBottomBarClickListener's callback only while storeId is
     * non-null.
     */
    private val buyButtonLayout: ConstraintLayout = ctx.constraintLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        val buyIcon = createIconButton(
            R.drawable.buy_product,
            R.color.pure_white,
            dip(20),
            R.color.colorPrimary,
            generateViewId()
        )
        val buyDescription = textView(generateViewId()) {
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setText(R.string.buy)
            setTextColor(color(R.color.green))
            textSize = 12F
            typeface = FontUtils.medium(context)
        }
        val buyTitle = textView {
            setText(R.string.recommend_product_reward)
            setTextColor(Color.parseColor("#085C39"))
            typeface = FontUtils.bold(context)
            textSize = 12f
        }
        verticalPadding = dip(32)
        horizontalPadding = dip(16)
        backgroundColorResource = R.color.grey_100
        val iconContainer = frameLayout {
            setBackgroundResource(R.drawable.bg_circle_white)
            add(buyIcon, lParams(dip(40), dip(40)) {
                gravity = Gravity.CENTER
            })
        }
        // A 50dp circle fixed to top and bottom of the parent, so it is centred vertically inside
        // the 32dp vertical padding.
        add(iconContainer, lParams(dip(50), dip(50)) {
            startOfParent()
            topOfParent()
            bottomOfParent()
        })
        // Starts 58dp in, which is the 50dp icon circle plus an 8dp gap, and sits 4dp below the
        // title.
        add(buyDescription, lParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, wrapContent) {
            startOfParent(dip(58))
            endOfParent(dip(8))
            topToBottomOf(buyTitle, dip(4))
        })
        add(buyTitle, lParams(wrapContent, wrapContent) {
            topToTopOf(iconContainer)
            startOfParent(dip(58))
        })
    }

    /**
     * A vertical column fills the coordinator: the scrolling content takes all space left over by
     * weight, then a hairline and the 84dp buy bar. The profit badge floats over this column.
     */
    override val root: CoordinatorLayout = ctx.coordinatorLayout {
        add(verticalLayout {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            add(verticalLayout {
                add(constraintLayout {
                    add(sliderLayout, lParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    ) {
                        // Height follows width; a 1080px wide screen gives a pager about 607px
                        // high (1080 × 9 / 16).
                        dimensionRatio = "16:9"
                        topOfParent()
                        startOfParent()
                        endOfParent()
                    })
                }, lParams(matchParent, wrapContent))
                add(verticalLayout {
                    backgroundColorResource = R.color.grey_100
                    add(imageList, lParams(matchParent, wrapContent) {
                        horizontalMargin = dip(16)
                        topMargin = dip(12)
                    })
                    add(titleView, lParams(matchParent, wrapContent) {
                        horizontalMargin = dip(16)
                        topMargin = dip(24)
                    })
                    add(ctx.createDivider().apply {
                        setBackgroundResource(R.color.light_blue)
                    }, lParams(matchParent, ctx.hairlineWidth) {
                        topMargin = dip(22)
                        horizontalMargin = dip(16)
                    })
                    add(colorsLayout, lParams(matchParent, wrapContent))
                }, lParams(matchParent, wrapContent))
                add(subtitleView, lParams(wrapContent, wrapContent) {
                    topMargin = dip(12)
                    horizontalMargin = dip(16)
                })
                add(descriptionView, lParams(matchParent, wrapContent) {
                    horizontalMargin = dip(16)
                    topMargin = dip(8)
                })
                // Tapping the label or the arrow toggles isExpanded and applies it through
                // setExpanded.
                add(horizontalLayout {
                    setOnClickListener {
                        isExpanded = !isExpanded
                        setExpanded(isExpanded)
                    }
                    add(expandLabel, lParams(wrapContent, wrapContent))
                    add(arrowIcon, lParams(wrapContent, wrapContent) {
                        marginStart = dip(8)
                        gravity = Gravity.CENTER_VERTICAL
                    })
                }, lParams(wrapContent, wrapContent) {
                    horizontalMargin = dip(16)
                    topMargin = dip(4)
                })
                // Unlike the hairline dividers elsewhere, this dashed divider is 1dp high.
                add(bottomDivider, lParams(matchParent, dip(1)) {
                    topMargin = dip(12)
                })
                add(specsContainer, lParams(matchParent, wrapContent))
                add(storeDetailView, lParams(matchParent, wrapContent))
                add(buyButtonLayout, lParams(matchParent, wrapContent))
            }.wrapInRecyclerView(horizontal = false, id = View.NO_ID).apply {
                // With clipToPadding off, the content also draws in the 56dp bottom padding
                // instead of being clipped there.
                clipToPadding = false
                bottomPadding = dip(56)
                // Expand the profit badge while scrolling up, collapse it while scrolling down.
                onScrollChange { _, _, scrollY, _, oldScrollY ->
                    priceBinding.setExpanded(oldScrollY - scrollY > 0)
                }
            }, lParams(matchParent, 0) {
                // Zero height plus weight 1 lets the list take whatever height the divider and buy
                // bar leave.
                weight = 1f
            })
            add(context.createDivider(), lParams(matchParent, context.hairlineWidth))
            add(buyBottomView, lParams(matchParent, dip(84)))
        }, CoordinatorLayout.LayoutParams(matchParent, matchParent).apply {
            gravity = Gravity.NO_GRAVITY
        })
        // Starts hidden; setProduct shows it only when the product has a parentProfit.
        val profitBadge = priceBinding.root
        profitBadge.gone()
        add(profitBadge, CoordinatorLayout.LayoutParams(wrapContent, wrapContent).apply {
            // Placed 100dp above the bottom, which keeps it clear of the 84dp buy bar and the
            // divider.
            bottomMargin = dip(100)
            marginEnd = dip(16)
            gravity = Gravity.BOTTOM or Gravity.END
        })
    }

    /**
     * Cancels the count-flow collector started in setProduct when the screen leaves the window, so
     * it does not keep updating detached views.
     */
    init {
        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                productJob?.cancel()
            }
        })
    }

    /**
     * Binds one product. The profit badge and store come first, then text and profit rows, then
     * images, colors, specifications and prices, and last the count collector for products with a
     * special field.
     */
    override fun setProduct(product: Product) {
        product.parentProfit?.let { profit ->
            priceBinding.root.show()
            // Converted to Long before the integer division, so a parentProfit of 12345.0 shows
            // 1234.
            priceBinding.setProfit(profit.toLong() / 10)
        } ?: run {
            priceBinding.root.gone()
        }
        // Taken on every call, so a product without a store sets storeId back to null.
        storeId = product.store?.shopId
        product.store?.let { store ->
            store.shopId?.let { shopId ->
                storeDetailView.setOnClickListener {
                    storeClickListener?.invoke(product.relatedStore, shopId)
                }
            }
        }
        titleView.text = product.title
        // API 24 and above use the two-argument fromHtml; older devices use the one-argument form.
        // A null description is treated as empty text.
        descriptionView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product.description ?: "", Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(product.description ?: "")
        }
        if (product.relatedStore.isNotEmpty()) {
            val store = product.relatedStore.first()
            storeDetailView.setData(store, product.persianCategory)
        } else storeDetailView.gone()
        // Both checks hide profitContainer only when the two values are both null or both exactly
        // zero; a mix such as null and 0f leaves it as it is.
        if (product.userProfit == null && product.parentProfit == null) profitContainer.gone()
        if (product.userProfit == 0.0f && product.parentProfit == 0.0f) profitContainer.gone()
        // Divides the Float before truncating: a userProfit of 12345f gives 1234.5 and then 1234;
        // a null value shows 0.
        userProfitLayout.setValue(product.userProfit?.div(10)?.toLong() ?: 0L)
        parentProfitLayout.setValue(product.parentProfit?.div(10)?.toLong() ?: 0L)

        bindImages(product)
        bindColors(product)
        bindSpecifications(product)
        buyBottomView.setValue(
            discountedPrice = product.discountedPrice,
            basePrice = product.basePrice,
            discountPercentage = product.discountPercentage,
            number = product.selectedCount,
            hasSpecialField = product.hasSpecialField()
        )
        // Without finite data the buy bar allows at most one item.
        buyBottomView.maxNumber = product.finite?.quotaNumber ?: 1
        if (product.hasSpecialField()) {
            // Starts the count at 0, not loading, until the flow emits.
            setProductNumber(0, false)
            // Cancelling the previous job first leaves at most one collector running across
            // repeated setProduct calls.
            productJob?.cancel()
            productJob = CoroutineScope(Dispatchers.Main).launch {
                // Each emission is only a signal: the current selectedCount and isLoadingCount are
                // read from the product, not the emitted value.
                product.selectedCountFlow.collect {
                    setProductNumber(
                        product.selectedCount,
                        product.isLoadingCount
                    )
                }
            }
        }
    }

    override fun setOnContinueListener(onContinueListener: () -> Unit) {
        continueListener = onContinueListener
    }

    override fun setProductNumber(number: Int, isLoading: Boolean) {
        buyBottomView.setProductNumber(number, isLoading)
    }

    override fun setOnStoreClickListener(onStoreClickListener: (stores: List<Store>, selected: String) -> Unit) {
        storeClickListener = onStoreClickListener
    }

    /**
     * Clicks send the specifications field as it is at click time, which bindSpecifications fills
     * when a product has three or more specifications.
     */
    override fun setOnSpecificationsClickListener(listener: (Array<Specification>) -> Unit) {
        addToCartButton.setOnClickListener {
            listener.invoke(specifications)
        }
    }

    /**
     * Every call turns the arrow another 180 degrees over 500ms from its last angle, whichever way
     * the state goes; the flag only sets the label text and the description's line limit.
     */
    fun setExpanded(isExpand: Boolean) {
        val startRotation = rotation
        previousRotation = startRotation
        rotation = 180f + startRotation
        arrowIcon.rotate(startRotation, rotation, 500L)

        if (isExpand) {
            expandLabel.text = ctx.getString(R.string.hide_details)
            // Removing ellipsize along with the unlimited maxLines lets the full description show.
            descriptionView.ellipsize = null
            descriptionView.maxLines = Int.MAX_VALUE
        } else {
            expandLabel.text = ctx.getString(R.string.show_details)
            descriptionView.maxLines = 2
            descriptionView.ellipsize = TextUtils.TruncateAt.END
        }
    }

    override fun setOnColorSelectedListener(onClickListener: (colorId: String?, isSelected: Boolean) -> Unit) {
        colorSelectedListener = onClickListener
    }

    /**
     * Builds the summary line from the localized color label plus ": " and the color name, with
     * green and black colors, medium and regular fonts and 14 for both sizes, all passed to
     * PriceFormatter.
     */
    fun setSelectedColor(colorName: String, colorCode: String?) {
        priceSummaryView.text = PriceFormatter.format(
            ctx.getString(R.string.color) + ": ",
            colorName,
            ContextCompat.getColor(ctx, R.color.green),
            ContextCompat.getColor(ctx, R.color.black),
            FontUtils.medium(ctx), FontUtils.regular(ctx),
            14f, 14f
        )
    }

    /**
     * Rebuilds the color chips from scratch. Only colors with a color code get a chip, the first
     * color is checked and summarized, and later selections update the summary through the change
     * listener.
     */
    fun bindColors(product: Product) {
        // Removes chips left over from a previous product before new ones are added.
        colorGroup.removeAllViews()
        colorsLayout.visible(product.colors.isNotEmpty())
        if (product.colors.isNotEmpty()) {
            var firstChecked: Int? = null
            product.colors.forEachIndexed { index, color ->
                color.colorCode?.let { colorCode ->
                    val colorChip = SelectProductColorChip(ctx, colorCode)
                    colorChip.text = color.name
                    colorChip.tag = color.id
                    // Only index 0 counts, so when the first color has no code no chip starts
                    // checked, even though the summary below still names the first color.
                    if (index == 0) firstChecked = colorChip.id
                    colorGroup.addView(
                        colorChip,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
            // Checking happens before the change listener is set below, so this first check does
            // not go through it; the summary is set directly instead.
            firstChecked?.let { colorGroup.check(it) }
            product.colors.first().let {
                setSelectedColor(it.name ?: "-", it.colorCode)
            }
        }
        // Finds the color by matching the chip's color code, so colors that share a code all
        // resolve to the first one. When nothing is checked (-1) the summary shows "-".
        colorGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId != -1) {
                product.colors.firstOrNull {
                    it.colorCode == group.findViewById<SelectProductColorChip>(checkedId).colorCode
                }?.let { setSelectedColor(it.name ?: "-", it.colorCode) }
            } else setSelectedColor("-", null)
        }
    }

    /**
     * Fills the pager and the thumbnail strip with the same sequence: the video slide first when
     * it has a thumbnail, then one slide per image. It then hides the whole slider when there is
     * nothing to show.
     */
    fun bindImages(product: Product) {
        var isVideoLoaded = false
        var isImagesLoaded = false
        (sliderPager.adapter as SliderAdapter).clear()
        sliderAdapter.items.clear()
        sliderAdapter.notifyDataSetChanged()
        // A video without a thumbnail adds no slide and leaves isVideoLoaded false.
        product.video?.let { video ->
            if (video.thumbnail.isNotEmpty()) {
                val element = Element(
                    picture = MediaModel.Picture(video.thumbnail),
                    video = video,
                    isVideo = true
                )
                // The pager and the strip each get their own Element object.
                val videoElement = Element(
                    picture = MediaModel.Picture(video.thumbnail),
                    video = video,
                    isVideo = true
                )
                (sliderPager.adapter as SliderAdapter).addItem(element)
                sliderAdapter.addItem(videoElement)
                isVideoLoaded = true
            }
        }

        if (product.images.isNotEmpty()) {
            (sliderPager.adapter as? SliderAdapter)?.addItems(product.images.map {
                Element(picture = MediaModel.Picture(it))
            })
            sliderAdapter.addItems(product.images.map {
                Element(picture = MediaModel.Picture(it))
            })
            isImagesLoaded = true
        }

        if (!isVideoLoaded && !isImagesLoaded) {
            sliderLayout.gone()
        } else {
            sliderLayout.visible()
            // Dots are hidden when there is only one slide type with a single page in mind: one
            // image and no video slide, or a video slide with no images. For example, 1 image
            // shows no dots, 2 images show dots, and a video plus 1 image shows dots.
            sliderContainer.visible(
                !((product.images.size == 1 && !isVideoLoaded)
                        || (!isImagesLoaded && isVideoLoaded))
            )
        }
    }

    override fun setOnBottomBarClickListener(onClickListener: (storeId: String) -> Unit) {
        buyButtonLayout.setOnClickListener { storeId?.let(onClickListener) }
    }

    override fun setOnContactClickListener(onClickListener: () -> Unit) {
        contactClickListener = onClickListener
    }

    /**
     * Shows at most three specifications at first and offers the full list through
     * addToCartButton; the adapter callbacks switch between a four-item view and the complete
     * list.
     */
    fun bindSpecifications(product: Product) {
        // Reset on every call, so the button shows only when the current product has three or more
        // specifications.
        addToCartButton.gone()
        specsContainer.visible(product.specifications.isNotEmpty())
        if (product.specifications.isNotEmpty()) {
            val specsItems = ArrayList<ShopItem<*>>()
            // With 5 specifications the first 3 are listed and all 5 are kept for the listener;
            // with 2, both are listed and the button stays hidden.
            if (product.specifications.size >= 3) {
                specsItems.addAll(
                    product.specifications.subList(0, 3).map { ShopItem.SpecificationItem(it) }
                )
                specifications = product.specifications.toTypedArray()
                addToCartButton.visible(true)
            } else specsItems.addAll(
                product.specifications.map { ShopItem.SpecificationItem(it) }
            )
            // Clicks on list items are handled here: the two button items replace the adapter's
            // items, and plain specification rows do nothing.
            specsList.adapter = ProductItemsAdapter(specsItems) { model ->
                when (model) {
                    // Shows the first four specifications followed by a PrimaryButtonItem, which
                    // leads to the full list.
                    ShopItem.ActionButtonItem -> {
                        val shopItems = ArrayList<ShopItem<*>>()
                        shopItems.addAll(
                            product.specifications.subList(0, 4)
                                .map { ShopItem.SpecificationItem(it) }
                        )
                        shopItems.add(ShopItem.PrimaryButtonItem)
                        (specsList.adapter as? ProductItemsAdapter)?.setItems(shopItems)
                    }
                    // Shows every specification followed by an ActionButtonItem, which leads back
                    // to the four-item view.
                    ShopItem.PrimaryButtonItem -> {
                        val shopItems = ArrayList<ShopItem<*>>()
                        shopItems.addAll(
                            product.specifications
                                .map { ShopItem.SpecificationItem(it) }
                        )
                        shopItems.add(ShopItem.ActionButtonItem)
                        (specsList.adapter as? ProductItemsAdapter)?.setItems(shopItems)
                    }
                    is ShopItem.SpecificationItem -> {
                    }
                }
            }
        }
    }
}
