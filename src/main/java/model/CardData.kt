package model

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
         * The bank identifier of an Iranian IBAN typed without its "IR": of the 24 digits, two are
         * check digits and the next three name the bank. Null when [iban] is not 24 digits.
         */
        @JvmStatic
        fun normalizeIban(iban: String): String? {
            val digits = iban.replace(" ", "").removePrefix("IR")
            if (digits.length != 24 || !digits.all { it.isDigit() }) return null
            return digits.substring(2, 5)
        }
    }
}
