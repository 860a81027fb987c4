/*
 * Binds a required field to a TextFieldView, picks its input type from the field's viewType string
 * and mirrors typed text into the field's result list. Editor actions go back to the caller
 * together with the row position. The List, City and Province types turn the row into a tap target
 * that calls onItemCheckListener instead of taking typed input. Because holders are recycled, bind
 * resets single-line mode, the frame and the text on every call.
 */
package app.shop.list

import android.view.Gravity
import app.flight.model.LayoutParamsFactory
import app.util.hide
import app.util.show
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Product.RequiredField
import ir.mimelin.android.ui.shop.adapter.TextFieldView
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher

class TextFieldViewHolder(mItem: TextFieldView,
                          private val editorActionListener: (imeOption: Int, position: Int) -> Unit,
                          private val onItemCheckListener: (RequiredField) -> Unit) : RequireFieldViewHolder(mItem) {
    private val textField: TextFieldView = mItem

    /**
     * Keeps result as exactly one entry, the current text, and revalidates after each edit.
     */
    class TextFieldWatcher(private val requiredField: RequiredField,
                           private val textField: TextFieldView) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            requiredField.result.clear()
            requiredField.result.add(textField.editText.getText())
            textField.editText.validate()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    override fun bind(requiredField: RequiredField, position: Int) {
        textField.layoutParams = LayoutParamsFactory
                .layoutWithMargins(LayoutParamsFactory.matchParentParams(),
                        LayoutParamsFactory.wrapContentParams(),
                        Gravity.CENTER, 16f, 12f, 16f)
        // The frame is hidden by default; only the List, City and Province branch shows it again.
        textField.frame.hide()
        // This is reset here because LongText turns single-line off, and a recycled holder would
        // otherwise keep that setting.
        textField.editText.setSingleLine(true)
        if (requiredField.hasFocus)
            textField.editText.requestEditFocus()
        else
            textField.editText.clearFocus()
        // Forwards the IME action with this row's position, so the caller knows which field raised
        // it.
        textField.editText.setEditorActionListener { imeOption ->
            editorActionListener.invoke(imeOption, position)
        }
        textField.editText.hint = requiredField.hint
        textField.editText.setAutoSetUnderText(true)
        textField.editText.setMaxLength(requiredField.maxLength)
        textField.editText.addTextWatcher(TextFieldWatcher(requiredField, textField), true)
        requiredField.title?.let { textField.editText.setTitle(it) }
        requiredField.helper?.let { textField.editText.setBottomInfo(it, R.color.black_85) }
        requiredField.viewType?.let { viewType ->
            when (FieldType.fromValue(viewType)) {
                FieldType.Text -> {
                    textField.editText.setInputType(InputType.TYPE_CLASS_TEXT)
                }
                FieldType.LongText -> {
                    textField.editText.setSingleLine(false)
                    textField.editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT)
                }
                FieldType.Date -> {
                    textField.editText.setInputType(InputType.TYPE_CLASS_DATETIME)
                }
                FieldType.Time -> {
                    textField.editText.setInputType(InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME)
                }
                FieldType.Number -> {
                    textField.editText.setInputType(InputType.TYPE_CLASS_NUMBER)
                }
                FieldType.Phone -> {
                    textField.editText.setInputType(InputType.TYPE_CLASS_PHONE)
                }
                FieldType.Mobile -> {
                    textField.editText.setInputType(InputType.TYPE_CLASS_PHONE)
                }
                FieldType.Email -> {
                    textField.editText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                }
                // Typing is disabled and the visible frame takes taps, handing the field to
                // onItemCheckListener so that the caller can supply a value.
                FieldType.List, FieldType.City, FieldType.Province -> {
                    textField.editText.disableInput()
                    textField.frame.show()
                    textField.frame.setOnClickListener { onItemCheckListener(requiredField) }
                }
                else -> {
                }
            }
        }
        // Only the first result entry is shown and validated; an empty result clears the box, so a
        // recycled view shows no stale text.
        if (requiredField.result.isNotEmpty()) {
            val city = requiredField.result[0]
            textField.editText.setText(city)
            textField.editText.validate()
        } else {
            textField.editText.setText("")
            requiredField.result.clear()
        }
    }
}
