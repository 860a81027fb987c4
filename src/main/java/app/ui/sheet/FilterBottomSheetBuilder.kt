/*
 * Builds and shows a bottom sheet where the user picks a status mode (all, success only, failed
 * only) with three radio thumbs and toggles a list of filter chips, then reports the choices as a
 * map of keys to booleans. Callers chain addModel, setFilters and setOnFilterListener, then call
 * show(), which prepares the thumbs and chip rows from the stored filter map before showing the
 * expanded dialog. The click handlers share filterMode and each chip's isSelected flag, and the
 * select button reads both. dismiss() clears the dialog reference, so a later show() on the same
 * builder displays nothing.
 */
package app.ui.sheet

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import app.model.RadioThumbModel
import app.ui.passenger.FilterChip
import views.TextViewUtils
import app.util.ResourceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.RadioThumb
import java.util.HashMap

class FilterBottomSheetBuilder(val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var contentView: View? = null
    private val models = ArrayList<FilterChip>()
    /**
     * Mode 2 puts successOnly=true in the applied map, mode 3 puts successOnly=false, and mode 1
     * adds no successOnly key.
     */
    private var filterMode = 1 // 1 = همه, 2 = موفق, 3 = ناموفق
    private var behavior: BottomSheetBehavior<*>? = null
    private var listener: FilterListener? = null
    /**
     * setFilters(null) stores an empty map here, so the !! reads in setupRadioThumbs and buildRows
     * always see a non-null map by show().
     */
    private var filters: Map<String, Boolean>? = HashMap()

    interface FilterListener {
        fun onFiltersApplied(filters: Map<String, Boolean>)

        fun onFiltersChanged(hasFilters: Boolean)
    }

    init {
        setupView()
    }

    private fun setupView() {
        contentView = View.inflate(context, R.layout.dialog_filter_sheet, null)
        contentView?.let {
            TextViewUtils.setBackgroundColor(
                it, ResourceUtils.getColor(context, R.color.border_color)
            )
        }
        dialog = BottomSheetDialog(context, R.style.BalootySheetDialog)
        // Builds the result map. For example, with filterMode 3 and one selected chip whose keys
        // are a and b, the result is {successOnly=false, a=true, b=true}.
        contentView?.findViewById<LinearLayout>(R.id.selectBtn)?.setOnClickListener {
            val selectedFilters = HashMap<String, Boolean>()
            when (filterMode) {
                2 -> selectedFilters["successOnly"] = true
                3 -> selectedFilters["successOnly"] = false
            }
            // Only selected chips are read here, so every chip key in the result maps to true.
            models.filter { it.isSelected }.forEach { filter ->
                filter.keys.forEach { filterType ->
                    selectedFilters[filterType] = filter.isSelected
                }
            }
            dismiss()
            listener?.onFiltersApplied(selectedFilters)
            // This reports true whenever any key is present, including successOnly=false from mode
            // 3.
            listener?.onFiltersChanged(selectedFilters.isNotEmpty())
        }
    }

    /**
     * Views are appended in the same order as models, so the click handler can read models[index]
     * for each row.
     */
    val rowViews: MutableList<View> = ArrayList()

    fun addModel(model: FilterChip): FilterBottomSheetBuilder {
        models.add(model)
        return this
    }

    private fun buildRows() {
        models.forEach { model ->
            val view = View.inflate(context, R.layout.item_filter, null)
            rowViews.add(view)
            view.findViewById<TextView>(R.id.tvTitle)?.text = model.title
            // Sets a chip's selection from the stored map for each of its keys found there, and
            // the last matching key wins. A chip with no matching key keeps its current flag.
            model.keys.forEach { key ->
                if (filters!!.containsKey(key)) {
                    val value = filters?.get(key) ?: false
                    model.isSelected = value
                }
            }
            view.findViewById<RadioButton>(R.id.radioButton)?.isChecked = model.isSelected
            // Makes the rows act as single choice. Every other selected chip whose keys array
            // differs is cleared, then this chip is toggled, so tapping the selected chip leaves
            // none selected.
            view.setOnClickListener {
                val other = models.filter { it.isSelected }
                    .filter { filter -> !filter.keys.contentEquals(model.keys) }
                other.forEach { otherModel ->
                    otherModel.isSelected = false
                }
                model.isSelected = !model.isSelected
                // Redraws every radio button, because the step above may have changed chips other
                // than the one tapped.
                rowViews.forEachIndexed { index, rowView ->
                    rowView.findViewById<RadioButton>(R.id.radioButton)?.isChecked = models[index].isSelected
                }

            }
            contentView?.findViewById<LinearLayout>(R.id.filtersContainer)
                ?.addView(view)
        }
    }

    /**
     * The presence of successOnly in the stored map sets the starting mode. For example,
     * {successOnly=false} leaves success unchecked, checks failed and sets filterMode to 3, and a
     * map without the key selects all.
     */
    fun setupRadioThumbs() {
        val all = RadioThumbModel(context.getString(R.string.all), type = 1)
        val success = RadioThumbModel(context.getString(R.string.all_success), type = 1)
        val failed = RadioThumbModel(context.getString(R.string.all_failed), type = 1)

        if (filters!!.containsKey("successOnly")) {
            all.isChecked = false
            success.isChecked = filters?.get("successOnly") ?: false
            failed.isChecked = !success.isChecked
            filterMode = if (success.isChecked) 2 else 3
        } else {
            filterMode = 1
            all.isChecked = true
            success.isChecked = false
            failed.isChecked = false
        }

        contentView?.findViewById<RadioThumb>(R.id.radFilterAll)!!.apply {
            setItem(all)
            setOnClickListener {
                // Tapping the thumb that is already checked does nothing, so one thumb always
                // stays checked. Each handler sets all three items again so the views show the new
                // flags.
                if (all.isChecked) return@setOnClickListener
                filterMode = 1
                all.isChecked = true
                success.isChecked = false
                failed.isChecked = false
                contentView?.findViewById<RadioThumb>(R.id.radFilterAll)?.setItem(all)
                contentView?.findViewById<RadioThumb>(R.id.radFilterItem)?.setItem(success)
                contentView?.findViewById<RadioThumb>(R.id.radFilter)?.setItem(failed)
            }
        }

        contentView?.findViewById<RadioThumb>(R.id.radFilterItem)!!.apply {
            setItem(success)
            setOnClickListener {
                if (success.isChecked) return@setOnClickListener
                filterMode = 2
                all.isChecked = false
                success.isChecked = true
                failed.isChecked = false
                contentView?.findViewById<RadioThumb>(R.id.radFilterAll)?.setItem(all)
                contentView?.findViewById<RadioThumb>(R.id.radFilterItem)?.setItem(success)
                contentView?.findViewById<RadioThumb>(R.id.radFilter)?.setItem(failed)
            }
        }

        contentView?.findViewById<RadioThumb>(R.id.radFilter)!!.apply {
            setItem(failed)
            setOnClickListener {
                if (failed.isChecked) return@setOnClickListener
                filterMode = 3
                all.isChecked = false
                success.isChecked = false
                failed.isChecked = true
                contentView?.findViewById<RadioThumb>(R.id.radFilterAll)?.setItem(all)
                contentView?.findViewById<RadioThumb>(R.id.radFilterItem)?.setItem(success)
                contentView?.findViewById<RadioThumb>(R.id.radFilter)?.setItem(failed)
            }
        }
    }

    fun show() {
        setupRadioThumbs()
        buildRows()
        dialog?.setContentView(contentView!!)
        // The content's parent exists only after setContentView above, so this lookup must come
        // after it.
        behavior = BottomSheetBehavior.from(contentView?.parent as View)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.show()
    }

    fun dismiss() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    /**
     * A null argument is stored as an empty map, which opens the sheet in mode 1 with each chip
     * keeping its own flag.
     */
    fun setFilters(latestFilter: Map<String, Boolean>?): FilterBottomSheetBuilder {
        if (latestFilter != null) {
            this.filters = latestFilter
        } else {
            this.filters = HashMap()
        }
        return this
    }

    fun setOnFilterListener(listener: FilterListener): FilterBottomSheetBuilder {
        this.listener = listener
        return this
    }

    companion object
}
