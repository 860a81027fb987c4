package app.util

/** Digit normalization of user input. */
object NumberFormatter {
    /** Persian/Arabic digits → ASCII digits, surrounding blanks removed. */
    fun normalize(text: CharSequence?): String = text.toEnglishDigits().trim()
}
