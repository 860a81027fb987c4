package utils

import app.util.Validator

/** Input checks used by the forms. */
object InputValidator {
    fun isValidMobile(text: CharSequence?): Boolean = Validator.isValidMobile(text)
}
