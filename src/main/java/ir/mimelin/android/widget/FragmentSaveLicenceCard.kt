/*
 * Builds a scrollable form for saving a driving-licence bill, with a description text, two
 * CustomEditText fields and a register button stacked in one vertical LinearLayout. The button
 * starts disabled. A text-change listener on each field re-enables it only when both fields hold
 * text: it checks the field that changed through the callback argument and the other field through
 * getText. The owner calls setOnSaveBtnClickListener to receive a UserBillsRequest built from the
 * fields at the moment of each click.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.bill.request.UserBillsRequest
import colors.ColorResolver
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import app.flight.model.LayoutParamsFactory
import ir.mimelin.android.R as MaterialR
import app.util.ViewExtensions
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

/**
 * A ScrollView subclass whose single child is the vertical form column added at the end of init.
 */
class FragmentSaveLicenceCard constructor(context: Context): ScrollView(context) {
    /**
     * Kept private, so its text leaves this view only through the request built in
     * setOnSaveBtnClickListener.
     */
    private val etDrivingLicence: CustomEditText
    val etLicenceNumber: CustomEditText
    val tvDescription: TextView
    val btn: MaterialButton


    init {
        etDrivingLicence = CustomEditText(context).apply {
            setTitle(ViewExtensions.getStringRes(this, R.string.title_personal_id))
            setHint(ViewExtensions.getStringRes(this, R.string.hint_personal_id))
            setInputType(InputType.TYPE_CLASS_TEXT)
        }

        etLicenceNumber = CustomEditText(context).apply {
            setTitle(ViewExtensions.getStringRes(this, R.string.title_licence_number))
            setHint(ViewExtensions.getStringRes(this, R.string.hint_licence_number))
            // A number input type, so the soft keyboard offers digits for the licence number.
            setInputType(InputType.TYPE_CLASS_NUMBER)
        }

        tvDescription = HSTextView(context, R.font.iran_yekan_regular, color = R.color.v4_gray_84_matterhorn).apply {
            text = context.getString(R.string.profile_description)
        }

        // The button height dimension is reused as the corner radius. Inside the apply block
        // below, the bare name cornerRadius resolves to this local and this.cornerRadius to the
        // button property.
        val cornerRadius = context.resources.getDimension(R.dimen.default_button_height).toInt()
        // MaterialButton is created with a Material Components themed context taken from the
        // splitties styles helper. wrapCtxIfNeeded is called with theme 0.
        val themedContext = MaterialComponentsStyles(context).ctx
        val buttonContext = themedContext.wrapCtxIfNeeded(0)
        btn = MaterialButton(buttonContext, null, MaterialR.attr.Widget_MaterialComponents_Button_UnelevatedButton).apply {
            id = -1
            id = -1
            includeFontPadding = false
            setTextColor(ColorResolver.getColor(this.context, R.color.colorWhite))
            typeface = ResourcesCompat.getFont(this.context, R.font.iran_yekan_bold)
            textSize = 14f
            setText(R.string.str_btn_register)
            // Zero insets remove the vertical space MaterialButton reserves around its background,
            // so the height set below is the visible height.
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.colorTransparent)
            this.cornerRadius = cornerRadius
            setHeight(this.context.resources.getDimension(R.dimen.default_button_height).toInt())
            // Background tint for the enabled and disabled states
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(
                    ContextCompat.getColor(this.context, 2131099797),
                    ContextCompat.getColor(this.context, 2131099815)
                )
            )
            // Disabled at start because both fields begin empty. The text-change listeners below
            // recompute the state as the user types.
            isEnabled = false
        }

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(tvDescription, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 1, 8, 16, 8))
        layout.addView(etDrivingLicence, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 1, 16, 24, 16))
        layout.addView(etLicenceNumber, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 1, 16, 24, 16))
        layout.addView(btn, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 1, 16, 28, 16))
        // The column is added with wrap-content height, so the ScrollView scrolls when the form is
        // taller than the screen.
        addView(layout, LayoutParamsFactory.createFrameParams(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()))

        // The two listeners mirror each other, so the button is enabled exactly when both fields
        // are non-empty. For example, typing licence number 12 while the first field is still
        // empty gives false.
        etDrivingLicence.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener{
            override fun onTextChanged(text: String?) {
                btn.isEnabled = !text.isNullOrEmpty() && etLicenceNumber.getText().length > 0
            }
            // Only onTextChanged recomputes the button state. onTextCleared leaves it as it is.
            override fun onTextCleared() {}
        })
        etLicenceNumber.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener{
            override fun onTextChanged(text: String?) {
                btn.isEnabled = !text.isNullOrEmpty() && etDrivingLicence.getText().length > 0
            }
            override fun onTextCleared() {}
        })
    }


    fun setData(description: String) {
    }


    /**
     * Calling this again replaces the earlier click listener on btn. The listener receives one new
     * request per click.
     */
    fun setOnSaveBtnClickListener(listener: (data: UserBillsRequest)->Unit){
        btn.setOnClickListener {
            // Each click reads the fields as they are at that moment. The etDrivingLicence text
            // goes out as billTitle and the licence number as licenseNumber. Nothing is
            // trimmed or checked here beyond the non-empty rule that enables the button.
            val request = UserBillsRequest(billType = "drivingLicense",
                billTitle = etDrivingLicence.getText().toString(),
                licenseNumber = etLicenceNumber.getText().toString())
            listener.invoke(request)
        }
    }
}
