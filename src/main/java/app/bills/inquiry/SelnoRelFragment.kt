/*
 * Lets the user type a bill code, have the presenter look it up, and pay any of the debts it
 * returns. createContentView builds the whole screen in code and fills the lateinit view fields
 * that every later method uses, so it must run before any of them. setupRecyclerView and the
 * listeners set in onViewReady then connect those views to mPresenter. Results come back through
 * the SelnoRelMvpView callbacks: showBillTickets fills the card and the list,
 * showSavedAndRecentBills feeds the input's suggestions, and setGuideMarkups stores the help
 * content. Tapping a debt builds a payment request from that item and passes it to
 * payBillWithDetails.
 */
package app.bills.inquiry

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bill.model.BillResponse
import app.bill.request.BillPaymentRequest
import app.bill.request.BillTicketsInfo
import cards.CardInfo
import app.flight.model.InquiryAdapter
import markup.MarkupResponse
import app.ui.passenger.ListItem
import phone.PhoneNumber
import app.util.defaultTypeface
import app.util.dp
import app.util.dpFloat
import app.util.getDrawableCompat
import app.util.hide
import app.util.show
import app.util.stringRes
import app.util.setBackgroundColorRes
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.HSTextView
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.endMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.startMargin
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import ir.mimelin.android.R as MaterialR

class SelnoRelFragment : BaseBillFragment(), SelnoRelMvpView {
    private lateinit var mScrollView: NestedScrollView
    private lateinit var etInputBillId: CustomEditText
    private lateinit var btnInquiry: MaterialButton
    private lateinit var infoCardView: MaterialCardView
    private lateinit var tvPlateNumber: HSTextView
    private lateinit var tvPlateHint: HSTextView
    private lateinit var ivPlateIcon: ImageView
    private lateinit var rvContainer: LinearLayout
    private lateinit var rvBills: RecyclerView
    /**
     * Starts true to match the empty input and the disabled inquiry button. Both text listeners
     * keep it in step, and the left-icon click reads it to choose between opening AddBillActivity
     * and showing the guide sheet.
     */
    private var isInputEmpty = true
    /**
     * Prefilled code taken from the fragment arguments. It stays empty when the screen was opened
     * without one.
     */
    private var barcode = ""
    @javax.inject.Inject
    lateinit var mPresenter: SelnoRelMvpPresenter<SelnoRelMvpView>
    private lateinit var mainLayout: LinearLayout
    /**
     * Holds the latest inquiry result passed to showBillTickets.
     */
    private var billTicketsInfo: BillTicketsInfo? = null
    /**
     * Stays null until setupRecyclerView runs, so the safe calls on it do nothing before then.
     */
    private var billsAdapter: InquiryAdapter? = null
    private lateinit var savedBillsRow: LinearLayout
    private val mode = 1
    /**
     * Filled by showSavedBills with entries that carry bill details. Cleared in onResume before
     * each reload.
     */
    private val savedBills = ArrayList<CardInfo>()
    private val accidentBills = ArrayList<ListItem>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance stores the code under this key. A missing bundle or key gives an empty
        // string, and onViewReady then skips prefilling the input.
        barcode = arguments?.getString("barcode") ?: ""
        // Registers the presenter with the hosting activity, but only when getBaseActivity returns
        // one.
        getBaseActivity()?.setTransactionFetcher(mPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = createContentView(inflater.context)

    /**
     * Detaches the presenter before the view is torn down, so later presenter callbacks don't
     * reach views that are being destroyed.
     */
    override fun onDestroyView() {
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // showSavedBills appends and never replaces, so the list is emptied first. Without this,
        // every resume would add the same saved bills again.
        savedBills.clear()
        mPresenter.loadSavedBills()
    }

    private fun setupRecyclerView(view: View) {
        rvBills.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        // The click callback only handles DebtItem entries and ignores any other item type.
        billsAdapter =
            InquiryAdapter(ArrayList()) { item ->
                when (item) {
                    is InquiryAdapter.InquiryItem.DebtItem -> {
                        val debt = item
                        // Builds the payment request from the tapped debt's ids. The rial price is
                        // sent as text.
                        val request = BillPaymentRequest(billId = debt.data.billId, paymentId = debt.data.paymentId, priceRial = debt.data.priceRial.toString())
                        // The text the user typed is attached to the request as well.
                        request.setCardNumber(etInputBillId.text)

                        val billInfo =
                            BillResponse.BillInfo().apply {
                                type = debt.data.type
                                // A missing or non-numeric typeId becomes 0. For example, "7"
                                // gives 7, while "7a" or null gives 0.
                                typeId = debt.data.typeId?.toIntOrNull() ?: 0
                                priceToman = debt.data.priceToman.toString()
                                priceRial = debt.data.priceRial.toString()
                            }
                        mPresenter.payBillWithDetails(request, billInfo)
                    }
                    else -> {}
                }
            }

        // The adapter is attached to the list before it is set as the list's adapter.
        billsAdapter?.attachRecyclerView(rvBills)
        rvBills.adapter = billsAdapter

        btnInquiry.setOnClickListener { onInquiryClick(it) }
    }

    private fun onInquiryClick(view: View) {
        // With an empty input the button only scrolls back to the field. Any other text is sent to
        // the presenter as the code to look up.
        if (etInputBillId.text == "") {
            // post runs the scroll from the view's message queue, after any pending layout, so the
            // field's top position is up to date.
            mScrollView.post { scrollToInput() }
        } else {
            mPresenter.scanBarcode(etInputBillId.text)
        }
    }

    /**
     * etInputBillId.top is measured inside the scroll view's only child, so it is also the scroll
     * offset that brings the field to the top.
     */
    private fun scrollToInput() = mScrollView.smoothScrollTo(0, etInputBillId.top)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Attaches the presenter before the base class continues its own setup, so the presenter
        // already has this view by then.
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Runs setupRecyclerView first, because the click handlers it installs use the adapter and the
     * views built in createContentView.
     */
    override fun onViewReady(view: View) {
        setupRecyclerView(view)
        etInputBillId.setMListener(
            object : CustomEditText.PhoneInputListener {
                override fun onValidate(view: View) {
                    // An input passes only when it has at least 8 characters. For example,
                    // "1234567" (7 characters) shows the error, while "12345678" passes.
                    if (etInputBillId.text != "" && etInputBillId.text.length >= 8) {
                        return
                    }
                    etInputBillId.showError()
                }

                override fun onLeftIconClick(view: View) {
                    if (!isInputEmpty) {
                        // With text present, the left icon opens AddBillActivity with the typed
                        // code as "ticket". It asks for a result under this fixed request code.
                        startActivityForResult(
                            Intent(requireActivity(), AddBillActivity::class.java)
                                .putExtra("ticket", etInputBillId.text)
                                .putExtra("type", "ticket"),
                            15273,
                        )
                    } else {
                        // The sheet uses whatever markups setGuideMarkups has delivered so far. It
                        // may be empty if none have arrived yet.
                        MarkupBottomSheet(requireActivity())
                            .setTitle(getString(R.string.guide_to_find_car_card_number))
                            .setMarkups(markups)
                            .show()
                    }
                }

                override fun onPhoneSelected(userPhoneNumber: PhoneNumber) {
                }
            },
        )

        etInputBillId.requestFocus()

        // Prefills the field with the code passed through newInstance.
        if (barcode.isNotEmpty()) {
            etInputBillId.setText(barcode)
        }
        // Asks for saved bills here too, so the list is requested as soon as the view is ready, as
        // well as on every resume.
        mPresenter.loadSavedBills()
    }

    override fun showBillTickets(billTicketsInfo: BillTicketsInfo) {
        this.billTicketsInfo = null
        this.billTicketsInfo = billTicketsInfo

        // The result ends the loading state, then shows the card, which createContentView left
        // hidden.
        getBaseActivity()?.hideLoading()
        infoCardView.show()
        tvPlateNumber.text = billTicketsInfo.plateNumber

        // Replaces the whole list with one DebtItem per ticket. An empty ticket list leaves the
        // list empty.
        billsAdapter?.run {
            replaceItems(billTicketsInfo.tickets.map { bill ->
                InquiryAdapter.InquiryItem.DebtItem(bill)
            })
        }
    }

    /**
     * Builds the view tree in code and stores each important view in its lateinit field. The
     * fields are set inside the apply blocks, so they are only usable after this method returns.
     */
    fun createContentView(context: Context): View {
        val nestedScrollView =
            NestedScrollView(context).apply {
                // Forcing left-to-right here means the start and end margins below resolve to left
                // and right in every locale, because child views inherit the layout direction.
                layoutDirection = View.LAYOUT_DIRECTION_LTR

                setBackgroundColorRes(R.color.windowBackground)
            }

        val mainLinearLayout =
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }

        mainLinearLayout.run {
            addView(
                textView {
                    text = stringRes(R.string.bill_inquiry_description)
                    setTextColor(color(R.color.selno_rel_fragment_color))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    typeface = defaultTypeface(requireContext())
                },
                lParams(matchParent, wrapContent) {
                    startMargin = dip(16)
                    endMargin = dip(16)
                    topMargin = dip(32)
                },
            )

            addView(
                CustomEditText(context).apply {
                    setHint(context.getString(R.string.enter_bill_inquiry_code))
                    setGravityCenter()
                    setImeOption(EditorInfo.IME_ACTION_DONE)
                    setInputType(InputType.TYPE_CLASS_NUMBER)

                    isFocusable = true
                    isFocusableInTouchMode = true

                    setLeftIcon(R.drawable.ic_circle_wrong_questionmark)
                    setLeftIconColorTint(R.color.primaryTextColor)
                    // Every text-based method on the screen reads its input through this field.
                    etInputBillId = this
                },
                FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                    rightMargin = dp(16)
                    leftMargin = dp(16)
                    topMargin = dp(16)
                },
            )

            addView(
                imageView {
                    setImageResource(R.drawable.alert_fix)
                },
                lParams(matchParent, wrapContent) {
                    startMargin = dip(16)
                    endMargin = dip(16)
                    topMargin = dip(32)
                },
            )

            val buttonRadius = requireContext().resources.getDimension(R.dimen.mtrl_56dp).toInt()
            addView(
                MaterialButton(
                    requireContext(),
                    null,
                    MaterialR.attr.Widget_MaterialComponents_Button_UnelevatedButton,
                ).apply {
                    id = View.NO_ID
                    setIncludeFontPadding(false)
                    setTextColor(color(R.color.white))
                    typeface = ResourcesCompat.getFont(this.context, R.font.shabnam_medium)
                    textSize = 14f
                    setText(R.string.rialIcon_inquiry)
                    insetBottom = 0
                    insetTop = 0
                    setRippleColorResource(R.color.white5ppercent)
                    cornerRadius = buttonRadius
                    setHeight(this.context.resources.getDimension(R.dimen.mtrl_56dp).toInt())

                    val colorsRed =
                        intArrayOf(
                            ContextCompat.getColor(this.context, R.color.red),
                            ContextCompat.getColor(this.context, R.color.gray),
                        )

                    // Enabled buttons are red and disabled ones are gray. A state list uses the
                    // first state that matches, so the enabled entry is listed first.
                    backgroundTintList =
                        ColorStateList(
                            arrayOf(
                                intArrayOf(android.R.attr.state_enabled),
                                intArrayOf(-android.R.attr.state_enabled),
                            ),
                            colorsRed,
                        )
                    // Starts disabled to match the empty input. The text listeners turn it on once
                    // any character is typed.
                    isEnabled = false

                    btnInquiry = this
                },
                lParams(matchParent, dp(48)) {
                    leftMargin = dp(16)
                    rightMargin = dp(16)
                    topMargin = dp(36)
                },
            )

            addView(
                MaterialCardView(requireContext()).apply {
                    cardElevation = 0f
                    radius = dpFloat(28)
                    // Stays hidden until the bill tickets are shown
                    hide()

                    val textColor =
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.primaryTextColor,
                        )
                    // Alpha 25 out of 255 gives about a 10 percent tint of the primary text color.
                    // This keeps the card background light in any theme.
                    setCardBackgroundColor(
                        Color.argb(
                            25,
                            Color.red(textColor),
                            Color.green(textColor),
                            Color.blue(textColor),
                        ),
                    )

                    val row =
                        LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            setGravity(Gravity.CENTER_VERTICAL)

                            addView(
                                HSTextView(context, R.font.shabnam_bold, 16f, R.color.primaryTextColor).apply {
                                    gravity = Gravity.LEFT
                                    tvPlateNumber = this
                                },
                                lParams(wrapContent, wrapContent) {
                                    leftMargin = dp(16)
                                    weight = 1f
                                },
                            )

                            addView(
                                HSTextView(context, R.font.shabnam_bold, 16f, R.color.primaryTextColor).apply {
                                    text = stringRes(R.string.label_click_to_insert_bill)
                                    tvPlateHint = this
                                },
                                lParams(wrapContent, wrapContent) {
                                    rightMargin = dp(24)
                                },
                            )

                            addView(
                                ImageView(context).apply {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    setImageDrawable(getDrawableCompat(context, R.drawable.ic_arrow_left_12dp_outline))
                                    ivPlateIcon = this
                                },
                                lParams(wrapContent, wrapContent) {
                                    rightMargin = dp(16)
                                },
                            )

                            // The plate row is kept as savedBillsRow in addition to being added to
                            // the card.
                            savedBillsRow = this
                        }
                    addView(row, LinearLayout.LayoutParams(matchParent, dp(56)))
                    infoCardView = this
                },
                lParams(matchParent, wrapContent) {
                    topMargin = dp(16)
                    leftMargin = dp(16)
                    rightMargin = dp(16)
                },
            )

            addView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL

                    background =
                        GradientDrawable().apply {
                            setCornerRadius(dip(12f))
                            setColor(ContextCompat.getColor(requireContext(), R.color.greyWhite))
                        }
                    // Only the list is created here. setupRecyclerView adds its layout manager and
                    // adapter later.
                    rvBills = RecyclerView(context)
                    addView(rvBills, LinearLayout.LayoutParams(matchParent, matchParent))
                    rvContainer = this
                },
                lParams(matchParent, wrapContent) {
                    topMargin = dip(8)
                },
            )

            mainLayout = this
            nestedScrollView.addView(this, ViewGroup.LayoutParams(matchParent, matchParent))
            mScrollView = nestedScrollView
        }

        // First text listener: it turns the button and the left icon on or off.
        // showSavedAndRecentBills installs a richer listener later with the same on/off logic.
        etInputBillId.setMTextChangeListener(
            object : CustomEditText.AmountTextChangeListener {
                override fun onTextChanged(text: String?) {
                    if (etInputBillId.text.length > 0) {
                        isInputEmpty = false
                        btnInquiry.isEnabled = true
                        etInputBillId.setLeftIcon(R.drawable.selno_rel_fragment_left_icon)
                    } else {
                        isInputEmpty = true
                        btnInquiry.isEnabled = false
                        etInputBillId.setLeftIcon(R.drawable.ic_circle_wrong_questionmark)
                        etInputBillId.setLeftIconColorTint(R.color.primaryTextColor)
                    }
                }

                override fun onTextChangeEnd() {
                }
            },
        )

        return mScrollView
    }

    /**
     * Gives the input its full suggestion lists. It then installs a text listener that narrows the
     * saved suggestions as the user types.
     */
    override fun showSavedAndRecentBills(
        saved: ArrayList<CardInfo>,
        recently: ArrayList<CardInfo>,
    ) {
        etInputBillId.setSuggestionListBill(saved, recently)
        etInputBillId.setMAddNumberListener(
            object : CustomEditText.AddNumberListener {
                override fun onAddNumberClick() {
                    startActivity(Intent(requireActivity(), AddBillActivity::class.java).putExtra("type", "ticket"))
                }
            },
        )
        etInputBillId.setMTextChangeListener(
            object : CustomEditText.AmountTextChangeListener {
                override fun onTextChanged(s: String?) {
                    // A 16-character code counts as complete, so the field gives up focus at that
                    // length.
                    if (etInputBillId.text.length == 16) {
                        etInputBillId.clearFocus()
                    }

                    if (etInputBillId.text.length > 0) {
                        isInputEmpty = false
                        btnInquiry.isEnabled = true
                        // Suggest only the saved bills whose id contains the typed text
                        val filterList: ArrayList<CardInfo> =
                            ArrayList(
                                saved.filter {
                                    // Entries without bill details or a billId drop out. For
                                    // example, typing "42" keeps only saved bills whose id
                                    // contains "42", while the recent list is always passed
                                    // through unfiltered.
                                    it.details?.bill?.billId?.contains(s as CharSequence) == true
                                },
                            )
                        etInputBillId.setSuggestionListBill(filterList, recently)
                        etInputBillId.setLeftIcon(R.drawable.selno_rel_fragment_left_icon)
                    } else {
                        isInputEmpty = true
                        btnInquiry.isEnabled = false
                        etInputBillId.setLeftIcon(R.drawable.ic_circle_wrong_questionmark)
                        etInputBillId.setLeftIconColorTint(R.color.primaryTextColor)
                    }
                }

                override fun onTextChangeEnd() {
                }
            },
        )
    }

    /**
     * Skips null input and entries without bill details. The rest are appended, which is why
     * onResume clears the list before reloading.
     */
    override fun showSavedBills(savedBills: List<CardInfo>?) {
        savedBills?.forEach { if (it.details?.bill != null) this.savedBills.add(it) }
    }

    companion object {
        /**
         * Use this factory to pass a prefilled code. onCreate reads it back from the same
         * "barcode" key.
         */
        fun newInstance(barcode: String): SelnoRelFragment {
            val bundle = Bundle()
            bundle.putString("barcode", barcode)
            return SelnoRelFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Guide content shown by the left-icon sheet when the input is empty.
     */
    private val markups = ArrayList<MarkupResponse.Markup>()
    override fun setGuideMarkups(markups: ArrayList<MarkupResponse.Markup>) {
        // Copies into this fragment's own list, so each call replaces the earlier markups instead
        // of adding to them.
        this.markups.clear()
        this.markups.addAll(markups)
    }
}
