/*
 * Builds a scrollable form for saving a vehicle bill: a car/motorcycle toggle, a description,
 * three CustomEditText fields and a register button in one vertical LinearLayout. The button
 * starts disabled. Each field's text-change listener re-enables it only when all three fields hold
 * text. Toggle clicks flip carSelected and swap the titles of the name and type fields. They do
 * not change the field values or the request shape. setOnSaveBtnClickListener gives the owner a
 * UserBillsRequest built from the three fields at click time.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.view.Gravity
import android.widget.FrameLayout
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
import app.util.ResourceUtils
import app.util.ViewExtensions
import views.LayoutParamsUtils
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

/**
 * A ScrollView subclass holding a single vertical column; the toggle is built as a property
 * initializer and the rest in init.
 */
class FragmentSaveVehicleCard constructor(context: Context): ScrollView(context) {
    /**
     * Created in a property initializer, so it already exists when init adds it to its container.
     * The cast assumes CustomToggleView already carries FrameLayout.LayoutParams. The gravity and
     * margins set on them apply because the view is later added to a FrameLayout with no new
     * params.
     */
    private val vehicleTypeToggle = CustomToggleView(context, R.color.colorWhite, R.color.v4_gray_e9_philippine_silver).apply {
        setRightIcon(R.drawable.ic_car)
        setRightTitle(ViewExtensions.getStringRes(this, R.string.title_vehicle))
        setLeftIcon(R.drawable.ic_motor)
        setLeftTitle(ViewExtensions.getStringRes(this, R.string.title_motor))
        (layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setMargins(ResourceUtils.resourceSizeUtils(36), ResourceUtils.resourceSizeUtils(24),
                ResourceUtils.resourceSizeUtils(36), ResourceUtils.resourceSizeUtils(0))
        }
        setImageDrawableBackground()
    }
    private val etVehicleName: CustomEditText
    private val etVehicleType: CustomEditText
    val etCarId: CustomEditText
    /**
     * True means the car titles are shown, which matches the titles the fields get in init.
     * Setting this from outside changes only the flag, not the titles.
     */
    var carSelected = true
    val tvDescription: TextView
    val btn: MaterialButton


    init {

        etVehicleName = CustomEditText(context).apply {
            setTitle(ViewExtensions.getStringRes(this, R.string.title_car_name))
            setHint(ViewExtensions.getStringRes(this, R.string.hint_car_name))
            setInputType(InputType.TYPE_CLASS_TEXT)
        }

        etVehicleType = CustomEditText(context).apply {
            setTitle(ViewExtensions.getStringRes(this, R.string.title_car_type))
            setHint(ViewExtensions.getStringRes(this, R.string.hint_car_type))
            setInputType(InputType.TYPE_CLASS_TEXT)
        }

        etCarId = CustomEditText(context).apply {
            setTitle(ViewExtensions.getStringRes(this, R.string.title_car_id))
            setHint(ViewExtensions.getStringRes(this, R.string.hint_car_id))
            // A number input type, so the soft keyboard offers digits for the car id.
            setInputType(InputType.TYPE_CLASS_NUMBER)
        }

        tvDescription = HSTextView(context, R.font.iran_yekan_regular, color = R.color.v4_gray_84_matterhorn).apply {
            text = context.getString(2131952154)
        }

        // The button height dimension doubles as the corner radius. Inside apply, the bare name
        // resolves to this local and this.cornerRadius to the button property.
        val cornerRadius = context.resources.getDimension(R.dimen.default_button_height).toInt()
        // MaterialButton is created with a Material Components themed context from the splitties
        // styles helper, passed through wrapCtxIfNeeded with theme 0.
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
            // Zero insets drop the reserved space above and below the background, so the height
            // set below is what shows.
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
            // Disabled at start because all three fields begin empty.
            isEnabled = false
        }

        // Each listener checks its own field through the callback text and the other two through
        // getText. If the name and type are filled but the car id is empty, the result is false
        // whichever field changed.
        etVehicleName.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener{
            override fun onTextChanged(text: String?) {
                btn.isEnabled = (!text.isNullOrEmpty() && etVehicleType.getText().length > 0 && etCarId.getText().length > 0)
            }
            // The state is recomputed only in onTextChanged. A cleared callback leaves the button
            // as it was.
            override fun onTextCleared() {}
        })
        etVehicleType.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener{
            override fun onTextChanged(text: String?) {
                btn.isEnabled = (!text.isNullOrEmpty() && etVehicleName.getText().length > 0 && etCarId.getText().length > 0)
            }
            override fun onTextCleared() {}
        })
        etCarId.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener{
            override fun onTextChanged(text: String?) {
                btn.isEnabled = (!text.isNullOrEmpty() && etVehicleType.getText().length > 0 && etVehicleName.getText().length > 0)
            }
            override fun onTextCleared() {}
        })

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // The toggle gets its own FrameLayout so that its FrameLayout.LayoutParams gravity and
        // margins take effect. The container itself is centred in the column.
        val toggleContainer = FrameLayout(context)
        toggleContainer.addView(vehicleTypeToggle)
        layout.addView(toggleContainer, LayoutParamsFactory.createLinearParamsWithGravity(
            LayoutParamsUtils.wrapContentWidth(), LayoutParamsUtils.wrapContentHeight(), Gravity.CENTER))
        layout.addView(tvDescription, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 1, 8, 16, 8))
        layout.addView(etVehicleName, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 1, 16, 24, 16))
        layout.addView(etVehicleType, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 1, 16, 24, 16))
        layout.addView(etCarId, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 1, 16, 24, 16))
        layout.addView(btn, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 1, 16, 28, 16))
        // The column is added with wrap-content height, so the ScrollView scrolls once the form
        // outgrows it.
        addView(layout, LayoutParamsFactory.createFrameParams(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()))

        // Each toggle click flips between car and motorcycle titles
        vehicleTypeToggle.setOnItemClickListener {
            // The flag flips first so that the title choices below read the new side. Starting
            // from true, one click gives false and both fields switch to their else-branch titles;
            // a second click restores the car titles.
            carSelected = !carSelected
            etVehicleType.setTitle(if (carSelected) ViewExtensions.getStringRes(this, R.string.title_car_type) else ViewExtensions.getStringRes(this, 2131953303))
            etVehicleName.setTitle(if (carSelected) ViewExtensions.getStringRes(this, R.string.title_car_name) else ViewExtensions.getStringRes(this, R.string.title_motor_name))
        }
    }


    fun setData(description: String) {
    }


    fun setOnSaveBtnClickListener(listener: (data: UserBillsRequest)->Unit){
        // Calling setOnSaveBtnClickListener again replaces this listener. Each click builds a
        // fresh request from the current field text.
        btn.setOnClickListener {
            val vehicleName = etVehicleName.getText().toString()
            val vehicleType = etVehicleType.getText().toString()
            val carId = etCarId.getText().toString()
            // billType is always "vehicle", whichever toggle side is shown. The name goes out as
            // billTitle, the car id as vinNumber and the type text as vehicleType.
            val request = UserBillsRequest(billType = "vehicle",
                billTitle = vehicleName,
                vinNumber = carId,
                vehicleType = vehicleType)
            listener.invoke(request)
        }
    }
}
