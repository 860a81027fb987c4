/*
 * Shows a bill-inquiry screen for one of three utility kinds (water, electricity or gas), chosen
 * by the BillType argument. The user enters a bill ID, and the inquiry button calls the presenter
 * method for that kind. Results come back through SelnoRelView overrides such as showBills and are
 * shown in a RecyclerView through InquiryAdapter. Tapping a result builds a BillPaymentRequest and
 * hands it to the presenter for payment. Saved bills come from the activity-scoped
 * VeltaLixViewModel flow and become input suggestions, and adding a bill in AddBillActivity
 * triggers a refetch. billType must be read in onCreate before onCreateView builds the views, and
 * those views must exist before onViewCreated wires the adapter to recyclerView.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import selnorel.BillBaseFragment
import veltalix.SelnoRelPresenter
import veltalix.SelnoRelView
import app.bill.model.BillResponse
import app.bill.request.BillPaymentRequest
import app.bill.request.ElectricityInquiry
import app.bill.request.GasInquiry
import app.bill.request.InquiryInfo
import cards.CardInfo
import phone.PhoneNumber
import app.util.dp
import app.util.getStringRes
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.VeltaLixViewModel
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.CustomToggleView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import kotlinx.coroutines.flow.collectLatest
import markup.MarkupResponse
import app.flight.model.InquiryAdapter
import layout.LayoutHelper

class VeltaLixInquiryFragment : BillBaseFragment(), SelnoRelView {

    private lateinit var inputContainer: FrameLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var billIdInput: CustomEditText
    private lateinit var inquiryButton: HSButton

    /**
     * Built from the tapped result and passed along with the payment request; replaced on every
     * tap.
     */
    private var selectedBillInfo: BillResponse.BillInfo? = null
    /**
     * Gas-only choice from the toggle, sent as the second argument of inquireBillWithType; starts
     * true, which matches the input's initial hint.
     */
    private var toggleState = true
    /**
     * Every list given to showSuggestions is appended here without filtering or clearing, and
     * showBills checks the entered ID against it.
     */
    private var savedBills = arrayListOf<CardInfo>()
    /**
     * Holds the last result list given to showBills; cleared and refilled on each call.
     */
    private val billDataList = ArrayList<BillData>()
    /**
     * Guide entries for the help sheet, filled by showHelpMarkups; the list is empty until they
     * arrive, so an early help tap shows no entries.
     */
    private var markups: ArrayList<MarkupResponse.Markup> = arrayListOf()
    /**
     * Prefilled bill ID from the arguments; an empty string means no prefill.
     */
    private var initialBillId: String = ""
    private lateinit var billType: BillType

    /**
     * Scoped to the host activity, so its bill list is shared with other fragments of that
     * activity and outlives this fragment's view.
     */
    private val viewModel: VeltaLixViewModel by activityViewModels()

    private var suggestionAdapter: InquiryAdapter? = null
    @javax.inject.Inject
    lateinit var presenter: SelnoRelPresenter<SelnoRelView>

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. A successful return from AddBillActivity refetches the
     * user's bills, which reach showSuggestions through the flow collected in setUp.
     */
    private val addBillLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.fetchUserBills()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments built by newInstance, because a missing BILL_TYPE makes this cast
        // throw. billType has to be set here because buildLayout reads it.
        billType = arguments?.getSerializable("BILL_TYPE") as BillType
        // Bundle.getString returns the default for a missing or null value, and the elvis covers
        // absent arguments, so a null billId becomes an empty string.
        initialBillId = arguments?.getString("BILL_ID", "") ?: ""
        // Hands the injected presenter to the host when actFromContext is non-null; otherwise
        // nothing happens.
        actFromContext?.setTransactionFetcher(presenter)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Views are built in code, not inflated. The builder assigns billIdInput, inquiryButton
        // and recyclerView, which the later methods use.
        return requireContext().buildLayout()
    }

    override fun onDestroyView() {
        // Pairs with the attach in onViewCreated, so the presenter holds this view only while the
        // view hierarchy exists.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before the superclass call and before fetchMarkups, so the markup response has
        // a view to return to.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
        // Loads the guide entries for this type's markupKey; they arrive through showHelpMarkups.
        presenter.fetchMarkups(billType.markupKey)

        // The click handler turns a tapped result into a payment. It copies type, typeId and both
        // prices into selectedBillInfo, then sends a BillPaymentRequest carrying the bill and
        // payment IDs.
        suggestionAdapter = InquiryAdapter(arrayListOf()) { item ->
            try {
                // An exception while building or sending a request is caught below, and the tap
                // then has no effect. For example, a payment ID shorter than five characters makes
                // substring throw. Other item kinds fall into the empty else branch.
                when (item) {
                    is InquiryAdapter.InquiryItem.BillItem -> {
                        selectedBillInfo = BillResponse.BillInfo().apply {
                            type = item.data.type
                            // typeId arrives as text. A null or non-numeric value becomes 0, so
                            // "7" gives 7 and "x" gives 0.
                            typeId = item.data.typeId?.toIntOrNull() ?: 0
                            priceToman = item.data.priceToman.toString()
                            priceRial = item.data.priceRial.toString()
                        }
                        // Water requests carry no separate amount, unlike the electricity and gas
                        // branches.
                        val request = BillPaymentRequest(
                            item.data.billId,
                            item.data.paymentId,
                            item.data.priceRial.toString()
                        )
                        presenter.payBillWithDetails(request, selectedBillInfo)
                    }

                    is InquiryAdapter.InquiryItem.ElectricityItem -> {

                        selectedBillInfo = BillResponse.BillInfo().apply {
                            type = item.data.type
                            typeId = item.data.typeId?.toIntOrNull() ?: 0
                            priceToman = item.data.priceToman.toString()
                            priceRial = item.data.priceRial.toString()
                        }
                        // The amount is encoded in the payment ID's leading digits, in thousands
                        val request = BillPaymentRequest(
                            billId = item.data.billId,
                            paymentId = item.data.paymentId,
                            priceRial = item.data.priceRial.toString(),
                            amount = (item.data.paymentId.orEmpty().substring(0, item.data.paymentId.orEmpty().length - 5).toLong() * 1000)
                        )
                        presenter.payBillWithDetails(request, selectedBillInfo)
                    }

                    is InquiryAdapter.InquiryItem.GasItem -> {

                        selectedBillInfo = BillResponse.BillInfo().apply {
                            type = item.data.type
                            typeId = item.data.typeId?.toIntOrNull() ?: 0
                            priceToman = item.data.priceToman.toString()
                            priceRial = item.data.priceRial.toString()
                        }
                        // Same derivation as the electricity branch. For example, "4200123" drops its
                        // last five digits, leaving "42", so 42000 is sent.
                        val request = BillPaymentRequest(
                            billId = item.data.billId,
                            paymentId = item.data.paymentId,
                            priceRial = item.data.priceRial.toString(),
                            amount = (item.data.paymentId.orEmpty().substring(0, item.data.paymentId.orEmpty().length - 5).toLong() * 1000)
                        )
                        presenter.payBillWithDetails(request, selectedBillInfo)
                    }

                    else -> {}
                }
            } catch (e: Exception) {
            }
        }.apply {
            // The adapter is tied to recyclerView before being set as its adapter; both steps need
            // buildLayout to have run in onCreateView.
            attachRecyclerView(recyclerView)
        }
        recyclerView.adapter = suggestionAdapter
    }

    override fun setUp(view: View) {
        bindListeners()
        // Sets the prefilled ID again, now after the listeners are attached.
        if (initialBillId.isNotEmpty()) {
            billIdInput.setText(initialBillId)
        }

        presenter.reset()

        // Collection is tied to lifecycleScope and starts once the fragment is at least CREATED.
        // collectLatest drops handling of an older emission when a newer list arrives. Each list
        // is filtered to this bill type and passed on with an empty recent list.
        lifecycleScope.launchWhenCreated {
            viewModel._Bills_flow.collectLatest {

                showSuggestions(
                    saved = it.filterTo(ArrayList()) { t -> t.type == billType.type },
                    arrayListOf()
                )
            }
        }
    }

    private fun bindListeners() {
        billIdInput.setMListener(object : CustomEditText.PhoneInputListener {
            override fun onPhoneSelected(phoneNumber: PhoneNumber) {}

            override fun onFieldClick(view: View) {
                // A tap keeps any text of 12 or more characters and clears shorter text, so
                // "12345" is wiped while a 13-digit ID stays.
                if (billIdInput.getText() != "" && billIdInput.getText().length >= 12)
                    return
                billIdInput.clearText()
            }

            override fun onHelpClick(view: View) {
                // Shows whatever markups have arrived so far.
                MarkupBottomSheet(requireContext())
                    .withTitle(getString(R.string.guide_to_find_bill_id))
                    .withMarkups(markups)
                    .display()
            }
        })

        billIdInput.setOnClickListener {
            billIdInput.clearText()
        }

        inquiryButton.setOnClickListener {
            // Old results are cleared first, so the list stays empty until showBills fills it
            // again.
            suggestionAdapter?.replaceItems(emptyList())
            // view is the fragment's root view here, not the clicked button.
            app.util.AndroidUtilities.hideKeyboard(view)
            // Each bill type uses its own presenter method. Gas also passes toggleState, while
            // water and electricity pass only the entered ID.
            when (billType) {
                BillType.BILL_GAS -> {
                    presenter.inquireBillWithType(billIdInput.getText(), toggleState)
                }

                BillType.BILL_WATER -> {
                    presenter.inquireBill(billIdInput.getText())
                }

                BillType.BILL_ELEC -> {
                    presenter.inquireBillList(billIdInput.getText())
                }
            }
        }
    }


    /**
     * Builds the view tree in code: a NestedScrollView holding a vertical LinearLayout with the
     * header text, a gas-only toggle, the ID input, the inquiry button and the result list, in
     * that order.
     */
    private fun Context.buildLayout(): View {
        return NestedScrollView(this).apply {
            val linearLayout = LinearLayout(this@buildLayout).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
            }


            val headerMessage = HSTextView(
                context,
                2131296263,
                color = 2131099804
            ).apply {
                linearLayout.addView(
                    this,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                        .apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            // These margins are converted from dp by hand with the display
                            // density, so 24 at density 2.0 gives 48 pixels.
                            val density = linearLayout.context.resources.displayMetrics.density
                            topMargin = (24 * density).toInt()
                            leftMargin = (16 * density).toInt()
                            rightMargin = leftMargin
                        }
                )
            }

            // Only gas gets the toggle; the other two types differ just in the header text.
            when (billType) {
                BillType.BILL_GAS -> {
                    headerMessage.text = linearLayout.getStringRes(2131951784)
                    val frameLayout = FrameLayout(requireContext())
                    CustomToggleView(
                        context,
                        2131099907,
                        2131099842
                    ).apply {
                        (layoutParams as FrameLayout.LayoutParams).apply {
                            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            setMargins(36.dp, 24.dp, 36.dp, 0.dp)
                        }
                        setRightTitle(frameLayout.getStringRes(2131951780))
                        setLeftTitle(frameLayout.getStringRes(2131953128))
                        clearIconTints()
                        setSelectorBackgroundColor(2131099797)
                        setOnItemClickListener {
                            // it is the side the user picked. The hint switches to match, and the
                            // next gas inquiry sends the new value.
                            toggleState = it
                            billIdInput.setHint(
                                if (it) getString(2131951782)
                                else getString(2131953129)
                            )
                        }
                        frameLayout.addView(this)
                    }
                    linearLayout.addView(frameLayout)
                }

                else -> {
                    headerMessage.text = linearLayout.getStringRes(2131951785)
                }
            }


            // Wraps the input with side and top margins; it is also stored in the field of the
            // same name.
            val inputContainer = FrameLayout(context)

            billIdInput = CustomEditText(context).apply {
                this.setHint(context.getString(2131951782))
                this.setGravityCenter()
                this.setImeOption(EditorInfo.IME_ACTION_DONE)
                this.setInputType(InputType.TYPE_CLASS_NUMBER)
                // Prefills the input from the arguments; the value is empty when none was given.
                this.setText(initialBillId)
                isFocusable = true
                isFocusableInTouchMode = true
                this.setLeftIcon(2131231195)

                inputContainer.addView(
                    this, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        rightMargin = 16.dp
                        leftMargin = 16.dp
                        topMargin = 32.dp
                    }
                )

            }
            this@VeltaLixInquiryFragment.inputContainer = inputContainer

            linearLayout.addView(
                inputContainer,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 16.dp
                    bottomMargin = 24.dp
                }
            )


            // Assigned here so that bindListeners can attach its click handler later.
            inquiryButton = HSButton(context, 2130969108, 2131952414).apply {
                setTextColor(Color.WHITE)
            }.also {
                linearLayout.addView(
                    it,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        52.dp
                    ).apply {
                        leftMargin = 16.dp
                        rightMargin = 16.dp
                        topMargin = 32.dp
                        bottomMargin = 16.dp
                    }
                )
            }


            recyclerView = RecyclerView(requireContext()).apply {
                val background = GradientDrawable().apply {
                    // Corner radius of 12 dp, converted with the display density like the header
                    // margins.
                    cornerRadius = linearLayout.context.resources.displayMetrics.density * 12f
                    setColor(
                        ContextCompat.getColor(
                            requireContext(),
                            2131099904
                        )
                    )
                }

                this.background = background
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            }

            linearLayout.addView(
                recyclerView,
                LayoutHelper.createLinear(LayoutHelper.matchParent, LayoutHelper.wrapContent, topMargin = 0f)
            )

            addView(linearLayout)

        }
    }


    private fun openAddBill() {
        // Passes this type's type string so the add screen opens for the same kind; the result is
        // handled by addBillLauncher.
        val intent = Intent(requireActivity(), AddBillActivity::class.java).apply {
            putExtra("type", billType.type)
        }
        addBillLauncher.launch(intent)
    }

    override fun showBills(bills: List<BillData>) {
        try {
            billDataList.clear()
            billDataList.addAll(bills)

            // Each bill type maps to one adapter item kind: gas to GasItem, water to BillItem,
            // electricity to ElectricityItem. An element of the wrong BillData subclass throws here. The
            // catch then leaves the adapter showing its previous items, but billDataList already
            // holds the new bills.
            val billItems = bills.mapTo(ArrayList(bills.size)) {
                when (billType) {
                    BillType.BILL_GAS -> InquiryAdapter.InquiryItem.GasItem((it as BillData.GasData).data)
                    BillType.BILL_WATER -> InquiryAdapter.InquiryItem.BillItem((it as BillData.WaterData).data)
                    BillType.BILL_ELEC -> InquiryAdapter.InquiryItem.ElectricityItem((it as BillData.ElectricityData).data)
                }
            }

            // Replaces the items instead of appending, so each inquiry shows only its own results.
            suggestionAdapter?.replaceItems(billItems)

            if (billItems.isNotEmpty()) {
                val number = billIdInput.getText()
                // An ID counts as saved when it equals the bill-ID, subscription or account number
                // in any saved card's details. A null at any step never equals the entered text.
                val isNumberSaved = savedBills.any {
                    val bill = it.details
                    bill?.billIdInfo?.number == number ||
                            bill?.subscriptionInfo?.number == number ||
                            bill?.accountInfo?.number == number
                }


                if (!isNumberSaved) {
                    billIdInput.getText()
                }


            }
        } catch (e: Exception) {
        }
    }

    /**
     * setUp calls this for each emission of the view model's bill flow. It filters the saved list
     * to this bill type for the input's suggestions and sets the input listeners again on every
     * call.
     */
    override fun showSuggestions(
        saved: ArrayList<CardInfo>,
        recently: ArrayList<CardInfo>
    ) {
        val filteredSavedBills = ArrayList(
            saved.filter { it.type == billType.type }
        )
        // Appends the unfiltered list, so cards from every call accumulate here.
        savedBills.addAll(saved)
        billIdInput.setSuggestionListBill(filteredSavedBills, recently)

        billIdInput.setMAddNumberListener(object : CustomEditText.AddNumberListener {
            // Opens AddBillActivity through the launcher, which refetches bills when that screen
            // returns RESULT_OK.
            override fun onAddNumber() {
                openAddBill()
            }
        })

        billIdInput.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener {
            override fun onTextChangeEnd() {

            }

            override fun onTextChanged(s: String) {
                // Any edit to the ID clears the shown results, so old results never sit next to a
                // different ID.
                suggestionAdapter?.replaceItems(arrayListOf())
            }
        })
    }

    override fun showHelpMarkups(markups: ArrayList<MarkupResponse.Markup>) {
        // Updates the existing list in place instead of reassigning the field.
        this.markups.clear()
        this.markups.addAll(markups)
    }

    @Keep
    sealed class BillData {
        class WaterData(val data: InquiryInfo) : BillData()
        class ElectricityData(val data: ElectricityInquiry) : BillData()
        class GasData(val data: GasInquiry) : BillData()
    }


    companion object {
        /**
         * billId may be null, and onCreate turns that into an empty string. Both values are read
         * back in onCreate under the same keys.
         */
        fun newInstance(billType: BillType, billId: String?): VeltaLixInquiryFragment {
            return VeltaLixInquiryFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("BILL_TYPE", billType)
                    putSerializable("BILL_ID", billId)
                }
            }
        }
    }

    @Keep
    enum class BillType(val type: String, val markupKey: String) {
        BILL_WATER(app.flight.model.BillType.WATER.value, "selnoRelWatterGuide"),
        BILL_ELEC(app.flight.model.BillType.ELECTRICITY.value, "selnoRelElecGuide"),
        BILL_GAS(app.flight.model.BillType.GAS.value, "selnoRelGasGuide")
    }

}
