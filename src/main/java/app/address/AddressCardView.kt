/*
 * Builds an address card entirely in code: a MaterialCardView wraps a ConstraintLayout that places
 * a leading icon, a title line, an address line under it and action buttons at the end. The
 * isForList constructor flag is read only while properties initialize. It decides which action
 * view is toggled on, whether the separator is toggled on, and which button the title and address
 * end-constrain to. Kotlin initializes properties from top to bottom, and root's initializer reads
 * the text views, the icon view and both buttons, so those must stay declared above root. After
 * construction, callers fill the card through loadIcon and showAddress. Clicks on the card and on
 * the select action both invoke onSelectClickListener, while the edit button invokes
 * onEditClickListener.
 */
package app.address

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import app.util.bodyTypeface
import app.util.loadRoundedImage
import app.util.titleTypeface
import app.util.toggleView
import app.ui.layout.createIconButton
import app.ui.layout.dpToPx
import ir.mimelin.android.R
import app.ui.extensions.getOrCreateViewId
import splitties.resources.color
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

/**
 * A [AddressDetailsView] card for address details, including icon, title, address text and actions.
 *
 * **Behavior**
 * - Address text is composed as: `Province, City, Address, Postal code`.
 * - Shows the select action outside list mode, and the edit action with a separator in list mode.
 * - Card click dispatches to [onSelectClickListener].
 * - The icon is loaded from a URL.
 *
 * @property ctx Context used for view creation and theming.
 * @property onSelectClickListener Invoked when the card or select action is clicked.
 * @property isForList Whether this view is used as a list item; hides/moves specific UI elements.
 * @property onEditClickListener Invoked when the edit action is clicked.
 */
class AddressCardView(
    override val ctx: Context,
    val onSelectClickListener: () -> Unit,
    val isForList: Boolean,
    val onEditClickListener: () -> Unit
) : AddressDetailsView {

    /**
     * The title has no fixed id; the address line later gets one through getOrCreateViewId so it
     * can constrain itself beneath the title.
     */
    private val titleView: TextView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        textDirection = View.TEXT_DIRECTION_ANY_RTL
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        textSize = 10f
        setTextColor(context.color(2131099795))
        typeface = context.titleTypeface()
    }
    /**
     * Holds the comma-joined text built by showAddress, styled with the body typeface rather than
     * the title typeface.
     */
    private val addressView: TextView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        textDirection = View.TEXT_DIRECTION_ANY_RTL
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        textSize = 10f
        setTextColor(context.color(2131099793))

        textDirection = View.TEXT_DIRECTION_ANY_RTL
        typeface = context.bodyTypeface()
    }
    /**
     * Compact icon-only button for non-list mode; its layout params in root size it to a 24dp
     * square around an 8dp icon.
     */
    private val selectActionButton: MaterialButton = createIconButton(
        iconRes = 2131231071,
        iconTint = 2131099780,
        iconSize = dpToPx(8),
        bgTint = 2131101014,
        rippleColor = 2131099865,
        strokeColor = 0
    ).apply {
        // Zero padding and zero minimum sizes keep the button's defaults from growing it past the
        // 24dp square it is given in root.
        setPadding(0, 0, 0, 0)
        minHeight = 0
        minWidth = 0
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        // The gap is scaled by density and truncated by toInt: 2dp is 6px at density 3.0 but 5px
        // at 2.75.
        iconPadding = (context.resources.displayMetrics.density * 2).toInt()
        includeFontPadding = false
    }.apply {
        // This button receives !isForList, while editButton and the separator receive isForList,
        // so the two modes toggle complementary views.
        toggleView(!isForList)
    }.also {
        it.setOnClickListener {
            onSelectClickListener.invoke()
        }
    }
    /**
     * Built directly with MaterialButton so it can take the styled context and a style attribute;
     * this is the view that selectButton returns.
     */
    private var editButton: MaterialButton = run {
        // The same dimension is read again for setHeight, so the corner radius and the button
        // height stay equal.
        val cornerRadiusPx = ctx.resources.getDimension(2131165281).toInt()
        val buttonContext = MaterialComponentsStyles(ctx).ctx
        MaterialButton(
            buttonContext.wrapCtxIfNeeded(0),
            null,
            R.attr.Widget_MaterialComponents_Button_UnelevatedButton_Icon
        ).apply {
            id = View.NO_ID
            id = View.NO_ID
            includeFontPadding = false
            setIconTintResource(2131099864)
            typeface = ResourcesCompat.getFont(context, 2131296263)
            textSize = 10f
            setText(2131952111)
            iconGravity = 3
            setTextColor(context.color(2131099864))
            iconGravity = 3
            iconPadding = (context.resources.displayMetrics.density * 8).toInt()
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(2131099865)
            setIconResource(2131231438)
            cornerRadius = cornerRadiusPx
            setHeight(context.resources.getDimension(2131165281).toInt())
            // ColorStateList picks the first state set that matches, so enabled buttons get the
            // first color and disabled ones fall through to the -state_enabled entry.
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(
                    ContextCompat.getColor(context, 2131101014),
                    ContextCompat.getColor(context, 2131099815)
                )
            )
            iconTint = ContextCompat.getColorStateList(context, 2131099864)
        }
    }.apply {
        // Toggled with the same flag as the separator placed beside it.
        toggleView(isForList)
    }.also {
        it.setOnClickListener {
            onEditClickListener.invoke()
        }
    }
    /**
     * Starts with a bundled drawable, which stays until loadIcon supplies an image from a URL.
     */
    private val iconView: ImageView = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        setImageResource(2131231284)
    }
    /**
     * The card root handed to callers; a click anywhere on the card goes to the same select
     * callback as selectActionButton.
     */
    override val root: MaterialCardView = ctx.viewFactory.invoke(MaterialCardView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        // The child ConstraintLayout inherits this direction, so start sits on the right in every
        // locale: the icon lands at the right edge and the actions at the left.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        // The corner radius is 12dp kept as a float, so it is not truncated; at density 3.0 it is
        // 36px.
        radius = context.resources.displayMetrics.density * 12f
        setCardBackgroundColor(ContextCompat.getColorStateList(context, 2131099905))
        cardElevation = 0f
        setOnClickListener {
            onSelectClickListener.invoke()
        }

        // Main card content layout (constraint).
        addView(
            ConstraintLayout(context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                // Margins fall back to left/right before API 17.
                val sdkInt = Build.VERSION.SDK_INT

                // Per selectButton's doc this is editButton, pinned to the parent end with an 8dp
                // end margin and centered vertically.
                addView(
                    selectButton,
                    lParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                        topToTop = PARENT_ID
                        bottomToBottom = PARENT_ID
                        val endMargin = (context.resources.displayMetrics.density * 8).toInt()
                        endToEnd = PARENT_ID
                        if (sdkInt >= 17) {
                            marginEnd = endMargin
                        } else {
                            rightMargin = endMargin
                        }
                        validate()
                    }
                ) // edit action at the end

                // The separator is 1dp wide with height 0, which in ConstraintLayout means match
                // constraints. It therefore spans selectButton's height minus 8dp at the top and
                // bottom. At density 2.75 the width truncates to 2px.
                addView(
                    context.viewFactory.invoke(View::class.java, context.wrapCtxIfNeeded(0)).apply {
                        id = View.NO_ID
                        toggleView(isForList)
                        setBackgroundColor(Color.parseColor("#F0F0F0"))
                    },
                    lParams((1 * context.resources.displayMetrics.density).toInt(), 0).apply {
                        topToTop = selectButton.getOrCreateViewId()
                        bottomToBottom = selectButton.getOrCreateViewId()
                        val endMargin = (context.resources.displayMetrics.density * 2).toInt()
                        endToStart = selectButton.getOrCreateViewId()
                        if (sdkInt >= 17) {
                            marginEnd = endMargin
                        } else {
                            rightMargin = endMargin
                        }
                        val verticalMargin = (context.resources.displayMetrics.density * 8).toInt()
                        topMargin = verticalMargin
                        bottomMargin = verticalMargin
                        validate()
                    }
                ) // vertical separator between button and content

                // A fixed 24dp square, which is 72x72px at density 3.0, centered vertically with a
                // 16dp gap from the parent end.
                addView(
                    selectActionButton,
                    lParams(
                        (context.resources.displayMetrics.density * 24).toInt(),
                        (24 * context.resources.displayMetrics.density).toInt()
                    ).apply {
                        val endMargin = (16 * context.resources.displayMetrics.density).toInt()
                        endToEnd = PARENT_ID
                        if (sdkInt >= 17) {
                            marginEnd = endMargin
                        } else {
                            rightMargin = endMargin
                        }
                        topToTop = PARENT_ID
                        bottomToBottom = PARENT_ID
                        validate()
                    }
                ) // select action at the end

                // A 28dp square pinned to the parent start with a 10dp margin and centered
                // vertically.
                addView(
                    iconView,
                    lParams(
                        (context.resources.displayMetrics.density * 28).toInt(),
                        (28 * context.resources.displayMetrics.density).toInt()
                    ).apply {
                        val startMargin = (context.resources.displayMetrics.density * 10).toInt()
                        startToStart = PARENT_ID
                        if (sdkInt >= 17) {
                            marginStart = startMargin
                        } else {
                            leftMargin = startMargin
                        }
                        topToTop = PARENT_ID
                        bottomToBottom = PARENT_ID
                        validate()
                    }
                ) // leading icon

                // Width 0 makes the title stretch between the icon's end and whichever end anchor
                // is chosen below.
                addView(
                    titleView,
                    lParams(0, WRAP_CONTENT).apply {
                        topToTop = PARENT_ID
                        topMargin = (context.resources.displayMetrics.density * 12).toInt()
                        val startMargin = (10 * context.resources.displayMetrics.density).toInt()
                        startToEnd = iconView.getOrCreateViewId()
                        if (sdkInt >= 17) {
                            marginStart = startMargin
                        } else {
                            leftMargin = startMargin
                        }
                        // In list mode the title ends at editButton; otherwise it ends at
                        // selectActionButton. This matches whichever action the flags toggled on.
                        val endAnchor = when (isForList) {
                            true -> selectButton
                            false -> selectActionButton
                        }
                        val endMargin = (8 * context.resources.displayMetrics.density).toInt()
                        endToStart = endAnchor.getOrCreateViewId()
                        if (sdkInt >= 17) {
                            marginEnd = endMargin
                        } else {
                            rightMargin = endMargin
                        }
                        validate()
                    }
                ) // title line

                addView(
                    addressView,
                    lParams(0, WRAP_CONTENT).apply {
                        // The params were just created, so this reads their own start margin and
                        // writes it back, leaving the address flush with the title's start edge.
                        val currentMarginStart = if (sdkInt >= 17) marginStart else leftMargin
                        startToStart = titleView.getOrCreateViewId()
                        if (sdkInt >= 17) {
                            marginStart = currentMarginStart
                        } else {
                            leftMargin = currentMarginStart
                        }
                        val endAnchor = when (isForList) {
                            true -> selectButton
                            false -> selectActionButton
                        }
                        val endMargin = (4 * context.resources.displayMetrics.density).toInt()
                        endToStart = endAnchor.getOrCreateViewId()
                        if (sdkInt >= 17) {
                            marginEnd = endMargin
                        } else {
                            rightMargin = endMargin
                        }
                        // The address stacks under the title with a 2dp gap and ends 12dp above
                        // the parent bottom, mirroring the title's 12dp top margin.
                        topMargin = (2 * context.resources.displayMetrics.density).toInt()
                        topToBottom = titleView.getOrCreateViewId()
                        bottomToBottom = PARENT_ID
                        bottomMargin = (12 * context.resources.displayMetrics.density).toInt()
                        validate()
                    }
                ) // secondary address details line
            },
            FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                gravity = -1
            }
        )
    }

    /**
     * This returns editButton, not selectActionButton. The layout relies on that: the view added first,
     * the separator anchors and the list-mode end anchors of the title and address all resolve to
     * editButton.
     */
    override val selectButton: MaterialButton
        get() = editButton

    /**
     * Leaves URL loading and rounding to loadRoundedImage; the drawable set at construction
     * remains until that call replaces it.
     */
    override fun loadIcon(iconUrl: String) {
        iconView.loadRoundedImage(iconUrl)
    }

    /**
     * The title is set as given. The non-empty parts are joined in the order province, city,
     * address, postal code, each after the first prefixed with ", ".
     */
    override fun showAddress(
        title: String,
        province: String,
        city: String,
        address: String,
        postalCode: String
    ) {
        titleView.text = title
        addressView.text = StringBuilder().apply {
            // Only the province is appended without a leading separator, so an empty province with
            // a non-empty city gives text starting with ", ". For example, province "Tehran", city
            // "", address "St 5" and postalCode "123" give "Tehran, St 5, " followed by the label
            // and "123". All four empty give an empty string.
            if (province.isNotEmpty()) {
                append(province)
            }
            if (city.isNotEmpty()) {
                append(", $city")
            }
            if (address.isNotEmpty()) {
                append(", $address")
            }
            if (postalCode.isNotEmpty()) {
                // The postal code is written after a fixed label literal rather than on its own.
                append(", کدپستی: $postalCode")
            }
        }.toString()
    }
}
