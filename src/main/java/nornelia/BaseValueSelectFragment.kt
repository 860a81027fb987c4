package nornelia

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity

/**
 * A step of the third-party flow that asks for one value: its title, the values of valueItems() to
 * tap (valueSelectListener gets the one tapped) and a continue button (navigateAction).
 */
abstract class BaseValueSelectFragment : Fragment() {

    /** The step's place in the flow, counted from 1. */
    abstract val stepNumber: Int

    @get:StringRes
    abstract val titleResId: Int

    abstract val navigateAction: () -> Unit
    abstract val valueSelectListener: (ValueName) -> Unit

    abstract fun valueItems(): ArrayList<ValueName>

    abstract fun navigate()

    fun hostActivity(): NorneLiaActivity = requireActivity() as NorneLiaActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(titleResId); gravity = Gravity.CENTER })
            valueItems().forEach { item ->
                addView(Button(context).apply {
                    text = item.name
                    setOnClickListener { valueSelectListener(item) }
                })
            }
            addView(Button(context).apply {
                setText(R.string.continue_)
                setOnClickListener { navigateAction() }
            })
        }
    }
}
