/*
 * Builds the sheet in code on each show() from the title and the copy of passengers set
 * beforehand. Each row's click closes the dialog and then hands that row's passenger to the
 * listener.
 */
package ir.mimelin.android.ui.useful

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.flight.data.PassengerProfile
import app.util.setPaddingDp
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Lists the user's previous passengers; tapping one reports it and closes the sheet. */
class SelectPassengerBottomSheet(private val activity: Activity) {

    interface OnPassengerSelectedListener {
        fun onPassengerSelected(passenger: PassengerProfile)
    }

    /**
     * Null leaves the header row empty; the header view is added anyway.
     */
    private var title: String? = null
    private val passengers = ArrayList<PassengerProfile>()
    private var listener: OnPassengerSelectedListener? = null

    fun setTitle(title: String): SelectPassengerBottomSheet {
        this.title = title
        return this
    }

    fun setPassengers(passengers: ArrayList<PassengerProfile>): SelectPassengerBottomSheet {
        this.passengers.clear()
        // Copied, so the caller's list can change afterwards without affecting the sheet until
        // setPassengers is called again.
        this.passengers.addAll(passengers)
        return this
    }

    fun setListener(listener: OnPassengerSelectedListener): SelectPassengerBottomSheet {
        this.listener = listener
        return this
    }

    fun show() {
        val dialog = BottomSheetDialog(activity)
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPaddingDp(16, 16, 16, 16)
            addView(TextView(activity).apply { text = title })
            passengers.forEach { passenger ->
                addView(TextView(activity).apply {
                    // Null parts are dropped rather than shown as "null": a passenger with only a
                    // first name and national code shows those two words.
                    text = listOfNotNull(passenger.firstName, passenger.lastName, passenger.nationalCode).joinToString(" ")
                    setPaddingDp(0, 12, 0, 12)
                    setOnClickListener {
                        dialog.dismiss()
                        // With no listener set, a tap only closes the sheet.
                        listener?.onPassengerSelected(passenger)
                    }
                })
            }
        }
        dialog.setContentView(ScrollView(activity).apply { addView(content) })
        dialog.show()
    }
}
