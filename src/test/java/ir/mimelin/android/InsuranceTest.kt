package ir.mimelin.android

import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Car insurance from the main screen's "insurance" tile: the insurance showcase, a type's start page, my insurances. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InsuranceTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    private fun insuranceScreen(phone: String): NorneLiaActivity {
        AppRun.signIn(phone)
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java)) as MainActivity
        assertTrue(AppRun.idleUntil({ main.getString(R.string.insurance) in AppRun.texts(main) }))
        AppRun.click(main, main.getString(R.string.insurance))
        val insurance = AppRun.follow(main) as NorneLiaActivity
        assertTrue(AppRun.idleUntil({ insurance.getString(R.string.third_party) in AppRun.texts(insurance) }))
        return insurance
    }

    @Test
    fun thirdPartyStartPageLeadsToTheInsuredCarBrands() {
        val insurance = insuranceScreen("09121130001")
        AppRun.click(insurance, insurance.getString(R.string.third_party))
        assertTrue(AppRun.idleUntil({ insurance.getString(R.string.insurance_item_title_third_party_party) in AppRun.texts(insurance) }))
        assertTrue(AppRun.server.wasRequested("GET", "products/bime/configs/thirdParty"))
        insurance.findViewById<android.view.View>(R.id.btnStart).performClick()
        // The brand step opens its list at once: the stand-in's car brands, not its motorcycles.
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { "Peugeot" in AppRun.texts(it.window!!.decorView) } == true }))
        val brands = AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(brands.toString(), "Saipa" in brands)
        assertFalse(brands.toString(), "Honda" in brands)
    }

    @Test
    fun myInsurancesListsNoneBeforeAPurchase() {
        val insurance = insuranceScreen("09121130002")
        AppRun.click(insurance, insurance.getString(R.string.my_insurances))
        assertTrue(AppRun.idleUntil({ insurance.getString(R.string.my_insurances_empty) in AppRun.texts(insurance) }))
        assertTrue(AppRun.server.wasRequested("GET", "products/bime/myInsurances"))
    }
}
