/*
 * Builds a bottom sheet dialog in code with a title, the current credit, a numeric amount field
 * and a pay button stacked in a column. Callers set the credit text and, if they want, a prefilled
 * amount, register listeners, then call show(). The keyboard's Done key runs the action-done
 * listener and the pay button runs the submit listener. Both listeners are read when the event
 * fires, so they can be set before or after show(), and the entered amount is read back through
 * text.
 */
package ir.mimelin.android.ui.wallet.credit

import android.content.Context
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R

/**
 * Bottom sheet for entering the amount to add to the wallet credit. The current credit is shown
 * above the amount field; the pay button runs the submit listener.
 */
class AddCreditBottomSheet(context: Context) {
    private val dialog = BottomSheetDialog(context)
    private val currentCreditText = TextView(context)
    private val amountEdit = EditText(context)
    private val payButton = Button(context)
    private var submitListener: (() -> Unit)? = null
    private var actionDoneListener: (() -> Unit)? = null

    /** The amount entered, digits only. */
    val text: String
        get() = amountEdit.text.toString().filter { it.isDigit() }

    init {
        amountEdit.inputType = InputType.TYPE_CLASS_NUMBER
        amountEdit.imeOptions = EditorInfo.IME_ACTION_DONE
        amountEdit.setHint(R.string.amount)
        // Only the Done action is consumed by returning true; any other action returns false, so
        // the field's default handling still runs.
        amountEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                actionDoneListener?.invoke()
                true
            } else false
        }
        payButton.setText(R.string.pay)
        payButton.setOnClickListener { submitListener?.invoke() }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.add_credits_title) })
            addView(currentCreditText)
            addView(amountEdit)
            addView(payButton)
        }
        dialog.setContentView(root)
    }

    fun setCurrentCredit(credit: String) {
        currentCreditText.text = credit
    }

    /** Fills the amount field with the credit still missing. */
    fun setCreditNeedToIncrease(amount: String) {
        // Because the text getter keeps only digits, a prefilled "12,000" reads back as "12000".
        amountEdit.setText(amount)
    }

    fun setActionDoneListener(listener: () -> Unit) {
        actionDoneListener = listener
    }

    fun setSubmitListener(listener: () -> Unit) {
        submitListener = listener
    }

    /**
     * setSubmitListener, setSubmitAction and setOnPayListener all write the same field, so the pay
     * button runs whichever of them was called last.
     */
    fun setSubmitAction(action: () -> Unit) {
        submitListener = action
    }

    fun setOnPayListener(listener: () -> Unit) {
        submitListener = listener
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
