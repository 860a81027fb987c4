package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view

import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import transfer.MoneyTransferBaseFragment

/** First step of a money transfer: the source and destination cards and the amount. */
class MoneyTransferInitiateFragment : MoneyTransferBaseFragment() {

    /** What the initiate step hands to the host to go on to the finalize step. */
    class Data(
        val sourcePan: DebitCard,
        val amount: Long,
        val destinationPan: DebitCard,
        val identifier: String = "",
        val description: String? = null
    )
}
