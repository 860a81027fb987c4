package app.util

/** Input checks for phone numbers and IBANs; Persian digits count as digits. */
object Validator {
    private val MOBILE = Regex("^(\\+98|0098|98|0)?9\\d{9}$")
    private val PHONE = Regex("^0\\d{10}$")

    /** Iranian mobile number: 09xxxxxxxxx (also with +98 / 98 / 0098 instead of the leading 0). */
    fun isValidMobile(text: CharSequence?): Boolean = MOBILE.matches(text.toEnglishDigits().trim())

    /** A mobile number or an 11-digit landline number with its area code. */
    fun isValidPhone(text: CharSequence?): Boolean {
        val value = text.toEnglishDigits().trim()
        return MOBILE.matches(value) || PHONE.matches(value)
    }

    fun isValidSheba(text: CharSequence?): Boolean = PriceFormatter.isValidIban(text.toEnglishDigits())
}
