/*
 * A bottom sheet built in code: a bold title, a message that puts the current income and the
 * minimum into a string resource, and a full-width button. Credit, minimum and listener are plain
 * fields that are read only when the view is built. They must therefore be set before the sheet is
 * shown. They are not saved to instance state, so after recreation they return to their defaults.
 */
package common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util.FontUtils
import app.util.PriceFormatter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R

/**
 * Tells the user that the income ([setCredit]) is below the minimum needed to convert it to
 * credit ([setMinCredit]); the button calls the [onAcceptClick] listener.
 */
class CreditInfoBottomSheet : BottomSheetDialogFragment() {

    private var minCredit: Int = 0
    /**
     * Parsed with toLongOrNull when shown: "12000" is formatted as a number, while any text that
     * is not a plain integer, such as "12.5", shows as 0.
     */
    private var credit: String = "0"
    /**
     * The button only calls this listener and does not dismiss the sheet itself; with no listener
     * set, a tap does nothing.
     */
    private var acceptListener: (() -> Unit)? = null

    fun onAcceptClick(listener: () -> Unit) {
        acceptListener = listener
    }

    /** The minimum, in toman. */
    fun setMinCredit(minCredit: Int) {
        this.minCredit = minCredit
    }

    /** The current income, in toman. */
    fun setCredit(credit: String) {
        this.credit = credit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = requireContext()
        // 16dp in pixels, used for the outer padding and for the space above and below the
        // message.
        val padding = (16 * ctx.resources.displayMetrics.density).toInt()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(ctx).apply {
                setText(R.string.credit_transfer_info_title)
                textSize = 16f
                typeface = FontUtils.bold(ctx)
            })
            addView(TextView(ctx).apply {
                text = getString(
                    R.string.credit_transfer_info_text,
                    PriceFormatter.priceFormat(credit.toLongOrNull() ?: 0L),
                    PriceFormatter.priceFormat(minCredit)
                )
                textSize = 14f
                typeface = FontUtils.regular(ctx)
                setPadding(0, padding, 0, padding)
            })
            addView(MaterialButton(ctx).apply {
                setText(R.string.ok)
                setOnClickListener { acceptListener?.invoke() }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }
}
