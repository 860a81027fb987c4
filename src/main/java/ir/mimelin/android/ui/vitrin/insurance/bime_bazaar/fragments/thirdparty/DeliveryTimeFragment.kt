/*
 * Builds the time list only once, when the view is created, from the host's deliveryTimes, which
 * showDeliveryTimes stores just before it navigates here. The list does not change later. Each
 * button passes its time to chooseDeliveryTime, which stores the time's id on the finalize request
 * and finishes the order.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.insurance.ui.BaseFragment
import ir.mimelin.android.R

/** The delivery times of the city picked (CarInsuranceView.showDeliveryTimes); picking one finishes the order. */
class DeliveryTimeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.insurance_delivery_time); gravity = Gravity.CENTER })
            // With no times, only the heading is shown.
            hostActivity().deliveryTimes.forEach { time ->
                addView(Button(context).apply {
                    text = time.title
                    setOnClickListener { hostActivity().chooseDeliveryTime(time) }
                })
            }
        }
    }
}
