package ir.mimelin.android.data.database.repository.debitcard

import java.io.Serializable

/**
 * A bank card kept on the device (table `debit_cards`, see database.AppDbHelper). The same class
 * describes a bank in [getBankList]: there only [bankName], [persianName], [logo] and [bins] are set.
 */
class DebitCard : Serializable {
    var id: String? = null
    var bankName: String? = null
    var cardNumber: String? = null
    var ownerName: String? = null
    var ownsTheCard: Boolean = false
    var expYear: String? = null
    var expMonth: String? = null
    var iban: String? = null

    // bank description fields (getBankList)
    var persianName: String? = null
    var logo: Int = 0
    var bins: List<String>? = null

    val isOwnsTheCard: Boolean get() = ownsTheCard

    val owner: String? get() = ownerName

    /** Same as [getShareText]. */
    @get:JvmName("shareText")
    val shareText: String? get() = getShareText()

    /** Text for sharing a destination card; null for the user's own cards (never shared). */
    fun getShareText(): String? {
        if (ownsTheCard || cardNumber.isNullOrEmpty()) return null
        return listOfNotNull(ownerName, bankName, cardNumber, iban?.takeIf { it.isNotEmpty() }?.let { "IR$it" })
            .joinToString("\n")
    }

    companion object {
        private const val serialVersionUID = 1L

        private val banks = ArrayList<DebitCard>()

        /** The known banks with their card BINs; filled by [registerBank]. */
        @JvmStatic
        fun getBankList(): List<DebitCard> = banks

        @JvmStatic
        fun registerBank(bankName: String, persianName: String, logo: Int, bins: List<String>) {
            banks.add(DebitCard().also {
                it.bankName = bankName; it.persianName = persianName; it.logo = logo; it.bins = bins
            })
        }

        /** The logo of the bank whose BIN starts [cardNumber], or null when none matches. */
        @JvmStatic
        fun getBankLogo(cardNumber: String?): Int? {
            val bin = cardNumber?.filter { it.isDigit() }?.takeIf { it.length >= 6 }?.substring(0, 6) ?: return null
            return banks.lastOrNull { it.bins?.contains(bin) == true }?.logo?.takeIf { it != 0 }
        }
    }
}
