package ir.mimelin.android.data.database.repository.debitcard

import ir.mimelin.android.R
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
    /** The bank's three-digit code inside an IBAN (after "IR" and the two check digits). */
    var ibanCode: String? = null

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
        fun registerBank(bankName: String, persianName: String, logo: Int, bins: List<String>, ibanCode: String? = null) {
            banks.add(DebitCard().also {
                it.bankName = bankName; it.persianName = persianName; it.logo = logo; it.bins = bins; it.ibanCode = ibanCode
            })
        }

        // The Iranian banks: card number prefixes (BINs) and IBAN bank codes, as the banks publish them.
        init {
            registerBank("MELLI", "ملی", R.drawable.bank_logo_melli, listOf("603799"), "017")
            registerBank("MELLAT", "ملت", R.drawable.bank_logo_mellat, listOf("610433", "991975"), "012")
            registerBank("SADERAT", "صادرات", R.drawable.bank_logo_saderat, listOf("603769"), "019")
            registerBank("TEJARAT", "تجارت", R.drawable.bank_logo_tejarat, listOf("627353", "585983"), "018")
            registerBank("SEPAH", "سپه", R.drawable.bank_logo_sepah, listOf("589210"), "015")
            registerBank("KESHAVARZI", "کشاورزی", R.drawable.bank_logo_keshavarzi, listOf("603770", "639217"), "016")
            registerBank("MASKAN", "مسکن", R.drawable.bank_logo_maskan, listOf("628023"), "014")
            registerBank("REFAH", "رفاه", R.drawable.bank_logo_refah, listOf("589463"), "013")
            registerBank("PARSIAN", "پارسیان", R.drawable.bank_logo_parsian, listOf("622106", "627884"), "054")
            registerBank("PASARGAD", "پاسارگاد", R.drawable.bank_logo_pasargad, listOf("502229", "639347"), "057")
            registerBank("SAMAN", "سامان", R.drawable.bank_logo_saman, listOf("621986"), "056")
            registerBank("EGHTESAD_NOVIN", "اقتصاد نوین", R.drawable.bank_logo_eghtesad_novin, listOf("627412"), "055")
            registerBank("SINA", "سینا", R.drawable.bank_logo_sina, listOf("639346"), "059")
            registerBank("POST", "پست بانک", R.drawable.bank_logo_post, listOf("627760"), "021")
            registerBank("SHAHR", "شهر", R.drawable.bank_logo_shahr, listOf("502806", "504706"), "061")
            registerBank("AYANDEH", "آینده", R.drawable.bank_logo_ayandeh, listOf("636214"), "062")
            registerBank("DAY", "دی", R.drawable.bank_logo_day, listOf("502938"), "066")
            registerBank("RESALAT", "رسالت", R.drawable.bank_logo_resalat, listOf("504172"), "070")
        }

        /** The logo of the bank whose BIN starts [cardNumber], or null when none matches. */
        @JvmStatic
        fun getBankLogo(cardNumber: String?): Int? {
            val bin = cardNumber?.filter { it.isDigit() }?.takeIf { it.length >= 6 }?.substring(0, 6) ?: return null
            return banks.lastOrNull { it.bins?.contains(bin) == true }?.logo?.takeIf { it != 0 }
        }
    }
}
