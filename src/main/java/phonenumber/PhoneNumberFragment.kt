/*
 * Builds its whole view in code: a mobile number field, an operator group, a SIM type choice, an
 * inquiry button and a list that fills with package buttons. Pressing inquiry saves a request and
 * hands it to the injected inquiry presenter. The categories that come back become one button per
 * package. Pressing a package builds a purchase request from the saved inquiry plus that package
 * and passes it to the host activity. The presenter is injected on attach and is attached only
 * between onViewCreated and onDestroyView.
 */
package phonenumber

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import app.bill.inquiry.InquiryPresenter
import app.bill.model.PackagesResponse
import app.inquiry.view.InquiryView
import app.request.InquiryRequest
import base.BaseFragment
import com.google.android.material.button.MaterialButton
import directcharge.checkedOperator
import directcharge.mobileNumberField
import injection.Injectors
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.OperatorListRadioGroup
import javax.inject.Inject
import phone.PhoneNumber

/**
 * The mobile internet tab: a number, its operator and SIM type are asked for their packages
 * (InquiryPresenter); a chosen package is paid through the host's presenter
 * (transaction/mobile/internet).
 */
class PhoneNumberFragment : BaseFragment(), InquiryView {

    @Inject
    lateinit var mPresenter: InquiryPresenter<InquiryView>

    /**
     * Set by the host through setSelectedPhone, and replaced on each inquiry with the typed
     * number.
     */
    var selectedPhone: PhoneNumber? = null
        private set

    lateinit var etPhone: CustomEditText
    lateinit var rgOperator: OperatorListRadioGroup
    lateinit var rgSimType: RadioGroup
    lateinit var packagesView: LinearLayout

    /** The request the shown packages were asked with. */
    private var inquiry: InquiryRequest? = null

    /**
     * This can run before onCreateView. In that case the field is not built yet, and onCreateView
     * copies the number in later.
     */
    fun setSelectedPhone(phoneNumber: PhoneNumber) {
        selectedPhone = phoneNumber
        phoneNumber.number?.let { if (::etPhone.isInitialized) etPhone.setText(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injecting in onAttach sets mPresenter before any view is built or attached.
        Injectors.inject(context, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // The operator group is built first because it is passed to mobileNumberField when the
        // phone field is made.
        rgOperator = OperatorListRadioGroup(ctx).apply { id = R.id.rgInternetOperator }
        etPhone = mobileNumberField(ctx, R.id.etInternetPhone, rgOperator)
        rgSimType = RadioGroup(ctx).apply {
            id = R.id.rgSimType
            orientation = RadioGroup.HORIZONTAL
            // Each SIM button carries its type in its tag; credit starts checked.
            addView(RadioButton(ctx).apply { id = R.id.rbSimCredit; tag = "credit"; setText(R.string.sim_credit); isChecked = true })
            addView(RadioButton(ctx).apply { id = R.id.rbSimPermanent; tag = "permanent"; setText(R.string.sim_permanent) })
        }
        val btnInquiry = MaterialButton(ctx).apply {
            id = R.id.btnInternetInquiry
            setText(R.string.inquiry)
            setOnClickListener { inquire() }
        }
        packagesView = LinearLayout(ctx).apply { id = R.id.internetPackages; orientation = LinearLayout.VERTICAL }
        // Copies in a number that was set before the view existed.
        selectedPhone?.number?.let { etPhone.setText(it) }
        return android.widget.ScrollView(ctx).apply {
            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                addView(etPhone)
                addView(rgOperator)
                addView(rgSimType)
                addView(btnInquiry)
                addView(packagesView)
            })
        }
    }

    override fun onViewCreated(view: View) {
        mPresenter.attachView(this)
    }

    override fun onDestroyView() {
        // The presenter is detached before the base teardown, matching the attach in
        // onViewCreated.
        mPresenter.detachView()
        super.onDestroyView()
    }

    /** Checks the number first (empty, then not a mobile number); then asks for its packages. */
    private fun inquire() {
        val number = etPhone.getText().trim()
        // A null operator ends the inquiry and no request is sent.
        val operator = checkedOperator(etPhone, rgOperator) ?: return
        // The checked button's tag gives the SIM type. If no button is found for the checked id,
        // or the tag is not a String, the type falls back to credit.
        val simType = rgSimType.findViewById<RadioButton>(rgSimType.checkedRadioButtonId)?.tag as? String ?: "credit"
        // The trimmed text is used for both phone and number.
        selectedPhone = PhoneNumber(phone = number, number = number)
        val request = InquiryRequest(operator = operator.value, packageType = simType, mobile = selectedPhone)
        // Saved so that showCategories and buy work from the same request the packages answer.
        inquiry = request
        mPresenter.requestInquiry(request)
    }

    override fun showCategories(categories: ArrayList<PackagesResponse.PackageCategory>) {
        // Old buttons are cleared first; with no saved inquiry the list stays empty.
        packagesView.removeAllViews()
        val asked = inquiry ?: return
        // The packages of all categories go into one flat list, in category order.
        categories.flatMap { it.packages }.forEach { item ->
            packagesView.addView(MaterialButton(requireContext()).apply {
                // The label joins the title and the package's toman price passed through
                // PriceFormatter.convertToRial.
                text = "${item.title} - ${app.util.PriceFormatter.convertToRial(item.getPriceToman())}"
                setOnClickListener { buy(asked, item) }
            })
        }
    }

    private fun buy(asked: InquiryRequest, item: PackagesResponse.PackageItem) {
        // A new request that repeats the inquiry's operator, SIM type and number. It adds the
        // package's id, its title (used again as the description) and its prices; a null toman
        // price becomes 0.
        val request = InquiryRequest(
            operator = asked.operator,
            packageType = asked.packageType,
            mobile = asked.mobile,
            packageId = item.id,
            title = item.title,
            description = item.title,
            priceToman = item.getPriceToman() ?: 0,
            priceRial = item.priceWithTaxRial
        )
        // Without a host activity the purchase is dropped.
        val host = getBaseActivity() ?: return
        // The request is stored on the host before the host's presenter starts the internet
        // transaction.
        host.setTopUpRequest(request)
        host.getPresenter()?.performInternetTransaction(request)
    }

    override fun showSuggestions(numbers: ArrayList<PhoneNumber>, recent: ArrayList<PhoneNumber>, selected: String) {
        // A suggested number fills the field only while the field is empty.
        if (selected.isNotEmpty() && etPhone.getText().isEmpty()) etPhone.setText(selected)
    }

    companion object {
        @JvmStatic
        fun newInstance(): PhoneNumberFragment = PhoneNumberFragment()
    }
}
