/*
 * The setters store the title, gateway list and listener, and return this so calls can be chained.
 * `show` then builds a new sheet from whatever they hold at that moment. Every `show` call makes a
 * new dialog, so setters called afterwards do not change a sheet already on screen.
 */
package sheet

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import payment.PaymentUrlResponse

/**
 * A bottom sheet that lists the payment gateways of a payment and reports the one the user picks,
 * by its position in the list given to [setItems].
 */
class GatewayPickerDialog(private val context: Context) {

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    private var title: String? = null
    private var items: List<PaymentUrlResponse.PaymentGateway> = emptyList()
    private var listener: OnItemSelectedListener? = null

    fun setTitle(title: String): GatewayPickerDialog {
        this.title = title
        return this
    }

    fun setItems(items: List<PaymentUrlResponse.PaymentGateway>): GatewayPickerDialog {
        this.items = items
        return this
    }

    fun setOnItemClickListener(listener: OnItemSelectedListener): GatewayPickerDialog {
        this.listener = listener
        return this
    }

    fun show(): BottomSheetDialog {
        val dialog = BottomSheetDialog(context)
        // This is 16 dp in pixels: at density 2.0 it is 32 px, and each gateway row gets half of
        // that, 16 px, above and below.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        // If `setTitle` was never called, no title row is added and the list starts at the top.
        title?.let {
            content.addView(TextView(context).apply {
                text = it
                gravity = Gravity.CENTER
                setPadding(0, 0, 0, padding)
            })
        }
        items.forEachIndexed { position, gateway ->
            content.addView(TextView(context).apply {
                text = gateway.title ?: gateway.gatewayName
                setPadding(0, padding / 2, 0, padding / 2)
                // The sheet is dismissed before the listener runs. If no listener was set, a tap
                // only closes the sheet.
                setOnClickListener {
                    dialog.dismiss()
                    // The position is the index into the list as it was when `show` ran, so it
                    // matches that list as given to `setItems`.
                    listener?.onItemSelected(position)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        dialog.setContentView(content)
        dialog.show()
        // The dialog is returned so the caller can dismiss it or attach listeners of its own.
        return dialog
    }
}
