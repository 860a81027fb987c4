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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Car insurance from the main screen's "insurance" tile: the insurance showcase, a type's start page, my insurances. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A tall screen, as MainScreenTest's: the showcase lays out the tiles that fit, and "insurance" is low on it.
@Config(qualifiers = "w411dp-h1400dp")
class InsuranceTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    private fun insuranceScreen(phone: String): NorneLiaActivity {
        AppRun.signIn(phone)
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java)) as MainActivity
        assertTrue(AppRun.idleUntil({ main.getString(R.string.insurance) in AppRun.texts(main) }))
        tap(main, main.getString(R.string.insurance))
        val insurance = AppRun.follow(main) as NorneLiaActivity
        assertTrue(AppRun.idleUntil({ insurance.getString(R.string.third_party) in AppRun.texts(insurance) }))
        return insurance
    }

    @Test
    fun thirdPartyStepsLeadFromTheCarToPricedOffers() {
        val insurance = insuranceScreen("09121130001")
        tap(insurance, insurance.getString(R.string.third_party))
        assertTrue(AppRun.idleUntil({ insurance.getString(R.string.insurance_item_title_third_party_party) in AppRun.texts(insurance) }))
        assertTrue(AppRun.server.wasRequested("GET", "products/bime/configs/thirdParty"))
        insurance.findViewById<android.view.View>(R.id.btnStart).performClick()
        // The brand step opens its list at once: the stand-in's car brands, not its motorcycles.
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { "Peugeot" in AppRun.texts(it.window!!.decorView) } == true }))
        val brands = AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(brands.toString(), "Saipa" in brands)
        assertFalse(brands.toString(), "Honda" in brands)
        // Picking a brand lists that brand's models; picking a model lists production years, newest first.
        val models = pick("Peugeot")
        assertTrue(models.toString(), "405" in models && "Pride" !in models)
        val years = pick("405")
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        assertTrue(years.toString(), "$year - ${year - 621}" in years)
        // The year leads to whether the car had insurance: the config's statuses, but for an owner change.
        val sheet = ShadowDialog.getLatestDialog()
        val views = ArrayList<android.view.View>()
        sheet.window!!.decorView.findViewsWithText(views, "${year - 1} - ${year - 622}", android.view.View.FIND_VIEWS_WITH_TEXT)
        views.first().performClick()
        assertTrue(AppRun.idleUntil({ "Has a policy" in AppRun.texts(insurance) }))
        assertTrue("New car" in AppRun.texts(insurance) && "Owner changed" !in AppRun.texts(insurance))
        // An expired policy goes straight to the offers, priced from the car, its age and the status:
        // 405 = 4,400,000 toman, one year old -3%, expired +25% = 5,335,000; Dana takes 10% off.
        AppRun.click(insurance, "Policy expired")
        assertTrue(AppRun.idleUntil({ AppRun.server.wasRequested("POST", "products/bime/car/thirdParty/offers") }))
        assertTrue(AppRun.texts(insurance).toString(), AppRun.idleUntil({ "Dana" in AppRun.texts(insurance) }))
        assertTrue(AppRun.texts(insurance).toString(), AppRun.texts(insurance).any { "4,801,500" in it })
        // The offer tapped is reviewed: its insurer and price.
        tap(insurance, "Dana")
        assertTrue(AppRun.idleUntil({ "Asia" !in AppRun.texts(insurance) && "Dana" in AppRun.texts(insurance) }))
        assertTrue(AppRun.texts(insurance).toString(), AppRun.texts(insurance).any { "4,801,500" in it })
    }

    /** Taps the shown text's nearest clickable view (itself or a parent), as a finger on the tile does. */
    private fun tap(activity: android.app.Activity, text: String) {
        val views = ArrayList<android.view.View>()
        activity.window.decorView.findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        var v: android.view.View? = views.first { it.isShown }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? android.view.View
        v!!.performClick()
        AppRun.idleUntil(millis = 300)
    }

    /** Clicks [item] in the open list sheet; the texts of the sheet that opens next. */
    private fun pick(item: String): List<String> {
        val sheet = ShadowDialog.getLatestDialog()
        val views = ArrayList<android.view.View>()
        sheet.window!!.decorView.findViewsWithText(views, item, android.view.View.FIND_VIEWS_WITH_TEXT)
        views.first { (it as android.widget.TextView).text.toString() == item }.performClick()
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog().let { it !== sheet && it.isShowing } }))
        return AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    @Test
    fun myInsurancesListsNoneBeforeAPurchase() {
        val insurance = insuranceScreen("09121130002")
        tap(insurance, insurance.getString(R.string.my_insurances))
        assertTrue(AppRun.idleUntil({ insurance.getString(R.string.my_insurances_empty) in AppRun.texts(insurance) }))
        assertTrue(AppRun.server.wasRequested("GET", "products/bime/myInsurances"))
    }
}
