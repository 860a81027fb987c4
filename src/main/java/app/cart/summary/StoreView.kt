/*
 * Builds a store screen entirely in code: a scrolling column of content above an action bar fixed
 * to the bottom, with a header filled from a Store. The private view fields are created in
 * declaration order, and some are already placed in parent layouts when created. The init block
 * then nests everything into root: banner, store header with an expandable description, dashed
 * divider, details panel, count label, product list and price section, all inside a scroll view
 * that stops above the action container. The ProductsView properties are getters that return those
 * same private views, so other code drives the price input, chips and buttons through them.
 */
package app.cart.summary

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.text.InputType
import android.text.Layout
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updatePadding
import app.banner.BannerUi
import app.banner.createBannerUi
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.PriceChipGroup
import app.util.dpToPx
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import app.shop.ShopProductsView
import app.shop.createProductsView
import app.charity.model.ShopType
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.*
import splitties.views.dsl.core.*
import splitties.views.dsl.material.MaterialComponentsStyles
import app.util.FontUtils
import app.util.getColorCompat
import app.util.hide
import app.util.loadImage
import app.util.rotate
import app.util.setVisible
import app.util.stringRes

/**
 * Kotlin runs every property initializer from top to bottom before init. So any field whose
 * initializer reads another field, directly or through an override getter, needs that field
 * declared above it. The three listeners are only handed to createProductsView; this class never
 * calls them itself.
 */
class StoreView(
    override val ctx: Context,
    onProductClickListener: (product: Product) -> Unit,
    onMoreClickListener: (page: String, title: String, type: Int?, categorySubs: Int?) -> Unit,
    onCartNumberChangeListener: (slug: String, isIncrement: Boolean) -> Unit
) : ProductsView {
    /**
     * Has no initializer; init assigns it once, after every other field already exists.
     */
    override val root: ConstraintLayout
    /**
     * Built with a no-op element click handler and hidden until bindStore receives a banner string
     * that is not blank.
     */
    private val bannerBinding = createBannerUi(ctx, onElementClick = {}).also { it.root.hide() }


    private val logoView = imageView()
    /**
     * Gets its 50dp size in init. Its border drawable frames the 35dp logo centred inside it.
     */
    private val logoContainer = frameLayout {
        backgroundResource = R.drawable.ic_membership_card_border
        addView(
            logoView, lParams(
                dip(35),
                dip(35)
            ) { gravity = Gravity.CENTER })
    }

    private val storeTitleView = textView {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        typeface = FontUtils.regular(ctx)
        setTextColor(color(R.color.primary_header_text_gray))
    }
    private val categoryView = textView {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        typeface = FontUtils.regular(ctx)
        setTextColor(color(R.color.primary_category_gray))
    }
    /**
     * Must stay declared above expandLabel, because expandLabel's initializer writes this view's
     * maxLines and ellipsize.
     */
    private val descriptionView =  textView {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        typeface = FontUtils.medium(ctx)
        setTextColor(color(R.color.primary_header_text_gray))
    }
    private val expandLabel = textView {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        typeface = FontUtils.regular(ctx)
        setTextColor(color(R.color.primary_secondary_blue))
        // toggleExpand switches this text between expand_text and cancel_text.
        text = ctx.getString(R.string.expand_text)
        // The description starts collapsed
        descriptionView.maxLines = 2
        descriptionView.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * Only toggleExpand rotates this icon, and its angle is never reset.
     */
    private val arrowIcon = imageView {
        imageResource = R.drawable.ic_arrow_down
    }

    /**
     * Draws the stroked outline of a rectangle. init makes the view 1dp tall, so the outline shows
     * as a single line.
     */
    private val dashedDivider = view<View> {
        background = ShapeDrawable(RectShape()).apply {
            paint.apply {
                color = Color.parseColor("#D9D9D9")
                style = Paint.Style.STROKE
                // Dash pattern of 4dp drawn, then 5dp gap, repeated from offset 0.
                pathEffect = DashPathEffect(floatArrayOf(dip(4f), dip(5f)), 0f)
            }
        }
    }

    private val priceView = textView {
        text = stringRes(R.string.purchase_price)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        typeface = FontUtils.regular(ctx)
        setTextColor(color(R.color.primary_header_text_gray))
        gravity = Gravity.CENTER_VERTICAL
        // The info icon goes in the right-hand slot. This method uses absolute left and right, so
        // the icon stays on the right even in a right-to-left layout.
        setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(ctx, R.drawable.ic_info),
            null
        )
        compoundDrawablePadding = dip(12)
    }
    private val actionButton = MaterialComponentsStyles(ctx).button.unelevated {
        id = View.NO_ID
        includeFontPadding = false
        setTextColor(color(R.color.primary_white))
        typeface = ResourcesCompat.getFont(context, R.font.shabnam_bold)
        textSize = 10f
        setText(R.string.see_more_store_products)
        insetBottom = 0
        insetTop = 0
        setRippleColorResource(R.color.primary_lighter_blue)
        cornerRadius = dpToPx(6)
        setHeight(context.resources.getDimension(R.dimen.button_height).toInt())

        // A ColorStateList returns the colour of the first state set that matches, so enabled is
        // checked first. An enabled button gets primary_dark_blue and a disabled one gets
        // primary_gray.
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                ContextCompat.getColor(context, R.color.primary_dark_blue),
                ContextCompat.getColor(context, R.color.primary_gray)
            )
        )

        backgroundTintList = colorStateList
    }
    /**
     * Starts playing as soon as the field is created, before it is attached anywhere, and loops
     * without end.
     */
    private val animationView = view<LottieAnimationView> {
        setAnimation(R.raw.basket)
        repeatCount = LottieDrawable.INFINITE
        playAnimation()
    }
    private val detailsLayout = constraintLayout {
        // This guideline at 40% of the width splits the panel. The label, the link and the button
        // fill the space from the start up to it; the animation fills the rest.
        val guideline = verticalGuideline(percent = 0.4f)
        layoutDirection = 1
        bringToFront()
        val importantLabel = textView {
            text = context.getString(R.string.important_product)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            typeface = FontUtils.bold(ctx)
            setTextColor(color(R.color.primary_dark))
            // Equal min and max lines keep the label two lines tall whatever the text length, so
            // the link and button below keep fixed positions.
            maxLines = 2
            minLines = 2
            // justificationMode exists only from API 26; older devices keep the default alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
            }
        }
        val detailsLabel = textView {
            text = context.getString(R.string.see_details)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = FontUtils.bold(ctx)
            textColor = Color.parseColor("#00AFDB")
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(ctx, R.drawable.ic_arrow_down)?.apply {
                    setTint(Color.parseColor("#00AFDB"))
                },
                null,
                null,
                null
            )
            compoundDrawablePadding = dip(4)
        }

        addView(priceView, lParams(wrapContent, wrapContent) {
            topOfParent(dip(20))
            startOfParent(dip(10))
        })

        // Added before the labels, so it is drawn beneath them. It stretches from 8dp under
        // priceView to the panel bottom and forms the card behind the labels and button.
        addView(frameLayout {
            backgroundResource = R.drawable.bg_store_details
        }, lParams(matchParent, wrapContent) {
            topToBottomOf(priceView, dip(8))
            startOfParent()
            endOfParent()
            bottomOfParent()
        })

        addView(importantLabel, lParams(matchConstraints, wrapContent) {
            topToBottomOf(priceView, dip(20))
            startOfParent(dip(16))
            endToStartOf(guideline)
        })
        addView(detailsLabel, lParams(wrapContent, wrapContent) {
            topToBottomOf(importantLabel, dip(4))
            startOfParent(dip(16))
        })
        // submitButton returns actionButton. That value is set only because actionButton is
        // declared above detailsLayout. Reordering them would pass null to addView.
        addView(submitButton, lParams(matchConstraints, dip(32)) {
            bottomOfParent(dip(12))
            startOfParent(dip(16))
            endToStartOf(guideline)
        })
        // Both sides are constrained with zero-size dimensions, so the animation fills the area
        // between the guideline and the end edge.
        addView(animationView, lParams(matchConstraints, matchConstraints) {
            endOfParent()
            startToEndOf(guideline)
            bottomOfParent()
            topOfParent(dip(-32))
            bottomOfParent(dip(-36))
        })
    }

    /**
     * Created for the charity shop type and hidden at creation; the constructor listeners are
     * forwarded to it. It is exposed as priceSelector and placed below countView by init.
     */
    private val productsBinding = ctx.createProductsView(
        ShopType.CHARITY,
        onProductClickListener,
        onMoreClickListener,
        onCartNumberChangeListener
    ).also { it.root.hide() }
    private val priceTitleView = textView {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        typeface = FontUtils.regular(ctx)
        textColor = Color.parseColor("#212121")
        text = stringRes(R.string.purchasing_price_discount)
        setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(ctx, R.drawable.ic_trending_up),
            null
        )
        compoundDrawablePadding = dip(10)
    }
    /**
     * Setting the badge background can change the padding, so only the horizontal sides are set to
     * 10dp and the current top and bottom padding are kept. Exposed as countView and hidden at
     * creation.
     */
    private val seeAllLabel = textView {
        text = ctx.getString(R.string.see_more)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        typeface = FontUtils.light(ctx)
        textColor = Color.parseColor("#5F5F5F")
        backgroundResource = R.drawable.ic_count_badge
        gravity = Gravity.CENTER
        val horizontalPadding = ctx.dip(10)
        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        hide()
    }
    /**
     * Number class with no signed or decimal flag, so only whole digits can be typed. Exposed as
     * searchEditText.
     */
    private val priceInput = CustomEditText(ctx).apply {
        title = stringRes(R.string.purchasing_price_only)
        setPriceInputFormat()
        inputType = InputType.TYPE_CLASS_NUMBER
    }
    /**
     * Exposed as titleView. init puts it in the same frame as chipGroup.
     */
    private val priceHint = textView {
        text = stringRes(R.string.purchase_price_guidance)
        typeface = FontUtils.regular(ctx)
        setTextColor(color(R.color.primary_hint_gray))
        gravity = Gravity.CENTER_VERTICAL
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(ctx, R.drawable.ic_arrow_down)?.apply {
                setTint(ctx.getColorCompat(R.color.primary_light_gray))
            },
            null,
            null,
            null
        )
        compoundDrawablePadding = dip(8)
    }
    /**
     * Exposed as priceChipGroup and hidden at creation. Nothing in this class shows it again.
     */
    private val chipGroup = PriceChipGroup(ctx).apply {
        isSelectionRequired = true
        hide()
    }
    /**
     * Exposed as checkoutButton. It uses the same enabled-first colour list as actionButton, but
     * enabled is primary_secondary_blue.
     */
    private val secondaryButton = MaterialComponentsStyles(ctx).button.unelevated {
        id = View.NO_ID
        includeFontPadding = false
        setTextColor(color(R.color.primary_white))
        typeface = ResourcesCompat.getFont(context, R.font.shabnam_medium)
        textSize = 14f
        setText(R.string.confirm)
        insetBottom = 0
        insetTop = 0
        setRippleColorResource(R.color.primary_lighter_blue)
        // The corner radius is set to the full button height, not a small fixed value.
        cornerRadius = ctx.resources.getDimension(R.dimen.button_height).toInt()
        setHeight(context.resources.getDimension(R.dimen.button_height).toInt())

        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                ContextCompat.getColor(context, R.color.primary_secondary_blue),
                ContextCompat.getColor(context, R.color.primary_gray)
            )
        )

        backgroundTintList = colorStateList
    }
    /**
     * Expanded state of the description. The expand row's click listener flips it before calling
     * toggleExpand.
     */
    private var isExpanded = false
    /**
     * Cumulative arrow angle. Each toggle adds 180, so it reads 0, 180, 360, 540 and so on, and is
     * never wrapped back.
     */
    private var arrowRotation = 0f
    /**
     * Angle before the latest toggle, used as the start of the rotation.
     */
    private var lastArrowRotation = 0f
    /**
     * Sits outside the scroll view and is pinned to the bottom of root, so the checkout button
     * stays visible while the content scrolls.
     */
    private val actionContainer = linearLayout {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.parseColor("#F2FCFF"))

        // The same ordering rule applies here. secondaryButton must be declared before
        // actionContainer, or checkoutButton is still null at this point.
        addView(
            checkoutButton,
            LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = dip(24)
                startMargin = dip(16)
                endMargin = dip(16)
                bottomMargin = dip(20)
            })
    }

    init {
        root = constraintLayout {
            layoutDirection = 1
            backgroundColorResource = R.color.dialog_bottomSheetContainer_bgColor
            // Child order here is the top-to-bottom order on screen.
            val contentScroll = verticalLayout {
                addView(getBannerBinding().root, LinearLayout.LayoutParams(-1, -2))
                val storeHeader = constraintLayout {
                    addView(logoContainer, lParams(dip(50), dip(50)) {
                        topOfParent()
                        startOfParent(dip(16))
                    })
                    addView(storeTitleView, lParams(wrapContent, wrapContent) {
                        startToEndOf(logoContainer, dip(18))
                        topOfParent()
                    })
                    addView(categoryView, lParams(wrapContent, wrapContent) {
                        topToBottomOf(storeTitleView, dip(6))
                        startToEndOf(logoContainer, dip(18))
                    })
                    addView(descriptionView, lParams(matchConstraints, wrapContent) {
                        topToBottomOf(categoryView, dip(26))
                        startOfParent(dip(16))
                        endOfParent(dip(16))
                    })
                }
                addView(storeHeader, LinearLayout.LayoutParams(-1, -2).apply {
                    topMargin = dip(20)
                })
                // Only this row, holding the label and the arrow, reacts to taps. isExpanded is
                // flipped first and then passed on, so the first tap expands: false becomes true.
                val view = linearLayout {
                    setOnClickListener {
                        isExpanded = !isExpanded
                        toggleExpand(isExpanded)
                    }
                    addView(expandLabel, LinearLayout.LayoutParams(-2, -2))
                    addView(
                        arrowIcon, LinearLayout.LayoutParams(-2, -2).apply {
                            startMargin = dip(8)
                            gravity = Gravity.CENTER_VERTICAL
                        })
                }

                addView(view, LinearLayout.LayoutParams(-2, -2).apply {
                    startMargin = dip(16)
                })


                addView(
                    dashedDivider,
                    LinearLayout.LayoutParams(-1, dip(1)).apply {
                        topMargin = dip(16)
                    }
                )
                addView(
                    detailsLayout,
                    LinearLayout.LayoutParams(-1, -2).apply {
                        topMargin = dip(10)
                        horizontalMargin = dip(16)
                    },
                )

                addView(
                    countView,
                    LinearLayout.LayoutParams(-1, dip(40)).apply {
                        topMargin = dip(24)
                        horizontalMargin = dip(16)
                    },
                )

                addView(
                    priceSelector.root, LinearLayout.LayoutParams(-1, -2).apply {
                        topMargin = dip(20)
                    },
                )

                val priceSection = verticalLayout {
                    addView(
                        priceTitleView, LinearLayout.LayoutParams(-2, -2).apply {
                            topMargin = dip(20)
                            startMargin = dip(26)
                        }
                    )
                    addView(
                        searchEditText,
                        LinearLayout.LayoutParams(-1, -2).apply {
                            topMargin = dip(20)
                            startMargin = dip(16)
                            endMargin = dip(16)
                        }
                    )
                    // The hint and the chip group share one frame. The hint is centred, and the
                    // chip group is added later, so it draws over the hint at full width. The chip
                    // group starts hidden, so at first only the hint shows.
                    frameLayout {
                        addView(titleView, lParams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                        })
                        addView(priceChipGroup, lParams(matchParent, wrapContent))
                    }.also {
                        addView(
                            it,
                            LinearLayout.LayoutParams(-1, -2).apply {
                                topMargin = dip(16)
                                startMargin = dip(26)
                                endMargin = dip(26)
                            }
                        )
                    }
                }
                addView(priceSection, LinearLayout.LayoutParams(-1, -2))

            }.wrapInScrollView {
                // With clipToPadding off, the 24dp bottom padding leaves empty scroll space after
                // the last row while content can still draw into it.
                clipToPadding = false
                updatePadding(bottom = dip(24))
                // ScrollView saves and restores its scroll position only when it has an id.
                id = R.id.scroll_view
                isVerticalScrollBarEnabled = false
                scrollBarSize = 0
                isHorizontalScrollBarEnabled = false
            }
            // The bottom is tied to the top of the action container, so scrolled content ends
            // above the fixed button rather than under it.
            addView(contentScroll, lParams(matchParent, matchParent) {
                topOfParent()
                startOfParent()
                endOfParent()
                bottomToTopOf(getActionContainer())
            })
            addView(getActionContainer(), lParams(matchParent, wrapContent) {
                startOfParent()
                endOfParent()
                bottomOfParent()
            })
        }
    }

    /**
     * init and bindStore reach the banner through this accessor.
     */
    fun getBannerBinding(): BannerUi {
        return bannerBinding
    }

    fun getActionContainer(): LinearLayout {
        return actionContainer
    }

    override val checkoutButton: MaterialButton
        get() = secondaryButton

    override val titleView: TextView
        get() = priceHint

    override val priceChipGroup: PriceChipGroup
        get() = chipGroup

    override val submitButton: MaterialButton
        get() = actionButton

    override val searchEditText: CustomEditText
        get() = priceInput

    override val priceSelector: ShopProductsView
        get() = productsBinding

    override val countView: TextView
        get() = seeAllLabel

    /**
     * Always turns the arrow a further 180 degrees from its last angle, whatever isExpand is; only
     * the label text and the line limit follow the flag. It does not write isExpanded. When
     * expanded, clearing ellipsize and raising maxLines to Integer.MAX_VALUE shows the whole
     * description. When collapsed, the text goes back to two lines with a trailing ellipsis.
     */
    fun toggleExpand(isExpand: Boolean) {
        lastArrowRotation = arrowRotation
        arrowRotation += 180f

        arrowIcon.rotate(lastArrowRotation, arrowRotation, 500)
        if (isExpand) {
            expandLabel.text = ctx.getString(R.string.cancel_text)
            descriptionView.ellipsize = null
            descriptionView.maxLines = Integer.MAX_VALUE
        } else {
            expandLabel.text = ctx.getString(R.string.expand_text)
            descriptionView.maxLines = 2
            descriptionView.ellipsize = TextUtils.TruncateAt.END
        }
    }

    /**
     * Fills the header from data. A null icon leaves the logo unchanged, and a null category shows
     * empty text.
     */
    override fun bindStore(data: Store) {
        storeTitleView.text = data.title
        data.icon?.let { logoView.loadImage(it) }
        descriptionView.text = data.description
        categoryView.text = data.persianCategory ?: ""
        // A null banner hides the banner. A value like "  " trims to empty, so bind is skipped and
        // the banner is hidden. Any other value is bound and the banner is shown.
        data.banner?.let { banner ->
            if (banner.trim().isNotEmpty()) getBannerBinding().bind(false, banner, Element())
            getBannerBinding().root.setVisible(banner.trim().isNotEmpty())
        } ?: run { getBannerBinding().root.hide() }
    }

}
