package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import app.insurance.carbody.CarBodyConfigResponse
import carbodyoffer.CarBodyOfferRequest
import carbodyoffer.CarBodyOffersResponse
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty.ThirdPartyConfigResponse
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.InsuranceShowcaseFragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.NorneLiaStart
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody.CarBodyOffersFragment
import nornelia.presenter.CarInsurancePresenter
import vehiclemodel.CarBrand
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject

/**
 * Host of the car insurance flow (layout activity_bime_bazaar). It starts on the insurance
 * showcase; picking a type keeps it in insuranceType, loads that type's config and shows the
 * start page, whose button calls openNext. The third-party offer filter reads and writes filterState.
 * An "IDENTIFIER" extra (from MainActivity) names an existing insurance transaction.
 */
class NorneLiaActivity : BaseActivity() {

    enum class InsuranceType(val type: String) {
        ThirdParty("thirdParty"),
        CarBody("carBody")
    }

    /** The filter chosen on the third-party offer list; empty until applyFilter runs. */
    class FilterState(
        var liabilityValue: String? = null,
        var policyTerm: ValueName? = null,
        var discount: ValueName? = null
    )

    @Inject
    lateinit var presenter: CarInsurancePresenter

    @set:JvmName("assignInsuranceType")
    var insuranceType: InsuranceType? = null

    var thirdPartyConfig: ThirdPartyConfigResponse.Data = ThirdPartyConfigResponse.Data()

    var filterState: FilterState = FilterState()

    var identifier: String? = null

    var carBodyConfig: CarBodyConfigResponse.Data = CarBodyConfigResponse.Data()

    /** The car body request built step by step; the offers are fetched for it. */
    private val carBodyOfferRequest = CarBodyOfferRequest()

    private val carBodyOfferList = arrayListOf<CarBodyOffersResponse.CarBodyOffer>()

    /** The vehicle picked step by step on the third-party flow. */
    class VehicleSelection(var brand: CarBrand? = null)

    private val vehicleSelectionState = VehicleSelection()

    /** The car brands that the brand steps list. */
    private val carBrandList = arrayListOf<CarBrand>()

    /** The offer picked on the car body offer list, for the review screen. */
    var selectedCarBodyOffer: CarBodyOffersResponse.CarBodyOffer? = null

    private var containerId: Int = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bime_bazaar)
        identifier = intent.getStringExtra("IDENTIFIER")
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        containerId = container.id
        (findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).addView(
            container,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        showFragment(InsuranceShowcaseFragment(), false)
    }

    fun setInsuranceType(type: InsuranceType) {
        insuranceType = type
        filterState = FilterState()
        presenter.loadConfig(type)
        showFragment(NorneLiaStart(), true)
    }

    /** Leaves the start page for the first step of the chosen flow: the car brand. */
    fun openNext() {
        when (insuranceType) {
            InsuranceType.ThirdParty ->
                showFragment(ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty.CarBrandFragment(), true)
            InsuranceType.CarBody ->
                showFragment(ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody.CarBrandFragment(), true)
            null -> {}
        }
    }

    fun applyFilter(liability: String, policyTerm: ValueName, discount: ValueName?) {
        filterState = FilterState(liabilityValue = liability, policyTerm = policyTerm, discount = discount)
    }

    fun carBodyRequest(): CarBodyOfferRequest = carBodyOfferRequest

    fun vehicleSelection(): VehicleSelection = vehicleSelectionState

    fun carBrands(): List<CarBrand> = carBrandList

    /** The offers last fetched for the car body request; the offer list shows this same list. */
    fun carBodyOffers(): List<CarBodyOffersResponse.CarBodyOffer> = carBodyOfferList

    fun selectOffer(offer: CarBodyOffersResponse.CarBodyOffer) {
        selectedCarBodyOffer = offer
    }

    /** Asks for the offers of the current car body request; directions and listener come back with them. */
    fun fetchCarBodyOffers(directions: NavDirections? = null, listener: CarBodyOffersFragment? = null) {
        presenter.getCarBodyOffers(directions, listener, carBodyOfferRequest)
    }

    /** The config's discount cover choices, the one stored on the request flagged as selected. */
    fun discountCoverItems(): List<ValueName> =
        carBodyConfig.discountCovers.onEach { it.isSelected = it.value == carBodyOfferRequest.discountCover }

    /** The config's theft cover choices, the one stored on the request flagged as selected. */
    fun theftCoverItems(): List<ValueName> =
        carBodyConfig.theftCovers.onEach { it.isSelected = it.value == carBodyOfferRequest.theftCover }

    private fun showFragment(fragment: Fragment, addToBackStack: Boolean) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).also {
            if (addToBackStack) it.addToBackStack(null)
        }.commit()
    }

    companion object {
        /** Writes the bitmap as a JPEG file in the directory dirPath; null when writing fails. */
        fun saveBitmap(activity: NorneLiaActivity, bitmap: Bitmap, dirPath: String): File? {
            val dir = File(dirPath).apply { mkdirs() }
            val file = File(dir, "insurance_${System.currentTimeMillis()}.jpg")
            return try {
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                file
            } catch (e: Exception) {
                null
            }
        }
    }
}
