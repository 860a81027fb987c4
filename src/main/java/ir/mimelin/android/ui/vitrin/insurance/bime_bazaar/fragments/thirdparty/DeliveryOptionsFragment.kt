/*
 * Builds a padded column with a centred heading over an empty button list, then asks the presenter
 * for the delivery cities once the view exists. The answer comes back into showOptions, which adds
 * one button per city. A tap hands the city to the host's chooseDeliveryCity, which records it on
 * the finalize request and fetches that city's times before the time step opens.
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
import delivery.DeliveryOption
import ir.mimelin.android.R

/**
 * The delivery step of the third-party flow; CarInsurancePresenter.getDeliveryOptions takes it
 * and hands it back with the options through CarInsuranceView.showDeliveryOptions. Picking a city
 * asks for its delivery times.
 */
class DeliveryOptionsFragment : BaseFragment() {

    private lateinit var options: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 16 dp turned into pixels, so the padding keeps its size across screens; at a density of
        // 2.0 it is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        options = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.insurance_delivery_city); gravity = Gravity.CENTER })
            addView(options)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hostActivity().presenter.getDeliveryOptions(this)
    }

    fun showOptions(deliveryOptions: List<DeliveryOption>) {
        // An answer that arrives when the fragment has no view is dropped, so no buttons are added
        // to a list that is not on screen.
        if (view == null) return
        // Clearing first keeps a second answer from doubling the buttons.
        options.removeAllViews()
        deliveryOptions.forEach { option ->
            options.addView(Button(requireContext()).apply {
                text = option.name
                setOnClickListener { hostActivity().chooseDeliveryCity(option) }
            })
        }
    }
}
