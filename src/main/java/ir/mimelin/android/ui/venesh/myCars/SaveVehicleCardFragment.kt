/*
 * Hosts the form for saving a vehicle card. It mirrors the licence form: the widget is kept on
 * view creation, and initViews wires its save button. A save passes the entered value to the
 * host's requestInquiry, then pops this screen so the user returns to where they came from.
 */
package ir.mimelin.android.ui.venesh.myCars

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import carservices.BaseVehicleCardFragment
import ir.mimelin.android.ui.venesh.view.CarServicesActivity
import ir.mimelin.android.widget.FragmentSaveVehicleCard

class SaveVehicleCardFragment : BaseVehicleCardFragment() {
    private lateinit var layout: FragmentSaveVehicleCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentSaveVehicleCard(requireContext()).also { layout = it }

    override fun initViews(view: View) {
        setupSaveButton()
    }

    fun setupSaveButton() {
        // The value given to the listener goes to the activity unchanged, and popping only removes
        // this screen.
        layout.setOnSaveBtnClickListener {
            (requireActivity() as CarServicesActivity).requestInquiry(it)
            (requireActivity() as CarServicesActivity).navController.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
