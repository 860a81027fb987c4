/*
 * Builds the checkout screen in code. A scrollable column holds a notice toolbar, a coupon input,
 * an address card, name and phone fields and optional postal and courier options, above a fixed
 * footer with the payment button. The init block creates the button, options and inputs; the root
 * property is declared after it and then lays them out. Text and hour changes call
 * updateSubmitEnabled to enable the button. A click passes the address id, name, phone, delivery
 * method and hour to onSubmitClickListener and then runs the payment listener, while the options'
 * checked listeners keep the two options mutually exclusive.
 */
package app.shop.hourselector

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.address.AddressForm
import app.address.AddressItemView
import app.address.createAddressForm
import app.address.createAddressView
import app.ui.layout.ToolbarView
import app.ui.layout.createToolbar
import app.ui.layout.dpToPx
import org.jetbrains.anko.backgroundColorResource
import app.util.FontUtils
import app.util.Validator
import app.util.hide
import app.util.loadTypeface
import app.util.setVisible
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.data.model.api.shop.address.Address
import ir.mimelin.android.widget.CustomEditText
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.add
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.verticalMargin
import splitties.views.dsl.core.wrapInScrollView
import splitties.views.dsl.material.MaterialComponentsStyles

class CheckoutForm(override val ctx: Context,
                   val hasCourier: Boolean,
                   val hours: List<String>,
                   private val onHourChangeListener: (String) -> Unit,
                   val hasPostal: Boolean,
                   val onSubmitClickListener: (String, String, String, String?, String?) -> Unit) :
        CheckoutView {

    /**
     * Set by setOnCouponCodeChanged and called from the coupon input's callback with its text;
     * while null, that callback only updates the coupon submit state.
     */
    private var couponSubmitListener: ((String) -> Unit)? = null
    /**
     * Set by setOnSubmitListener and invoked when the address card's expand action fires.
     */
    private var expandAddressListener: (() -> Unit)? = null
    /**
     * Relies on the ScrollView that wrapInScrollView creates with id scroll_view; without that id
     * the lookup returns null and assigning it to the non-null ScrollView throws. The scroll
     * distance is 32dp, converted to pixels for the device density.
     */
    private fun scrollDown(verticalLayout: LinearLayout) {
        val scroll: ScrollView = verticalLayout.findViewById(ir.mimelin.android.R.id.scroll_view)
        scroll.isSmoothScrollingEnabled = true
        scroll.smoothScrollBy(0, scroll.dip(32))
    }

    private val courierOption: HourOptionView
    private val postalOption: HourOptionView
    private val addressCard: AddressItemView
    private val nameInput: CustomEditText
    private val phoneInput: CustomEditText
    private val couponInput: AddressForm
    private val noticeView: ToolbarView

    private fun onInputChanged(form: CheckoutForm) {
        form.updateSubmitEnabled()
    }

    /**
     * The address id is an empty string when no address is set. The method is null when neither
     * option is offered, "courier" when the courier option is selected and "postal" otherwise. The
     * hour is null when no option is offered or postal is selected, and otherwise it is the
     * courier's selected hour. For example, with both offered and courier selected, the last two
     * values are "courier" and that hour.
     */
    private fun onSubmitClick(form: CheckoutForm, it: View) {
        form.onSubmitClickListener.invoke(
            addressCard.address?.addressId ?: "",
            nameInput.text,
            phoneInput.text,
            when {
                !hasCourier && !hasPostal -> {
                    null
                }
                courierOption.isSelected -> {
                    "courier"
                }
                else -> {
                    "postal"
                }
            },
            when {
                !hasCourier && !hasPostal -> {
                    null
                }
                postalOption.isSelected -> {
                    null
                }
                else -> {
                    courierOption.getSelectedHour()
                }
            }
        )
    }

    override fun setOnCouponCodeChanged(onCouponSubmitListener: (String) -> Unit) {
        this.couponSubmitListener = onCouponSubmitListener
    }

    /**
     * Selects only the matching option without clearing the other; UNKNOWN leaves both states
     * unchanged.
     */
    override fun setDeliveryMethod(deliveryMethod: Cart.Delivery.DeliveryMethod) {
        when (deliveryMethod) {
            Cart.Delivery.DeliveryMethod.POSTAL -> {
                postalOption.isSelected = true
            }
            Cart.Delivery.DeliveryMethod.COURIER -> {
                courierOption.isSelected = true
            }
            Cart.Delivery.DeliveryMethod.UNKNOWN -> {
            }
        }
    }

    /**
     * Shows or hides the courier option's view. When it is hidden, the selection moves to postal,
     * so onSubmitClick reports "postal" and a null hour.
     */
    override fun setCouponSectionVisible(visibility: Boolean) {
        setVisible(courierOption.root, visibility)

        if (visibility.not()) {
            courierOption.isSelected = false
            postalOption.isSelected = true
        }
    }

    /**
     * Overwrites the placeholder price of 1200 that init sets on both options.
     */
    override fun showDeliveryPrices(postalPrice: Long, courierPrice: Long) {
        courierOption.setPrice(courierPrice)
        postalOption.setPrice(postalPrice)
    }

    /**
     * Hides the address card's view; nothing else on the form is reset here.
     */
    override fun resetCheckout() {
        addressCard.root.hide()
    }

    /**
     * Turns the coupon submit off before showing the result; it is turned back on only when the
     * coupon input's callback sees non-empty text.
     */
    override fun setCouponValid(isValidCoupon: Boolean) {
        couponInput.setSubmitEnabled(false)
        couponInput.showSubmitResult(isValidCoupon)
    }

    override fun setRecipientName(name: String) {
        nameInput.setText(name)
    }

    override fun showAddress(address: Address?) {
        addressCard.address = address
    }

    override fun setPhone(phone: String) {
        phoneInput.setText(phone)
    }

    /**
     * Only the courier option receives the hour.
     */
    override fun setDeliveryPeriod(deliveryPeriod: String) {
        courierOption.selectHour(deliveryPeriod)
    }

    /**
     * This listener runs after onSubmitClickListener on each click of the enabled button.
     */
    override fun setOnPaymentClickListener(onClickListener: () -> Unit) {
        this.addClickListener = onClickListener
    }

    private val submitButton: MaterialButton
    private var addClickListener: (() -> Unit)? = null

    init {
        // Holds 8dp in pixels, computed outside the button block, because inside it cornerRadius
        // refers to the button's own property.
        val cornerRadius: Int = dpToPx(8)
        submitButton = MaterialComponentsStyles(ctx).button.unelevated {
            includeFontPadding = false
            setTextColor(color(R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.iran_mobile_bold)
            textSize = 14f
            setText(R.string.go_to_payment)
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.colorRippleAccent)
            this.cornerRadius = cornerRadius
            height = context.resources.getDimension(R.dimen.button_height).toInt()
            // State lists match from the top, so an enabled button uses colorAccent and any other
            // state uses colorShadow.
            backgroundTintList = ColorStateList(
                    arrayOf(
                            intArrayOf(android.R.attr.state_enabled),
                            intArrayOf(-android.R.attr.state_enabled) // disabled
                    ),
                    intArrayOf(
                            ContextCompat.getColor(context, R.color.colorAccent),
                            ContextCompat.getColor(context, R.color.colorShadow)
                    )
            )
            // The button starts disabled; updateSubmitEnabled turns it on once the name and phone
            // pass its checks.
            isEnabled = false
            // The order matters: the form data reaches onSubmitClickListener before the payment
            // listener runs.
            setOnClickListener {
                onSubmitClick(this@CheckoutForm, it)
                addClickListener?.invoke()
            }
        }
        // Both options get the same flag, true only when courier and postal are both offered. This
        // handler re-checks the submit state, stores the hour and keeps the courier selected (its
        // hours show only while it is).
        courierOption = ctx.createHourSelector(hasCourier.and(hasPostal), hours) { hour ->
            onInputChanged(this@CheckoutForm)
            selectHour(hour)
            isSelected = true
        }
        // The 1200 shows until showDeliveryPrices replaces it.
        courierOption.setTitleAndPrice(courierOption.ctx.getString(R.string.courier), 1200, R.drawable.ic_crown_logo_yellow)
        postalOption = ctx.createHourSelector(hasCourier.and(hasPostal))
        postalOption.setTitleAndPrice(postalOption.ctx.getString(R.string.postal_delivery), 1200, R.drawable.ic_post_logo_blue)
        // Postal is preselected only when it is the sole option, so hasCourier=false and
        // hasPostal=true gives true. When both are offered, neither starts selected, and
        // onSubmitClick then reports "postal".
        postalOption.isSelected = hasCourier.not().and(hasPostal)
        // Reads expandAddressListener at click time, so setOnSubmitListener can be called after
        // construction.
        addressCard = ctx.createAddressView(onExpandAddressClickListener = {
            expandAddressListener?.invoke()
        }, initView = ClearAddressAction)

        nameInput = CustomEditText(ctx).also {
            it.setRightIcon(R.drawable.ic_person_blue)
            it.setRightIconColorTint(R.color.colorShadow)
            it.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
            it.setTitle(ctx.getString(R.string.name_and_lastname))
            // Every edit to the name re-evaluates whether the submit button is enabled.
            it.addTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    onInputChanged(this@CheckoutForm)
                }
            })
        }

        phoneInput = CustomEditText(ctx).also {
            it.setRightIcon(R.drawable.ic_phone_blue)
            it.setRightIconColorTint(R.color.colorShadow)
            it.setInputType(InputType.TYPE_CLASS_PHONE)
            it.setTitle(ctx.getString(R.string.phone_number))
            // Phone edits go through the same re-check.
            it.addTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    onInputChanged(this@CheckoutForm)
                }
            })
        }

        // Non-empty text turns the coupon submit back on after setCouponValid disabled it. Every
        // text, empty or not, is then passed to couponSubmitListener if one is set.
        couponInput = ctx.createAddressForm {
            if (it.isNotEmpty()) {
                setSubmitEnabled(true)
            }
            couponSubmitListener?.invoke(it)
        }
        noticeView = ctx.createToolbar(titleRes = R.string.title_delivery_notice)
    }

    /**
     * This initializer is declared after init so that the options, inputs and button are already
     * assigned when it reads them. Moving it above init would read fields that are not yet
     * assigned.
     */
    override val root: LinearLayout = ctx.verticalLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL

        // Checking either option sets that option to the value it reports and the other to the
        // opposite, so after a check exactly one is selected. The scroll is posted so it runs
        // after the current event finishes.
        postalOption.setOnCheckedListener {
            courierOption.isSelected = it.not()
            postalOption.isSelected = it
            this.post {
                scrollDown(this@verticalLayout)
            }
        }
        courierOption.setOnCheckedListener {
            courierOption.isSelected = it
            postalOption.isSelected = it.not()
            this.post {
                scrollDown(this@verticalLayout)
            }
        }
        // A height of 0 with weight 1 lets this scrollable part fill whatever space the footer
        // leaves.
        add(verticalLayout { // Scrollable inputs

            addView(noticeView.root, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

            add(verticalLayout {
                add(imageView {
                    setImageResource(R.drawable.icon_sale_gift)
                }, lParams(WRAP_CONTENT, WRAP_CONTENT) {
                    topMargin = dip(14)
                    gravity = Gravity.CENTER_HORIZONTAL
                })

                add(textView {
                    setTextColor(color(R.color.colorLightBlue))
                    textSize = 12f
                    setText(R.string.coupon)
                    typeface = FontUtils.bold(context)
                }, lParams(MATCH_PARENT, WRAP_CONTENT) {
                    horizontalMargin = dip(16)
                    topMargin = dip(16)
                })

                // The address card and the delivery title appear only when some delivery option
                // exists. The name field's top margin follows the same test: 24dp below the card,
                // 16dp otherwise.
                if (hasPostal || hasCourier) {
                    addView(addressCard.root, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
                        it.horizontalMargin = dip(16)
                        it.topMargin = dip(8)
                    })
                }

                addView(nameInput, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
                    it.horizontalMargin = dip(16)
                    it.topMargin = if (hasPostal || hasCourier) {
                        dip(24)
                    } else {
                        dip(16)
                    }
                })

                addView(phoneInput, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
                    it.horizontalMargin = dip(16)
                    it.topMargin = dip(24)
                })

                if (hasPostal || hasCourier) {
                    add(textView {
                        setText(R.string.delivery_method_title)
                        setTextColor(color(R.color.secondary_text))
                        typeface = FontUtils.typeface(context)
                        textSize = 10f
                    }, lParams(MATCH_PARENT, WRAP_CONTENT) {
                        horizontalMargin = dip(40)
                        topMargin = dip(24)
                    })
                }

                if (hasPostal) {
                    addView(postalOption.root, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
                        it.horizontalMargin = dip(16)
                        it.topMargin = dip(8)
                    })
                }

                if (hasCourier) {
                    addView(courierOption.root, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
                        it.horizontalMargin = dip(16)
                        it.topMargin = dip(24)
                    })
                }

            }.wrapInScrollView {
                // scrollDown looks up this id.
                id = ir.mimelin.android.R.id.scroll_view
            }, lParams(MATCH_PARENT, WRAP_CONTENT))
        }, lParams(MATCH_PARENT, 0) {
            weight = 1f
        })

        // The footer sits outside the scroll view, so the total title and the button stay visible.
        add(verticalLayout {
            setPadding(paddingLeft,
                    dip(24),
                    paddingRight,
                    paddingBottom)
            backgroundColorResource = R.color.colorBackground
            // Total payment title
            add(textView {
                text = ctx.getString(R.string.total_payment_title)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                typeface = loadTypeface(context)
                setTextColor(color(R.color.colorTitle))
                val verticalPadding = dip(16)
                // The two setPadding calls combine. The first sets top and bottom to 16dp and
                // keeps the sides; the second sets the sides to 16dp and keeps the new top and
                // bottom, giving 16dp on all four edges.
                setPadding(paddingLeft,
                        verticalPadding,
                        paddingRight,
                        verticalPadding)
                val horizontalPadding = dip(16)
                setPadding(horizontalPadding,
                        paddingTop,
                        horizontalPadding,
                        paddingBottom)
                backgroundColorResource = R.color.colorSilerk
            }, lParams(MATCH_PARENT, WRAP_CONTENT))

            add(View(ctx).apply {
                backgroundColorResource = R.color.colorDivider
            }, lParams(MATCH_PARENT, dip(1)))

            add(submitButton, lParams(MATCH_PARENT, WRAP_CONTENT) {
                horizontalMargin = dip(16)
                verticalMargin = dip(16)
            })
        }, lParams(MATCH_PARENT, WRAP_CONTENT))
    }

    /**
     * The button is enabled only when both inputs have child views and Validator accepts the phone
     * text. This runs from both text watchers and from the courier hour handler.
     */
    fun updateSubmitEnabled() {
        this.submitButton.isEnabled = nameInput.childCount != 0
                && phoneInput.childCount != 0
                && Validator.isValidPhone(phoneInput.text)
    }

    /**
     * Checks only that the card holds a non-null address.
     */
    override fun hasValidAddress(): Boolean {
        return addressCard.address != null
    }

    /**
     * Stores the handler that the address card's expand action calls.
     */
    override fun setOnSubmitListener(onExpandAddressClickListener: () -> Unit) {
        expandAddressListener = onExpandAddressClickListener
    }

}
