/*
 * Shows the user's vehicle and driving-licence cards and sends taps to the matching inquiry
 * screen. onCreateView builds the FragmentMyCars widget and keeps it in layout, which initViews
 * and both show methods use, so they must run after the view is created. The add button opens an
 * invitation sheet whose two options hide it and open the vehicle or licence save screen. The show
 * methods take card lists whose click callbacks pick a destination by bill type and pass the VIN
 * along, and every navigation casts the host to CarServicesActivity, so any other host throws.
 */
package ir.mimelin.android.ui.venesh.myCars

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.flight.model.BillType
import cards.CardInfo
import carservices.BaseCarServiceFragment
import carservices.MyCarsDirections
import ir.mimelin.android.R
import ir.mimelin.android.ui.venesh.view.CarServicesActivity
import ir.mimelin.android.widget.DialogFragmentInvitation
import ir.mimelin.android.widget.FragmentMyCars

class MyCarsFragment : BaseCarServiceFragment() {
    lateinit var layout: FragmentMyCars
    lateinit var bottomSheet: DialogFragmentInvitation

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = FragmentMyCars(requireContext()).also { layout = it }

    override fun initViews(view: View) {
        // Asks the host activity to refresh its data each time the views are set up.
        closeActivityMenu()
        // A new sheet is built on every initViews call, so one from an earlier view is never
        // reused.
        this.bottomSheet = DialogFragmentInvitation(requireContext())
        // Both options hide the sheet before navigating so it is not left showing over the next
        // screen.
        layout.setOnItemClickListener(
            newVehicle = {
                bottomSheet.hide()
                (requireActivity() as CarServicesActivity).navController.navigate(
                    MyCarsDirections.actionMyCarsFragmentToSaveVehicleCardFragment()
                )
            }, newLicence = {
                bottomSheet.hide()
                (requireActivity() as CarServicesActivity).navController.navigate(
                    MyCarsDirections.actionMyCarsFragmentToSaveLicenceCardFragment()
                )
            })
        bottomSheet.setData(
            invitationTitle = R.string.title_add_new_vehicle_card,
            invitationDescription = R.string.title_add_new_licence_description,
            btnTitle = R.string.title_vehicle,
            secondaryBtnTitle = R.string.title_driving_licence,
            iconRes = R.drawable.ic_vehicle_card,
            secondaryIconRes = R.drawable.ic_driving_licence
        )
        layout.setOnAddBtnClickListener {
            bottomSheet.show()
        }

    }

    fun closeActivityMenu() =
        (requireActivity() as CarServicesActivity).refreshData()

    fun showLicenceCards(list: ArrayList<CardInfo>) {
        // The callback gets a bill type and VIN: VEHICLE opens the technical visit screen,
        // DRIVINGLICENCE opens the certificate score screen, and any other type does nothing.
        layout.setLicenceCardsInfo(list) { billType, vinNumber ->
            if (billType == BillType.VEHICLE.value)
                (requireActivity() as CarServicesActivity).navController.navigate(
                    MyCarsDirections.actionMyCarsFragmentToTechnicalVisitFragment().apply {
                        // The card's VIN becomes a navigation argument for the next screen.
                        setVinNumber(vinNumber)
                    }
                ) else if (billType == BillType.DRIVINGLICENCE.value)

                (requireActivity() as CarServicesActivity).navController.navigate(
                    MyCarsDirections.actionMyCarsFragmentToInquireCertificateScoreFragment().apply {
                        setVinNumber(vinNumber)
                    })
        }
    }

    fun showVehicleCards(list: ArrayList<CardInfo>) {
        // Uses the same mapping as showLicenceCards, so a card's destination depends only on its
        // bill type, not on which list it came from.
        layout.setVehicleCardsInfo(list) { billType, vinNumber ->
            if (billType == BillType.VEHICLE.value)
                (requireActivity() as CarServicesActivity).navController.navigate(
                    MyCarsDirections.actionMyCarsFragmentToTechnicalVisitFragment().apply {
                        setVinNumber(vinNumber)
                    }
                ) else if (billType == BillType.DRIVINGLICENCE.value)
                (requireActivity() as CarServicesActivity).navController.navigate(
                    MyCarsDirections.actionMyCarsFragmentToInquireCertificateScoreFragment().apply {
                        setVinNumber(vinNumber)
                    }
                )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
