package model

import ir.mimelin.android.data.database.repository.debitcard.DebitCard

class CardData(
    var bankName: String? = null,
    var owner: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var number: String? = null,
    var shareText: String? = null,
    var iban: String? = null,
    var cardNumber: String? = null
) : BaseModel() {
    companion object {
        /**
         * The bank of an Iranian IBAN typed without its "IR": of the 24 digits, two are check digits
         * and the next three name the bank; the result is that bank's name in the bank list
         * (DebitCard.getBankList). Null when [iban] is not 24 digits or names no known bank.
         */
        @JvmStatic
        fun normalizeIban(iban: String): String? {
            val digits = iban.replace(" ", "").removePrefix("IR")
            if (digits.length != 24 || !digits.all { it.isDigit() }) return null
            val code = digits.substring(2, 5)
            return DebitCard.getBankList().firstOrNull { it.ibanCode == code }?.bankName
        }
    }
}
