package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

/**
 * A step of the car insurance host that asks for one value: its title, the values of getItems() in
 * columnCount columns (a tap calls onValueSelected with that value) and a continue button that goes on
 * without one (onDismiss).
 */
abstract class BaseSelectFragment : BaseFragment() {

    @get:StringRes
    abstract val titleRes: Int

    abstract val columnCount: Int

    abstract val onDismiss: () -> Unit

    abstract val onValueSelected: (ValueName) -> Unit

    abstract fun getItems(): ArrayList<ValueName>

    /** A notice under the title, hidden unless a step shows it. */
    lateinit var messageView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(titleRes) })
            messageView = TextView(context).apply { visibility = View.GONE }
            addView(messageView)
            addView(GridLayout(context).apply {
                columnCount = this@BaseSelectFragment.columnCount
                getItems().forEach { item ->
                    addView(Button(context).apply { text = item.name; setOnClickListener { onValueSelected(item) } })
                }
            })
            addView(Button(context).apply { setText(R.string.continue_); setOnClickListener { onDismiss() } })
        }
    }
}
