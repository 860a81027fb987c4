/*
 * Builds a bottom sheet of flight filters in code and reports the user's choices through a
 * listener. Callers chain setFilters and setListener, then call show(). show() starts each choice
 * from the values stored by setFilters and keeps edits in local copies, so the stored fields
 * change only through setFilters. Nothing reaches the listener until the apply button is tapped,
 * and closing the sheet any other way drops the edits.
 */
package ir.mimelin.android.ui.useful

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import app.util.setPaddingDp
import com.google.android.material.bottomsheet.BottomSheetDialog
import flight.FlightInfo2
import ir.mimelin.android.R

/**
 * The filters of the flight results: departure hours ("from-to"), cabin class code, charter or
 * scheduled, and airlines (by name); a blank choice or no airline checked keeps every flight.
 */
class FlightsFilterBottomSheet(private val activity: Activity) {

    interface FilterListener {
        /**
         * Gets the chosen hour range, class code and flight type, each empty for the "all" option,
         * together with the airline map keyed by name.
         */
        fun onFiltersApplied(time: String, seatClass: String, type: String, mSelectedAirLines: HashMap<String, Boolean>)
    }

    private var time = ""
    private var seatClass = ""
    private var type = ""
    private val airlines = ArrayList<FlightInfo2.Airline>()
    private val selectedAirlines = HashMap<String, Boolean>()
    private var listener: FilterListener? = null

    fun setFilters(
        time: String, seatClass: String, type: String,
        airlines: List<FlightInfo2.Airline>, selectedAirlines: Map<String, Boolean>
    ): FlightsFilterBottomSheet {
        this.time = time
        this.seatClass = seatClass
        this.type = type
        // The collections' elements are copied into the sheet's own, so later changes to the
        // caller's lists or map don't reach the sheet.
        this.airlines.clear()
        this.airlines.addAll(airlines)
        this.selectedAirlines.clear()
        this.selectedAirlines.putAll(selectedAirlines)
        return this
    }

    fun setListener(listener: FilterListener): FlightsFilterBottomSheet {
        this.listener = listener
        return this
    }

    /** One choice group: the options' labels and values, the current value checked. */
    private fun choices(parent: LinearLayout, title: Int, options: List<Pair<String, String>>, current: String, onChoice: (String) -> Unit) {
        parent.addView(TextView(activity).apply { setText(title) })
        val group = RadioGroup(activity)
        options.forEach { (label, value) ->
            group.addView(RadioButton(activity).apply {
                // RadioGroup tracks the checked button by id, so each button needs its own id for
                // checking one to uncheck the previous one.
                id = android.view.View.generateViewId()
                text = label
                // A current value that matches no option leaves the group with no button checked.
                isChecked = value == current
                // Only the newly checked button reports, so the button that RadioGroup unchecks
                // doesn't overwrite the choice.
                setOnCheckedChangeListener { _, checked -> if (checked) onChoice(value) }
            })
        }
        parent.addView(group)
    }

    fun show() {
        val dialog = BottomSheetDialog(activity)
        val all = activity.getString(R.string.all)
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPaddingDp(16, 16, 16, 16)
        }
        // These copies start from the stored filters, so tapping apply without touching a group
        // reports that group's previous value.
        var chosenTime = time
        var chosenClass = seatClass
        var chosenType = type
        choices(content, R.string.flight_filter_time, listOf(all to "", "0-12" to "0-12", "12-18" to "12-18", "18-24" to "18-24"), time) { chosenTime = it }
        choices(content, R.string.flight_filter_class, listOf(all to "") + FlightInfo2.SeatClass.entries.map { activity.getString(it.labelRes) to it.code }, seatClass) { chosenClass = it }
        choices(content, R.string.flight_filter_type, listOf(all to "") + flight.FlightModel.FlightType.entries.map { activity.getString(it.labelRes) to it.value }, type) { chosenType = it }
        content.addView(TextView(activity).apply { setText(R.string.flight_filter_airlines) })
        // Toggles change only this copy, so closing without apply leaves selectedAirlines as it
        // was; this same map is what the listener receives.
        val checked = HashMap(selectedAirlines)
        // Airlines without a name get no checkbox, and two airlines with the same name share one
        // map entry.
        airlines.mapNotNull { it.name }.forEach { name ->
            content.addView(CheckBox(activity).apply {
                text = name
                // A name missing from the map and one mapped to false both start unchecked.
                isChecked = checked[name] == true
                setOnCheckedChangeListener { _, on -> checked[name] = on }
            })
        }
        content.addView(Button(activity).apply {
            setText(R.string.apply_changes)
            setOnClickListener {
                dialog.dismiss()
                // With no listener set, applying just closes the sheet.
                listener?.onFiltersApplied(chosenTime, chosenClass, chosenType, checked)
            }
        })
        dialog.setContentView(ScrollView(activity).apply { addView(content) })
        dialog.show()
    }
}
