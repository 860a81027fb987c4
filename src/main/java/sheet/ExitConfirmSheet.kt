package sheet

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.util.setPaddingDp
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R

/** Asks whether to leave the flight results, which have gone stale, or to search them again. */
class ExitConfirmSheet(private val activity: Activity) {

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener): ExitConfirmSheet {
        this.listener = listener
        return this
    }

    fun show() {
        val dialog = BottomSheetDialog(activity)
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPaddingDp(16, 16, 16, 16)
            addView(TextView(activity).apply { setText(R.string.flight_results_expired) })
            addView(Button(activity).apply {
                setText(R.string.flight_results_search_again)
                setOnClickListener { dialog.dismiss(); listener?.onCancel() }
            })
            addView(Button(activity).apply {
                setText(R.string.flight_results_leave)
                setOnClickListener { dialog.dismiss(); listener?.onConfirm() }
            })
        }
        dialog.setContentView(content)
        // Closing the sheet without a choice searches again, as the results can't stay stale.
        dialog.setOnCancelListener { listener?.onCancel() }
        dialog.show()
    }
}
