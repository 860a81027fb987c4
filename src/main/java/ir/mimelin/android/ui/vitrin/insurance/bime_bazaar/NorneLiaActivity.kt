package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty.ThirdPartyConfigResponse
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.InsuranceShowcaseFragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.NorneLiaStart
import nornelia.presenter.CarInsurancePresenter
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

    var insuranceType: InsuranceType? = null

    var thirdPartyConfig: ThirdPartyConfigResponse.Data = ThirdPartyConfigResponse.Data()

    var filterState: FilterState = FilterState()

    var identifier: String? = null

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
