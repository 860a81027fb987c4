/*
 * Collects the source card, the destination card and the amount, checks them, and asks the
 * presenter to start the transfer. The presenter answers through the MoneyTransferBaseView
 * callbacks overridden here. showDebitCards fills both card fields' suggestions and keeps the card
 * list, which showTransferResult later searches for the source card the server sends back. That
 * answer becomes a Data, which MoneyTransferActivity's navigateAfterInitiate takes on to the next
 * step.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.ui.binding.FragmentMoneyTransferInitiateBinding
import app.util.PriceFormatter
import app.util.normalizeDigits
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity
import javax.inject.Inject
import moneytransfer.MoneyTransferMvpPresenter
import transfer.MoneyTransferBaseFragment
import transfer.MoneyTransferBaseView
import transfer2.MoneyTransferInitiateRequest
import transfer2.MoneyTransferResponse

/** First step of a money transfer: the source and destination cards and the amount. */
class MoneyTransferInitiateFragment : MoneyTransferBaseFragment(), MoneyTransferBaseView {

    /** What the initiate step hands to the host to go on to the finalize step. */
    class Data(
        val sourcePan: DebitCard,
        val amount: Long,
        val destinationPan: DebitCard,
        val identifier: String = "",
        val description: String? = null
    )

    @Inject
    lateinit var mPresenter: MoneyTransferMvpPresenter<MoneyTransferBaseView>

    private lateinit var binding: FragmentMoneyTransferInitiateBinding

    /** The cards kept on the device, offered in both card fields. */
    private var cards = ArrayList<DebitCard>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMoneyTransferInitiateBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The view is attached before the loads, so their answers have a view to reach.
     */
    override fun onViewCreated(view: View) {
        mPresenter.attachView(this)
        mPresenter.loadTransferHistory()
        mPresenter.reset()
        binding.btnContinue.setOnClickListener { submit() }
    }

    override fun showBanks(banks: String) {
        binding.tvBanks.text = banks
    }

    override fun showDebitCards(cards: ArrayList<DebitCard>) {
        this.cards = cards
        // The source is one of the user's own cards; the destination may be any saved card.
        binding.etSourceCard.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, cards.filter { it.ownsTheCard }.map { it.cardNumber }))
        binding.etDestinationCard.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, cards.map { it.cardNumber }))
    }

    private fun submit() {
        val source = binding.etSourceCard.text.normalizeDigits().trim()
        val destination = binding.etDestinationCard.text.normalizeDigits().trim()
        val amount = binding.etAmount.text.normalizeDigits().trim().toLongOrNull()
        // The checks run in order and only the first one that fails shows a toast. Empty card
        // fields come first, so an empty source shows enter_card_no even when the amount is empty
        // too. An amount of "0" gives 0 and a text like "12a" gives null; both show
        // enter_payment_amount.
        when {
            source.isEmpty() || destination.isEmpty() -> showToastRes(R.string.enter_card_no)
            !PriceFormatter.isValidCardNumber(source) || !PriceFormatter.isValidCardNumber(destination) -> showToastRes(R.string.invalid_card_no)
            amount == null || amount <= 0 -> showToastRes(R.string.enter_payment_amount)
            else -> {
                // The form is cleared as soon as the input passes, before the server answers.
                clearForm()
                hideKeyboard()
                // The amount goes as a digit string, such as 50000 giving "50000", with the OS
                // release, maker and model joined into the user agent.
                mPresenter.initiateMoneyTransfer(
                    MoneyTransferInitiateRequest(
                        sourcePan = source,
                        destinationPan = destination,
                        amountRial = amount.toString(),
                        clientDeviceId = getDeviceId(),
                        clientUserAgent = "Android - Android ${Build.VERSION.RELEASE}  - ${Build.MANUFACTURER} - ${Build.MODEL}"
                    )
                )
            }
        }
    }

    /** The server took the transfer: on to the finalize step with its identifier and the receiver's name. */
    override fun showTransferResult(data: MoneyTransferResponse.MoneyTransferData) {
        // When the server's source number matches no saved card, a bare card that holds only that
        // number is made, so the next step still has a source.
        val source = cards.firstOrNull { it.cardNumber == data.sourcePan } ?: DebitCard().also { it.cardNumber = data.sourcePan }
        // The destination is built from the answer alone, with the receiver's name as its owner,
        // so the next step can show who gets the money.
        val destination = DebitCard().also {
            it.cardNumber = data.destinationPan
            it.ownerName = data.receiverName
        }
        (requireActivity() as MoneyTransferActivity).navigateAfterInitiate(
            Data(source, data.amountRial.toLong(), destination, data.identifier)
        )
    }
}
