package directcharge

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.payment.view.TransactionView
import app.ui.list.ItemsCallback
import favorites.FavoriteNumbersMvpPresenter
import injection.Injectors
import javax.inject.Inject
import app.flight.model.Operator
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.OperatorListRadioGroup
import ir.mimelin.android.widget.PriceChipGroup
import phone.PhoneNumber

/**
 * The direct top-up page of the charge tabs: the number, its operator (chosen from the number's
 * prefix, or by hand) and an amount, paid through the host's presenter (transaction/mobile/topup).
 */
class DirectChargeFragment : Fragment() {

    /** The saved (favourite) and recently used numbers, offered under the number field. */
    @Inject
    lateinit var favoritesPresenter: FavoriteNumbersMvpPresenter<ItemsCallback>

    lateinit var favoritesView: LinearLayout

    var phoneNumber: PhoneNumber? = null
        set(value) {
            field = value
            value?.number?.let { if (::etPhone.isInitialized) etPhone.setText(it) }
        }

    lateinit var etPhone: CustomEditText
    lateinit var rgOperator: OperatorListRadioGroup
    lateinit var priceChips: PriceChipGroup
    lateinit var btnPay: MaterialButton

    /** The chosen amount in toman (the chips' prices), null until one is checked. */
    private var amountToman: Int? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Injectors.inject(context, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        rgOperator = OperatorListRadioGroup(ctx).apply { id = R.id.rgChargeOperator }
        etPhone = mobileNumberField(ctx, R.id.etChargePhone, rgOperator)
        priceChips = PriceChipGroup(ctx).apply {
            id = R.id.chargePrices
            chipGroupListener = { amountToman = it }
            setData(ArrayList(CHARGE_AMOUNTS_TOMAN.map { it to false }), 3)
        }
        btnPay = MaterialButton(ctx).apply {
            id = R.id.btnChargePay
            setText(R.string.pay)
            setOnClickListener { pay() }
        }
        favoritesView = LinearLayout(ctx).apply { id = R.id.chargeFavorites; orientation = LinearLayout.VERTICAL }
        phoneNumber?.number?.let { etPhone.setText(it) }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, (80 * resources.displayMetrics.density).toInt(), 0, 0)
            addView(etPhone)
            addView(favoritesView)
            addView(rgOperator)
            addView(priceChips)
            addView(btnPay)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.let { favoritesPresenter.attachView(FavoritesCallback(it)) }
    }

    override fun onResume() {
        super.onResume()
        favoritesPresenter.reset()
    }

    override fun onDestroyView() {
        favoritesPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * The favourites' view: a row per number (tap to use it, long tap to remove it); the rest of
     * the view calls go to the host.
     */
    inner class FavoritesCallback(host: BaseActivity) : ItemsCallback, TransactionView by host {
        override fun onItemEdited(position: Int) = favoritesPresenter.reset()

        override fun onItemRemoved(position: Int) = favoritesPresenter.reset()

        override fun onItemsLoaded(saved: ArrayList<PhoneNumber>, recently: ArrayList<PhoneNumber>, userPhone: String) {
            favoritesView.removeAllViews()
            val shown = HashSet<String>()
            fun row(number: PhoneNumber, position: Int, isSaved: Boolean) {
                val phone = number.number ?: number.phone ?: return
                if (!shown.add(phone)) return
                favoritesView.addView(MaterialButton(requireContext()).apply {
                    text = listOfNotNull(number.alias ?: number.name, phone).joinToString(" ")
                    setOnClickListener { etPhone.setText(phone) }
                    setOnLongClickListener {
                        if (isSaved) favoritesPresenter.deletePhoneNumber(number, position)
                        else favoritesPresenter.removeFavorite(number, position)
                        true
                    }
                })
            }
            saved.forEachIndexed { i, it -> row(it, i, true) }
            recently.forEachIndexed { i, it -> row(it, i, false) }
        }
    }

    /** Checks the number, operator and amount in turn; the first one missing shows its message. */
    private fun pay() {
        val number = etPhone.getText().trim()
        val operator = checkedOperator(etPhone, rgOperator) ?: return
        val amount = amountToman ?: return (activity as? BaseActivity)?.showToast(R.string.payment_amount) ?: Unit
        val request = MobileTopUpTransactionRequest(
            operator = operator.value,
            amountRial = amount * 10L,
            title = getString(R.string.straight_charge),
            mobile = PhoneNumber(phone = number, number = number),
            isDirect = true,
            transportStatus = Operator.ChargeType.DIRECT.value
        )
        val host = activity as? BaseActivity ?: return
        host.setTopUpRequest(request)
        host.getPresenter()?.submitTopUp(request)
    }

    companion object FACTORY {
        /** The amounts a top-up offers, in toman. */
        val CHARGE_AMOUNTS_TOMAN = listOf(1_000, 2_000, 5_000, 10_000, 20_000, 50_000)

        @JvmStatic
        fun newInstance(args: Bundle?): DirectChargeFragment = DirectChargeFragment().apply { arguments = args }
    }
}

/** A mobile number field; [operators] follows the number's prefix as it is typed. */
fun mobileNumberField(ctx: Context, fieldId: Int, operators: OperatorListRadioGroup): CustomEditText =
    CustomEditText(ctx).apply {
        id = fieldId
        setTitle(ctx.getString(R.string.mobile_number))
        setHint(ctx.getString(R.string.hint_enter_phone_number))
        inputType = InputType.TYPE_CLASS_PHONE
        setMaxLength(11)
        setMTextChangeListener(object : CustomEditText.AmountTextChangeListener {
            override fun onTextChanged(text: String?) {
                Operator.fromNumber(text)?.takeIf { it != Operator.MOKHABERAT }?.let { operators.setCheckedOperator(it) }
            }
        })
    }

/**
 * The operator for the number in [field]: the one chosen in [operators], else the number's own. An empty
 * number or one of no mobile operator shows its message on the field and gives null.
 */
fun checkedOperator(field: CustomEditText, operators: OperatorListRadioGroup): Operator? {
    val number = field.getText().trim()
    if (number.isEmpty()) {
        field.setError(R.string.error_empty_value)
        return null
    }
    val byPrefix = Operator.fromNumber(number)
    if (byPrefix == null || byPrefix == Operator.MOKHABERAT) {
        field.setError(R.string.invalid_input)
        return null
    }
    field.setError(null as String?)
    return operators.selectedOperator ?: byPrefix
}
