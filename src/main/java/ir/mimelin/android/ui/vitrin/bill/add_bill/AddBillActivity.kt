/*
 * Builds in code a form for adding a bill, with a bill-type picker, an identifier field, a mobile
 * field, a title field and a submit button. onCreate forces the Persian locale and builds the
 * views. It then attaches the injected presenter and reads the "type", "billId" and "barcode"
 * extras before readIntentExtras fills the fields, installs the click handlers and sets the
 * labels. The chosen type lives in billType, and every change to it is followed by
 * updateFieldLabels, which retitles the identifier and title fields. Submitting validates the
 * fields, builds a UserBillsRequest and hands it to the presenter; a successful result shows a
 * message and closes the screen with RESULT_OK.
 */
package ir.mimelin.android.ui.vitrin.bill.add_bill

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import app.bill.injection.BillsPresenter
import app.bill.injection.BillsView
import app.flight.model.BillType
import app.flight.model.LayoutParamsFactory
import app.flight.model.Operator
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.HSButton
import app.ui.passenger.ActionItem
import javax.inject.Inject
import app.payment.view.TransactionView
import app.bill.request.UserBillsRequest
import bill.BillResult
import app.ui.sheet.ItemBottomSheetBuilder
import app.ui.layout.createDivider
import app.ui.layout.createToolbar
import app.util.Validator
import app.util.appTypeface
import app.util.dividerHeight
import app.util.dp
import app.util.stringOf

class AddBillActivity : Hilt_AddBillActivity(), BillsView {

    /**
     * Injected before onCreate runs; attachView in onCreate and detachView in onDestroy bound the
     * span in which it is linked to this view.
     */
    @Inject
    lateinit var mPresenter: BillsPresenter<BillsView>

    /**
     * All lateinit view fields are assigned only inside buildContentView, so reading any of them
     * before it runs throws UninitializedPropertyAccessException.
     */
    private lateinit var rootLayout: LinearLayout
    private lateinit var mScrollView: ScrollView
    private lateinit var llContainer: LinearLayout
    private lateinit var etBillId: CustomEditText
    private lateinit var etSecondBillId: CustomEditText
    private lateinit var etInputBillTitle: CustomEditText
    private lateinit var inputBillType: CustomEditText
    private lateinit var flInputBillType: FrameLayout
    private lateinit var btnSubmit: HSButton

    /**
     * Value string of a BillType, or null until set from the "type" extra, a type-keyed extra or
     * the bottom sheet; updateFieldLabels, the submit checks and the request builder all branch on
     * it.
     */
    private var billType: String? = null
    private var billId: String? = null
    /**
     * Read from the "barcode" extra; only the ticket branch of updateFieldLabels uses it, to
     * prefill the identifier.
     */
    private var barcode: String? = null
    /**
     * Set only when a mobile number passes the operator check, then sent as the request's
     * provider.
     */
    private var operatorType: String? = null

    /**
     * Returns the toolbar, a divider and a scroll view holding the form, and assigns each lateinit
     * view field as a side effect, so it has to run before readIntentExtras or any listener
     * wiring.
     */
    fun buildContentView(): View {
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(
            createToolbar(R.string.lbl_insert_new_bill).root,
            LayoutParamsFactory.linearParams(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()),
        )
        layout.addView(
            createDivider(),
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight(this)),
        )
        val scrollView = ScrollView(this)
        val container = LinearLayout(scrollView.context)
        container.orientation = LinearLayout.VERTICAL

        // TYPE_NULL together with disableEditing keeps the keyboard away, so the field only
        // displays the chosen type and its icon.
        inputBillType = CustomEditText(container.context).apply {
            setTitle(stringOf(this, R.string.lbl_enter_bill_type))
            setInputType(InputType.TYPE_NULL)
            setLeftIcon(R.drawable.ic_bill_type)
            disableEditing()
        }
        val billTypeFrame = FrameLayout(container.context)
        billTypeFrame.addView(
            inputBillType,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ),
        )
        // Transparent overlay that catches clicks on the bill type field
        flInputBillType = FrameLayout(billTypeFrame.context).apply {
            // With no children, the overlay's wrap_content height comes only from this padding,
            // 64dp in total, across the full width of the field.
            setPadding(0, dp(32), 0, dp(32))
        }
        // Added after the field, so it is drawn above it and receives touches first.
        billTypeFrame.addView(
            flInputBillType,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ),
        )
        container.addView(
            billTypeFrame,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = dp(32); rightMargin = dp(16); leftMargin = dp(16) },
        )

        // Holds the identifier; its title and hint follow billType, and the request builder copies
        // its text into a different request field per type.
        etBillId = CustomEditText(container.context).apply {
            setImeOption(EditorInfo.IME_ACTION_NEXT)
            setInputType(InputType.TYPE_CLASS_NUMBER)
        }
        container.addView(
            etBillId,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = dp(32); rightMargin = dp(16); leftMargin = dp(16) },
        )

        etSecondBillId = CustomEditText(container.context).apply {
            setTitle(stringOf(this, R.string.lbl_mobile))
            setHint(stringOf(this, R.string.hint_mobile))
            setImeOption(EditorInfo.IME_ACTION_NEXT)
            setInputType(InputType.TYPE_CLASS_NUMBER)
        }
        container.addView(
            etSecondBillId,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = dp(32); rightMargin = dp(16); leftMargin = dp(16) },
        )

        etInputBillTitle = CustomEditText(container.context).apply {
            setTitle(stringOf(this, R.string.lbl_bill_name))
            setImeOption(EditorInfo.IME_ACTION_DONE)
            setInputType(InputType.TYPE_CLASS_TEXT)
        }
        container.addView(
            etInputBillTitle,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = dp(32); rightMargin = dp(16); leftMargin = dp(16) },
        )

        btnSubmit = HSButton(container.context, R.attr.buttonPrimaryLargeStyle, R.string.btn_submit).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
            typeface = appTypeface(context)
        }
        container.addView(
            btnSubmit,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)).apply {
                leftMargin = dp(16)
                rightMargin = dp(16)
                topMargin = dp(40)
            },
        )

        // Kept so showAddBillResult can post the delayed finish on it.
        llContainer = container
        scrollView.addView(
            container,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        // Kept so a failed check can scroll to the field that failed.
        mScrollView = scrollView
        layout.addView(
            scrollView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
        rootLayout = layout
        return layout
    }

    /**
     * Reading this property, not a stored value, is what installs the overlay's click listener;
     * readIntentExtras reads it once. Each click builds a fresh sheet whose item ids 1, 2, 3 and 9
     * are the same ids readIntentExtras uses for water, electricity, gas and ticket. A pick sets
     * billType through BillType.getValueById, shows its title, and then refreshes the labels.
     */
    private val billTypeClick: Unit
        get() {
            flInputBillType.setOnClickListener {
                ItemBottomSheetBuilder(this)
                    .addModel(ActionItem(0, icon = R.drawable.ic_water, title = R.string.water_bill, id = 1))
                    .addModel(ActionItem(0, icon = R.drawable.ic_electricity, title = R.string.electricity_bill, id = 2))
                    .addModel(ActionItem(0, icon = R.drawable.ic_gas, title = R.string.gas_bill, id = 3))
                    .addModel(ActionItem(0, icon = R.drawable.ic_landline, title = R.string.landline_bill, id = 4))
                    .addModel(ActionItem(0, icon = R.drawable.ic_mobile, title = R.string.mobile_bill, id = 5))
                    .addModel(ActionItem(0, icon = R.drawable.ic_ticket, title = R.string.ticket_bill, id = 9))
                    .setOnItemClickListener(object : ItemBottomSheetBuilder.OnItemClickListener {
                        override fun onItemClicked(id: Int) {
                            billType = BillType.getValueById(id)
                            inputBillType.setText(BillType.getTitle(billType))
                            // The icon is set only when the picked id maps to a non-null type
                            // value.
                            billType?.let {
                                inputBillType.setRightIcon(BillType.getIcon(it))
                            }
                            updateFieldLabels()
                        }
                    })
                    .show()
            }
        }

    /**
     * Runs after onCreate has read billType, billId and barcode. Each type-keyed extra that is
     * present overrides billType and the identifier text. The checks run gas, electricity, water,
     * ticket, so with both "gas" and "water" present the screen ends on water with the water text.
     * A non-empty billId then replaces that text.
     */
    fun readIntentExtras() {
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("gas")) {
                intent.getStringExtra("gas")?.let { etBillId.setText(it) }
                billType = BillType.getValueById(3)
                inputBillType.setText(BillType.getTitle(billType))
            }
            if (intent.extras!!.containsKey("electricity")) {
                intent.getStringExtra("electricity")?.let { etBillId.setText(it) }
                billType = BillType.getValueById(2)
                inputBillType.setText(BillType.getTitle(billType))
            }
            if (intent.extras!!.containsKey("water")) {
                intent.getStringExtra("water")?.let { etBillId.setText(it) }
                billType = BillType.getValueById(1)
                inputBillType.setText(BillType.getTitle(billType))
            }
            if (intent.extras!!.containsKey("ticket")) {
                intent.getStringExtra("ticket")?.let { etBillId.setText(it) }
                billType = BillType.getValueById(9)
                inputBillType.setText(BillType.getTitle(billType))
            }
        }
        billId?.let {
            if (it != "") {
                etBillId.setText(it)
            }
        }
        // The placeholder hint appears only when no type has been settled from any extra.
        if (billType == null || billType == "") {
            inputBillType.setHint(getString(R.string.lbl_bill_type_hint))
        }

        // These two bare property reads install the listeners through their getters;
        // updateFieldLabels then matches the labels to whichever type was settled above.
        billTypeClick
        onSubmitClick
        updateFieldLabels()
    }

    /**
     * Sets the identifier's title and hint and the title field's hint for the current billType;
     * types without a branch, and null, fall to the generic bill-id labels. Called at start-up and
     * after every sheet pick.
     */
    private fun updateFieldLabels() {
        when (billType) {
            BillType.MOBILE.value -> {
                val title = getString(R.string.phone_number)
                etBillId.setTitle(title)
                etBillId.setHint(getString(R.string.phone_number))

                etInputBillTitle.setHint(getString(R.string.lbl_bill_title_mobile_hint))
            }

            BillType.LANDLINE.value -> {
                val title = getString(R.string.telephone_number)
                etBillId.setTitle(title)
                etBillId.setHint(getString(R.string.lbl_landline_hint))
                etInputBillTitle.setHint(getString(R.string.lbl_bill_title_landline_hint))
            }

            BillType.GAS.value -> {
                val title = getString(R.string.subscription_id)
                etBillId.setTitle(title)
                etBillId.setHint(getString(R.string.lbl_gas_subscription_id_hint))
                etInputBillTitle.setHint(getString(R.string.lbl_bill_title_gas_hint))
            }

            BillType.ELECTRICITY.value -> {
                val title = getString(R.string.bill_id)
                etBillId.setTitle(title)
                etBillId.setHint(getString(R.string.lbl_bill_id_hint))
                etInputBillTitle.setHint(getString(R.string.lbl_bill_title_electricity_hint))
            }

            BillType.WATER.value -> {
                val title = getString(R.string.bill_id)
                etBillId.setTitle(title)
                etBillId.setHint(getString(R.string.lbl_bill_id_hint))
                etInputBillTitle.setHint(getString(R.string.lbl_bill_title_hint))
            }

            BillType.TICKET.value -> {
                val title = getString(R.string.car_card_number_behind)
                etBillId.setTitle(title)
                etBillId.setHint(getString(R.string.lbl_card_id_hint))
                etInputBillTitle.setHint(getString(R.string.lbl_bill_title_ticket_hint))
                // Each time ticket becomes the type, a non-empty barcode overwrites whatever the
                // identifier currently holds.
                if (barcode != null && barcode != "") {
                    etBillId.setText(barcode ?: "")
                }
            }

            else -> {
                val title = getString(R.string.bill_id)
                etBillId.setTitle(title)
                etBillId.setHint(getString(R.string.lbl_bill_id_hint))
                etInputBillTitle.setHint(getString(R.string.lbl_bill_title_hint))
            }
        }
    }

    /**
     * Like billTypeClick, reading this property installs the submit listener. The checks run in
     * order: non-empty identifier, then a valid number with an accepted operator for mobile, then
     * a valid phone for landline, then a non-empty title. The first failure marks the field,
     * scrolls to it and returns, so the later checks and the request are skipped.
     */
    private val onSubmitClick: Unit
        get() {
            btnSubmit.setOnClickListener {
                if (etBillId.text == "") {
                    etBillId.error = getString(R.string.entered_id_is_incorrect)
                    // post queues the scroll on the UI thread to run after this click handler
                    // returns; etBillId.top is measured within the container, which is the scroll
                    // view's child.
                    mScrollView.post {
                        mScrollView.smoothScrollTo(
                            0,
                            etBillId.top,
                        )
                    }
                    return@setOnClickListener
                }
                if (billType == BillType.MOBILE.value) {
                    if (!Validator.isValidMobile(etBillId.text)) {
                        etBillId.setError(R.string.error_invalid_field)
                        mScrollView.post {
                            mScrollView.smoothScrollTo(
                                0,
                                etBillId.top,
                            )
                        }
                        return@setOnClickListener
                    }
                    // fromNumber may yield null; the null-or-empty check below then rejects the
                    // number.
                    val operator = Operator.fromNumber(etBillId.text)
                    val operatorValue = operator?.value
                    // The MOKHABERAT operator is refused for a mobile bill, as is a missing or
                    // empty operator value. The accepted value is kept in operatorType for setProvider
                    // below.
                    if (operatorValue.isNullOrEmpty() || operatorValue == Operator.MOKHABERAT.value) {
                        etBillId.setError(R.string.error_invalid_field)
                        mScrollView.post {
                            mScrollView.smoothScrollTo(
                                0,
                                etBillId.top,
                            )
                        }
                        return@setOnClickListener
                    }
                    operatorType = operatorValue
                }
                if (billType == BillType.LANDLINE.value) {
                    if (!Validator.isValidPhone(etBillId.text)) {
                        etBillId.setError(R.string.error_invalid_field)
                        mScrollView.post {
                            mScrollView.smoothScrollTo(
                                0,
                                etBillId.top,
                            )
                        }
                        return@setOnClickListener
                    }
                }
                if (etInputBillTitle.text == "") {
                    etInputBillTitle.setError(R.string.error_empty_bill_title)
                    mScrollView.post {
                        mScrollView.smoothScrollTo(
                            0,
                            etInputBillTitle.top,
                        )
                    }
                    return@setOnClickListener
                }

                // The identifier text goes into one request field chosen by billType: phoneNumber
                // for landline and mobile, gasSubscriptionCode for gas, carCardNumber for
                // municipality and ticket, and billId otherwise, for example water and
                // electricity. A null billType is sent as an empty string.
                val request = UserBillsRequest().apply {
                    billType = this@AddBillActivity.billType ?: ""
                    when (this@AddBillActivity.billType) {
                        BillType.LANDLINE.value -> { // phone
                            phoneNumber = etBillId.text
                        }

                        BillType.MOBILE.value -> { // mobile
                            phoneNumber = etBillId.text
                            provider = operatorType ?: ""
                        }

                        BillType.GAS.value -> { // gas
                            gasSubscriptionCode = etBillId.text
                        }

                        BillType.MUNICIPALITY.value -> { // municipality
                            carCardNumber = etBillId.text
                        }

                        BillType.TICKET.value -> { // fine
                            carCardNumber = etBillId.text
                        }

                        else -> {
                            billId = etBillId.text
                        }
                    }
                    billTitle = etInputBillTitle.text
                }
                // The outcome comes back through showAddBillResult.
                mPresenter.addBill(request)
            }
        }

    /** Sets the process locale (and layout direction) to language, as setLocaleToEnglish does. */
    private fun setLocale(language: String) {
        val locale = java.util.Locale(language)
        java.util.Locale.setDefault(locale)
        // Copies the current configuration so only the locale and direction change; for a
        // right-to-left language such as "fa", setLayoutDirection mirrors the layouts.
        val config = android.content.res.Configuration(baseContext.resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }

        /**
         * Order matters here. The locale is set before setContentView so strings and direction
         * resolve in Persian. The views are built before readIntentExtras touches the lateinit
         * fields. The three extras are read before readIntentExtras, which may override billType
         * and the identifier text.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLocale("fa")
        setContentView(buildContentView())
        mPresenter.attachView(this)

        billType = intent.getStringExtra("type")
        billId = intent.getStringExtra("billId")
        barcode = intent.getStringExtra("barcode")

        readIntentExtras()
    }

    override fun onDestroy() {
        // Mirrors attachView in onCreate and runs before the activity's own teardown.
        mPresenter.detachView()
        super.onDestroy()
    }

    // ── BillsView ──

    override fun showAddBillResult(result: BillResult?) {
        // Only a non-null result with isSuccess true is acted on. After the message, the 1500 ms
        // delay lets it show before the screen closes and returns RESULT_OK to its caller.
        if (result?.isSuccess == true) {
            hideLoading()
            val message = getString(R.string.bill_saved)
            showMessage(message)
            llContainer.postDelayed({
                setResult(RESULT_OK)
                finish()
            }, 1500)
        }
    }

    companion object
}
