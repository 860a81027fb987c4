/*
 * Shows a row of single-digit fields for entering a numeric verification code. The number of
 * slots, codeLength, comes from the codeLength attribute and defaults to 4. Each slot is an
 * EditText stacked over a divider, and the divider takes the accent colour while its field has
 * focus. Each field's IndexTextWatcher moves focus forward after a digit and back when the field
 * is emptied, and a key listener handles deleting across fields and typing into a field that is
 * already full. A digit in the last field fires the completion listener, and text joins the
 * trimmed contents of every field.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import app.flight.model.LayoutParamsFactory

import app.util.FontUtils
import app.util.Logger
import app.util.color
import app.util.dpPx

import ir.mimelin.android.R

class VerifyCodeEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * editTexts and dividers are filled in the same order, so index i in one list matches index i
     * in the other.
     */
    private val editTexts = ArrayList<EditText>()
    private val dividers = ArrayList<ImageView>()
    private var code = ""
    private val codeLength: Int


    private var onCompleteListener: (() -> Unit)? = null

    init {
        this.orientation = HORIZONTAL
        val attributes = context.obtainStyledAttributes(
                attrs, R.styleable.VerifyCodeEditText, defStyleAttr, 0)
        codeLength = attributes.getInt(R.styleable.VerifyCodeEditText_codeLength, 4)
        attributes.recycle()
        for (i in 1..codeLength)
            editTexts.add(EditText(context))

        editTexts.forEachIndexed { index, editText ->
            editText.apply {
                inputType = InputType.TYPE_CLASS_NUMBER
                // Each field holds at most one character, which the watcher's length checks rely
                // on.
                filters = arrayOf(InputFilter.LengthFilter(1))
                setPadding(dpPx(8), 0, dpPx(8), 0)
                gravity = Gravity.CENTER
                background = null
                typeface = FontUtils.bold(context)
                onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
                    dividers[index].setBackgroundColor(color(context, if (hasFocus) R.color.base_item_accent_divider else R.color.base_item_divider))
                }
                addTextChangedListener(IndexTextWatcher(index))
                setOnKeyListener { v, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            // Delete on an empty field clears the previous field and moves focus
                            // there, so repeated deletes walk back one digit at a time.
                            if (text.isEmpty() && index != 0) {
                                editTexts[index - 1].setText("")
                                editTexts[index - 1].requestFocus()
                            }
                        } else if (text.length == 1 && index != codeLength - 1) {
                            editTexts[index + 1].onKeyDown(keyCode, event)
                            editTexts[index + 1].requestFocus()

                            try {
                                // Puts the cursor after the next field's digit. On an empty field,
                                // index 1 is past the end, and the exception that follows is
                                // swallowed.
                                editTexts[index + 1].setSelection(1)
                            } catch (e: Exception) {

                            }

                        }
                    }
                    // Returning false lets the EditText still process the key itself.
                    false
                }
            }
            val layout = LinearLayout(context).apply {
                orientation = VERTICAL
            }
            val divider = ImageView(context).apply {
                setBackgroundColor(color(context, R.color.base_item_divider))
            }
            dividers.add(divider)

            layout.apply {
                addView(editText, LayoutParamsFactory.createParams(LayoutParamsFactory.matchParent(), 0, 1f, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
                /**Magic numbers*/
                addView(divider, LayoutParamsFactory.createParamsWithMargins(LayoutParamsFactory.matchParent(), 1.5f, 8, 4, 8))
            }
            addView(layout, LayoutParamsFactory.createParams(0, LayoutParamsFactory.wrapContent(), 1f, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        }

        // Focus that lands on the row itself is passed on to the first field.
        this.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            editTexts[0].requestFocus()
        }
    }

    /**
     * Empty fields add nothing, so with four slots and digits only in the first two, the result
     * has length 2.
     */
    val text: String get() {
        val result = StringBuilder()
        editTexts.forEach {
            result.append(it.text.trim())
        }
        return result.toString()
    }

    fun setOnCompleteListener(onCompleteListener: () -> Unit) {
        this.onCompleteListener = onCompleteListener
    }

    inner class IndexTextWatcher(private val index: Int) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            // A digit typed into any field except the last moves focus forward. In the last field
            // it fires onCompleteListener and drops focus.
            if (s?.length == 1) {
                if (index != codeLength - 1) {
                    editTexts[index + 1].requestFocus()
                } else {
                    onCompleteListener?.invoke()
                    editTexts[index].clearFocus()
                }
            }
            // Emptying any field except the first moves focus back to the previous one.
            if (s?.length == 0 && index != 0) {
                editTexts[index - 1].requestFocus()
                try {
                    editTexts[index - 1].setSelection(1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Logger.logDebug("")
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            Logger.logDebug("")
        }
    }
}
