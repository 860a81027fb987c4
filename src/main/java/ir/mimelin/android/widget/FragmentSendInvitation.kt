/*
 * Builds an invitation form: a hairline divider on top, then a scroll view holding a title, a
 * subtitle, an id chooser, an invitation text field, an SMS checkbox and an accept button. The id
 * chooser is an AutoCompleteTextView with input type TYPE_NULL, so the soft keyboard is not meant
 * to type into it, and its text is expected to come from the owner through the public field. The
 * accept button starts disabled and grey. updateAcceptState switches its enabled state and its
 * background together.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.os.Build
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import colors.ColorResolver
import com.google.android.material.textfield.TextInputLayout
import dividers.DividerFactory
import ir.mimelin.android.R
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.ViewExtensions
import views.ViewBackgroundUtils

/**
 * A LinearLayout subclass whose root stacks the divider above the scroll view; the form fields
 * themselves are public for the owner to read and fill.
 */
class FragmentSendInvitation constructor(context: Context): LinearLayout(context){

    private val tvTitle: TextView
    private val tvSubtitle: TextView
    val edtChooseId: AutoCompleteTextView
    private val txtInputLayoutChooseId: TextInputLayout
    val edtInvitation: EditText
    val txtInputLayoutInvitation: TextInputLayout
    val cbSendSms: CheckBox
    val btnAccept: HSButton
    var idSelected = ""

    init {
        // The root is vertical so the divider sits above the scroll view. The form lives in the
        // inner layout, so only the form scrolls and the divider stays fixed.
        orientation = VERTICAL
        val scrollView = ScrollView(context)
        scrollView.setVerticalScrollBarEnabled(false)
        val layout = LinearLayout(context)

        tvTitle = HSTextView(context, R.font.iran_yekan_bold, 16f, R.color.v4_dark_68_woodsmoke).apply {
            text = ViewExtensions.getStringRes(this, R.string.title_invitation)
            isFocusable = true
        }

        tvSubtitle = HSTextView(context, R.font.iran_yekan_medium, 14f, R.color.v4_gray_68_mine_shaft).apply {
            text = ViewExtensions.getStringRes(this, R.string.prompt_invitation)
        }

        // An outlined box with a transparent fill. The stroke colour state list is applied only
        // when a non-null list comes back from the resource.
        val chooseIdLayout = TextInputLayout(context).apply {
            hint = ViewExtensions.getStringRes(this, R.string.title_choose_id)
            // With the expanded hint turned off, the hint stays in its collapsed place on the
            // outline even while the field is empty.
            isExpandedHintEnabled = false
            boxBackgroundColor = ContextCompat.getColor(context, android.R.color.transparent)
            boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
            ContextCompat.getColorStateList(context, R.color.v4_teal_deep_green_32_scooter)?.let {
                setBoxStrokeColorStateList(it)
            }
            gravity = Gravity.RIGHT
            typeface = FontUtils.getTypeFace(context)
            setBoxCornerRadiiResources(R.dimen.default_corner_radius, R.dimen.default_corner_radius
                , R.dimen.default_corner_radius, R.dimen.default_corner_radius)
            // A 1dp stroke converted to pixels by density and truncated. For example, density 2.75
            // gives 2.75, which toInt turns into 2px. The focused width is the same, so the border
            // does not thicken on focus.
            boxStrokeWidth = (1 * context.resources.displayMetrics.density).toInt()
            boxStrokeWidthFocused = (1 * context.resources.displayMetrics.density).toInt()
        }

        // Built with the layout's context so it shares that theme. It is then added as the
        // layout's inner edit field.
        edtChooseId = AutoCompleteTextView(chooseIdLayout.context).apply {
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setHintTextColor(ViewExtensions.resolveColor(this, R.color.v4_gray_e9_philippine_silver))
            setTextColor(ColorResolver.getColor(this.context, R.color.v4_dark_68_woodsmoke))
            typeface = FontUtils.getTypeFace(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // TYPE_NULL keeps the soft keyboard from editing the field. The arrow drawable in the
            // left compound slot marks it as a picker.
            inputType = InputType.TYPE_NULL
            setPadding(ResourceUtils.resourceSizeUtils(10), 0, ResourceUtils.resourceSizeUtils(20), 0)
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_arrow), null, null, null)
        }
        chooseIdLayout.addView(edtChooseId, LayoutParamsFactory.createLinearParams(LayoutParamsFactory.matchParent(), 56))
        txtInputLayoutChooseId = chooseIdLayout

        val invitationLayout = TextInputLayout(context).apply {
            hint = ViewExtensions.getStringRes(this, R.string.title_invitation)
            isExpandedHintEnabled = false
            gravity = Gravity.RIGHT
            boxBackgroundColor = ContextCompat.getColor(context, android.R.color.transparent)
            boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
            ContextCompat.getColorStateList(context, R.color.v4_teal_deep_green_32_scooter)?.let {
                setBoxStrokeColorStateList(it)
            }
            typeface = FontUtils.getTypeFace(context)
            setBoxCornerRadiiResources(R.dimen.default_corner_radius, R.dimen.default_corner_radius
                , R.dimen.default_corner_radius, R.dimen.default_corner_radius)
            boxStrokeWidth = (1 * context.resources.displayMetrics.density).toInt()
            boxStrokeWidthFocused = (1 * context.resources.displayMetrics.density).toInt()
        }

        // Built from the invitation layout's context, like the chooser, before being added inside
        // that layout.
        edtInvitation = EditText(invitationLayout.context).apply {
            hint = ViewExtensions.getStringRes(this, R.string.hnt_invitation)
            setHintTextColor(ViewExtensions.resolveColor(this, R.color.v4_gray_e9_philippine_silver))
            setTextColor(ColorResolver.getColor(this.context, R.color.v4_dark_68_woodsmoke))
            // Gravity.TOP anchors the text at the top of the box when the field is taller than its
            // content.
            gravity = Gravity.TOP
            typeface = FontUtils.getTypeFace(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            minWidth = 100
            setPadding(ResourceUtils.resourceSizeUtils(10), ResourceUtils.resourceSizeUtils(10),
                ResourceUtils.resourceSizeUtils(20), ResourceUtils.resourceSizeUtils(10))
        }
        invitationLayout.addView(edtInvitation, LayoutParamsFactory.createLinearParams(LayoutParamsFactory.matchParent(), -2))
        txtInputLayoutInvitation = invitationLayout

        cbSendSms = CheckBox(context).apply {
            text = ViewExtensions.getStringRes(this, R.string.sms_invite_friends)
            // The RTL layout direction places the check mark on the right of its label.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            setTextColor(ColorResolver.getColor(this.context, R.color.v4_gray_68_mine_shaft))
            typeface = ResourcesCompat.getFont(context, R.font.iran_yekan_regular)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(ResourceUtils.resourceSizeUtils(10), ResourceUtils.resourceSizeUtils(10)
                , ResourceUtils.resourceSizeUtils(10), ResourceUtils.resourceSizeUtils(10))
            // buttonTintList is available only from API 21. On older versions the default tint
            // stays.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                buttonTintList = ContextCompat.getColorStateList(context, R.color.v4_teal_deep_green_fa_alabaster)
            }
            // Starts checked. The owner reads cbSendSms to see whether the user kept it.
            isChecked = true
        }

        // Starts with the grey background and disabled, the same state that
        // updateAcceptState(false) produces.
        btnAccept = HSButton(context, 2130969108, R.string.title_accept).apply {
            ViewBackgroundUtils.setBackgroundResource(this, R.color.v4_gray_5c_unselected_gray)
            val verticalPadding = ResourceUtils.resourceSizeUtils(16)
            // Only the vertical padding is replaced. The current left and right padding are passed
            // back unchanged.
            setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = FontUtils.getButtonTypeFace(context)
            isEnabled = false
        }

        layout.orientation = VERTICAL
        layout.addView(tvTitle, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 5, topMargin = 20, rightMargin = 16))
        layout.addView(tvSubtitle, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.matchParent(), 0, 12, 8, 16))
        layout.addView(txtInputLayoutChooseId, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 0, 24, 40, 24))
        layout.addView(txtInputLayoutInvitation, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 0, 24, 40, 24))
        layout.addView(cbSendSms, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 0, 24, 16, 18))
        layout.addView(btnAccept, LayoutParamsFactory.createLinearParamsWithMargins(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 0, 16, 40, 16, 32))
        // Wrap-content height lets the inner column grow taller than the scroll view, which is
        // what makes it scroll.
        scrollView.addView(layout, ViewGroup.LayoutParams(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()))

        val divider = DividerFactory.createDivider(context)
        // The divider height comes from the hairline-width helper, so the divider is a thin line
        // whose thickness is set by that helper, not a fixed number here.
        val dividerHeight = ViewExtensions.getHairlineWidth(context)
        // In LinearLayout.LayoutParams, -1 is MATCH_PARENT, so the divider spans the full width.
        addView(divider, LinearLayout.LayoutParams(-1, dividerHeight))
        addView(scrollView, LayoutParamsFactory.createLinearParams(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()))
    }

    /**
     * The enabled state and the background are written together on every call, so the look stays
     * in step with isEnabled. true gives a red, enabled button and false a grey, disabled one.
     * Calling it twice with the same value leaves the same result.
     */
    fun updateAcceptState(selectedText: Boolean){
        if (selectedText){
            btnAccept.isEnabled = true
            ViewBackgroundUtils.setBackgroundResource(btnAccept, R.color.v4_red_ff_pale_red)
        }else{
            btnAccept.isEnabled = false
            ViewBackgroundUtils.setBackgroundResource(btnAccept, R.color.v4_gray_5c_unselected_gray)
        }
    }
}
