/*
 * Shows one address slot as an outlined card that either offers to add an address or shows the
 * chosen one. Setting address is the only switch between the two states: it toggles the add
 * button, the details view and the card stroke in one animated transition. The add button and the
 * details view's select action both call the same onExpandAddressClickListener, so the caller
 * handles adding and changing an address in one place.
 */
package app.address

import android.content.Context
import android.os.Build
import android.transition.TransitionManager
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.ui.layout.createOutlinedButton
import app.ui.layout.dpToPx
import app.util.FontUtils
import app.util.hide
import app.util.show
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.address.Address
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view

class AddressView(
    override val ctx: Context,
    val onExpandAddressClickListener: () -> Unit
) : AddressItemView {
    /**
     * A null value shows the add button, hides the details and draws a dpToPx(1) stroke. A
     * non-null value hides the button, drops the stroke and fills the details, with each missing
     * field shown as an empty string; for example, a null postalCode becomes "". The backing field
     * is stored after the views are updated.
     */
    override var address: Address? = null
        set(value) {
            // This is called before any visibility or stroke change so that the framework animates
            // the switch between the two states inside the card.
            TransitionManager.beginDelayedTransition(root)
            if (value == null) {
                button.show()
                detailsView.root.hide()
                root.strokeWidth = dpToPx(1)
            } else {
                button.hide()
                root.strokeWidth = 0
                detailsView.root.show()
                detailsView.showAddress(
                    title = value.title ?: "",
                    province = value.province?.nameFa ?: "",
                    city = value.city?.nameFa ?: "",
                    address = value.address ?: "",
                    postalCode = value.postalCode ?: ""
                )
            }
            field = value
        }
    /**
     * Shown only while address is null; a click hands control to the caller through
     * onExpandAddressClickListener.
     */
    val button: MaterialButton = createOutlinedButton(
        text = R.string.add_address,
        textColorRes = 2131099864,
        icon = R.drawable.ic_plus,
        iconColorRes = 2131099864,
        rippleStateColorRes = 2131099864,
        initView = { maxLines = 1 },
        strokeWidth = dpToPx(1),
        strokeColorRes = 2131099865
    ).apply {
        setOnClickListener {
            onExpandAddressClickListener()
        }
    }
    /**
     * The details card's select action reuses the same listener, so selecting an existing address
     * behaves like tapping the add button.
     */
    val detailsView: AddressDetailsView = ctx.createSelectableAddressView(
        onSelectClickListener = {
            onExpandAddressClickListener()
        }
    )

    // Built last: the card holds the button and the details view declared above.
    override val root: MaterialCardView = ctx.view<MaterialCardView> {

        // Forces right-to-left ordering whatever the device locale, so the start margin below
        // resolves to the right edge.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        cardElevation = 0f
        radius = dp(12)
        strokeWidth = dip(1)
        strokeColor = ContextCompat.getColor(context, R.color.border)
        addView(context.view(::LinearLayout) {
            orientation = LinearLayout.VERTICAL
            addView(textView {
                setText(2131953040)
                setTextColor(color(R.color.text))
                textSize = 10f
                typeface = FontUtils.getTypeface(context)
            }, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dip(4)
                bottomMargin = dip(4)
                // marginStart exists only from API 17. Older devices fall back to a left margin,
                // which does not follow the RTL direction.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginStart = dip(24)
                } else {
                    leftMargin = dip(24)
                }
            })
            addView(button, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dip(48)
            ).apply {
                leftMargin = dip(16)
                // Mirrors the left margin so the button keeps 16dp on each side.
                rightMargin = leftMargin
                bottomMargin = dip(22)
            })
            addView(detailsView.root, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
        }, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
        })
    }
}
