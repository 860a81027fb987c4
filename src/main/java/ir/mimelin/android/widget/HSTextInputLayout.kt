/*
 * Holds its own TextInputEditText and forwards text, colour, input type, IME options, filters, key
 * listener, size, typeface and cursor colour to it. The hint and gravity go to the layout itself.
 * The colour setters take resource ids, except setCursorColor, which takes a resolved colour int.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import app.util.getColorCompat
import app.util.setCursorColor

class HSTextInputLayout(context: Context) : TextInputLayout(context) {

    private val editText = TextInputEditText(context).apply {
        // The background is cleared and made transparent, so the edit text draws no box of its
        // own; its text sits at the bottom.
        setBackground(null)
        gravity = Gravity.BOTTOM
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun getText(): String = editText.text.toString()

    fun setText(value: String) = editText.setText(value)

    fun setTextColor(@ColorRes colorRes: Int) = editText.setTextColor(context.getColorCompat(colorRes))

    fun setInputType(inputType: Int) = editText.setInputType(inputType)

    fun setImeOption(option: Int) = editText.setImeOptions(option)

    fun setFilters(filters: Array<InputFilter>) = editText.setFilters(filters)

    fun setKeyListener(listener: DigitsKeyListener) = editText.setKeyListener(listener)

    /**
     * The gravity argument goes only to the layout; the inner text is always centred.
     */
    fun setTextGravity(gravity: Int) {
        setGravity(gravity)
        editText.textAlignment = View.TEXT_ALIGNMENT_CENTER
    }

    /**
     * Inside run the receiver is editText, so these calls reach the edit text rather than this
     * method itself.
     */
    fun setSingleLine() = editText.run {
        setSingleLine()
        setMaxLines(1)
    }

    /**
     * The size is read as sp.
     */
    fun setTextSize(size: Float) = editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    fun setTextTypeface(typeface: Typeface) = editText.setTypeface(typeface)

    /**
     * Sets the layout's hint, which TextInputLayout shows as the floating label.
     */
    fun setHintRes(@StringRes hintRes: Int) = setHint(hintRes)

    fun setHintTextColor(@ColorRes colorRes: Int) {
        // Resolves the resource to a ColorStateList and calls TextInputLayout's overload that
        // takes that type, so this method does not call itself.
        setHintTextColor(ContextCompat.getColorStateList(context, colorRes))
    }

    var mListener: CustomEditText.PhoneInputListener? = null

    /**
     * Gives callers direct access to the inner edit text for anything not forwarded here.
     */
    fun getMEditText(): TextInputEditText {
        return editText
    }

    fun setCursorColor(@ColorInt color: Int) {
        editText.setCursorColor(color)
    }
}
