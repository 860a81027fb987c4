package ir.mimelin.android

import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.widget.UploadFileView
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.google.android.material.floatingactionbutton.FloatingActionButton
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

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
        AppRun.tap(main, main.getString(R.string.insurance))
        val insurance = AppRun.follow(main) as NorneLiaActivity
        assertTrue(AppRun.idleUntil({ insurance.getString(R.string.third_party) in AppRun.texts(insurance) }))
        return insurance
    }

    @Test
    fun thirdPartyStepsLeadFromTheCarToPricedOffers() {
        val insurance = insuranceScreen("09121130001")
        AppRun.tap(insurance, insurance.getString(R.string.third_party))
        assertTrue(AppRun.idleUntil({ insurance.getString(R.string.insurance_item_title_third_party_party) in AppRun.texts(insurance) }))
        assertTrue(AppRun.server.wasRequested("GET", "products/bime/configs/thirdParty"))
        insurance.findViewById<android.view.View>(R.id.btnStart).performClick()
        // The car's usage comes first; then the brand step opens its list at once: the stand-in's car brands, not its motorcycles.
        assertTrue(AppRun.idleUntil({ "Taxi" in AppRun.texts(insurance) }))
        AppRun.click(insurance, "Personal")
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
        AppRun.tap(insurance, "Dana")
        assertTrue(AppRun.idleUntil({ "Asia" !in AppRun.texts(insurance) && "Dana" in AppRun.texts(insurance) }))
        assertTrue(AppRun.texts(insurance).toString(), AppRun.texts(insurance).any { "4,801,500" in it })
    }

    /** The third-party steps of [phone]'s car as the test above takes them (a Peugeot 405 for personal use, made last year), up to [status]. */
    private fun thirdPartyCar(phone: String, status: String): NorneLiaActivity {
        val insurance = insuranceScreen(phone)
        AppRun.tap(insurance, insurance.getString(R.string.third_party))
        assertTrue(AppRun.idleUntil({ insurance.findViewById<View>(R.id.btnStart)?.isShown == true }))
        insurance.findViewById<View>(R.id.btnStart).performClick()
        assertTrue(AppRun.idleUntil({ "Personal" in AppRun.texts(insurance) }))
        AppRun.click(insurance, "Personal")
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { "Peugeot" in AppRun.texts(it.window!!.decorView) } == true }))
        pick("Peugeot")
        pick("405")
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        clickIn(ShadowDialog.getLatestDialog().window!!.decorView, "${year - 1} - ${year - 622}")
        assertTrue(AppRun.idleUntil({ status in AppRun.texts(insurance) }))
        AppRun.click(insurance, status)
        return insurance
    }

    /** The third-party steps of [phone]'s car, its last policy expired, up to the review of Dana's offer. */
    private fun reviewedOffer(phone: String): NorneLiaActivity {
        val insurance = thirdPartyCar(phone, "Policy expired")
        assertTrue(AppRun.idleUntil({ "Dana" in AppRun.texts(insurance) }))
        AppRun.tap(insurance, "Dana")
        assertTrue(AppRun.idleUntil({ "Asia" !in AppRun.texts(insurance) && "Dana" in AppRun.texts(insurance) }))
        return insurance
    }

    /** Confirms the reviewed offer (the order starts) and types the insured's details, the birth year last. */
    private fun insuredDetails(insurance: NorneLiaActivity, phone: String, year: String) {
        insurance.findViewById<View>(R.id.confirmButton).performClick()
        assertTrue(AppRun.idleUntil({ insurance.findViewById<View>(R.id.fieldNationalId)?.isShown == true }))
        fun type(id: Int, text: String) { insurance.findViewById<TextView>(id).text = text; AppRun.idleUntil(millis = 100) }
        type(R.id.firstName, "Sara"); type(R.id.lastName, "Ahmadi"); type(R.id.fieldNationalId, "0012345678")
        type(R.id.fieldPhone, phone); type(R.id.fieldMonth, "05"); type(R.id.fieldDay, "09"); type(R.id.fieldYear, year)
    }

    @Test
    fun aThirdPartyPolicyIsBoughtFromTheWalletAndListedUnderMyInsurances() {
        val phone = "09121130003"
        val insurance = reviewedOffer(phone)
        // Wallet credit, added as a user does: a top-up invoice that the test's own gateway call pays.
        val invoice = Base.getInstance().dataManager.addCredit("5000000").await()
        assertTrue(AppRun.server.confirmGatewayPayment(invoice.data!!.token!!))
        insuredDetails(insurance, phone, "1370")
        assertTrue(insurance.findViewById<View>(R.id.submitButton).isEnabled)
        insurance.findViewById<View>(R.id.submitButton).performClick()
        // The order asks for the car card and, as the car had a policy, the last policy: each is picked and uploaded.
        assertTrue(AppRun.idleUntil({ "Last policy" in AppRun.texts(insurance) && "Car card" in AppRun.texts(insurance) }))
        for (i in 0 until 2) {
            AppRun.allViews(insurance.window.decorView).filterIsInstance<UploadFileView>()[i].findViewById<View>(R.id.clickArea).performClick()
            val pickIntent = shadowOf(insurance).nextStartedActivityForResult.intent
            val image = java.io.File.createTempFile("document", ".png").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
            shadowOf(insurance).receiveResult(pickIntent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
            assertTrue(AppRun.idleUntil({ insurance.uploadedDocuments.size == i + 1 }))
        }
        insurance.findViewById<TextView>(R.id.fieldAddress).text = "Chaharbagh St. 12"
        assertTrue(AppRun.idleUntil({ insurance.findViewById<View>(R.id.submitButton).isEnabled }))
        insurance.findViewById<View>(R.id.submitButton).performClick()
        // Delivery: the city, then one of its times (Isfahan delivers from the second day on).
        assertTrue(AppRun.idleUntil({ "Isfahan" in AppRun.texts(insurance) }))
        AppRun.click(insurance, "Isfahan")
        val time = "${java.time.LocalDate.now().plusDays(2)} 15-18"
        assertTrue(AppRun.idleUntil({ time in AppRun.texts(insurance) }))
        AppRun.click(insurance, time)
        // The invoice shows the offer, the insured, the documents uploaded and the delivery chosen.
        assertTrue(AppRun.idleUntil({ AppRun.texts(insurance).any { "Documents:" in it } }))
        val texts = AppRun.texts(insurance)
        assertTrue(texts.toString(), "Documents: Car card, Last policy" in texts && "Sara Ahmadi" in texts && "4,801,500" in texts)
        assertTrue(texts.toString(), "Delivery: Isfahan, $time, Chaharbagh St. 12" in texts)
        // The terms accepted, the policy is paid from the wallet.
        assertFalse(insurance.findViewById<View>(R.id.confirmButton).isEnabled)
        insurance.findViewById<android.widget.CheckBox>(R.id.termsCheckBox).isChecked = true
        insurance.findViewById<View>(R.id.confirmButton).performClick()
        fun wallet() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppRun.allViews(it.window!!.decorView) }.orEmpty()
            .filterIsInstance<PurchaseDetailBottomSheet.PayWayView>().singleOrNull { it.paymentGetWayModel?.paymentGateway?.isWallet == true }
        assertTrue(AppRun.idleUntil({ wallet() != null }))
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        wallet()!!.performClick()
        sheet.findViewById<View>(R.id.confirmButton).performClick()
        assertTrue(AppRun.idleUntil({ AppRun.server.transactionsOf(phone).any { it.type == "carInsurance" && it.status == "success" } }))
        assertEquals(50_000_000L - 48_015_000L, AppRun.server.balanceRial(phone))
        // The bought policy is listed under my insurances.
        val again = insuranceScreen(phone)
        AppRun.tap(again, again.getString(R.string.my_insurances))
        assertTrue(AppRun.idleUntil({ AppRun.texts(again).any { "Third-party insurance: Dana" in it } }))
        // its price in toman, grouped
        assertTrue(AppRun.texts(again).toString(), AppRun.texts(again).any { "4,801,500 ${again.getString(R.string.toman)}" in it })
    }

    @Test
    fun aBirthYearThatIsNotANumberIsRefused() {
        val insurance = reviewedOffer("09121130004")
        insuredDetails(insurance, "09121130004", "13a0")
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { "فرمت سال وارد شده اشتباه است!" in AppRun.texts(it.window!!.decorView) } == true }))
    }

    @Test
    fun aBirthDateTheFormFlagsKeepsSubmitOffAfterLaterFields() {
        val phone = "09121130011"
        val insurance = reviewedOffer(phone)
        insurance.findViewById<View>(R.id.confirmButton).performClick()
        assertTrue(AppRun.idleUntil({ insurance.findViewById<View>(R.id.fieldNationalId)?.isShown == true }))
        fun type(id: Int, text: String) { insurance.findViewById<TextView>(id).text = text; AppRun.idleUntil(millis = 100) }
        fun enabled() = insurance.findViewById<View>(R.id.submitButton).isEnabled
        // a month of 13, typed first, stays refused when the other fields are typed after it
        type(R.id.fieldMonth, "13"); type(R.id.firstName, "Sara"); type(R.id.lastName, "Ahmadi"); type(R.id.fieldNationalId, "0012345678")
        type(R.id.fieldDay, "09"); type(R.id.fieldYear, "1370"); type(R.id.fieldPhone, phone)
        assertFalse(enabled())
        // so does a year of 1500
        type(R.id.fieldMonth, "05"); type(R.id.fieldYear, "1500"); type(R.id.fieldPhone, phone)
        assertFalse(enabled())
        type(R.id.fieldYear, "1370")
        assertTrue(enabled())
    }

    /** The car body steps from the showcase's tile to the car's value: a Peugeot 405 for personal use, made at home, three years old. */
    private fun carBodyCarValue(phone: String): NorneLiaActivity {
        val insurance = insuranceScreen(phone)
        AppRun.tap(insurance, insurance.getString(R.string.car_body_insurance))
        assertTrue(AppRun.idleUntil({ insurance.findViewById<View>(R.id.btnStart)?.isShown == true }))
        insurance.findViewById<View>(R.id.btnStart).performClick()
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { "Peugeot" in AppRun.texts(it.window!!.decorView) } == true }))
        pick("Peugeot")
        val models = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(models, "405", View.FIND_VIEWS_WITH_TEXT)
        models.first().performClick()
        assertTrue(AppRun.idleUntil({ "Personal" in AppRun.texts(insurance) }))
        AppRun.click(insurance, "Personal")
        assertTrue(AppRun.idleUntil({ "تولید داخل" in AppRun.texts(insurance) }))
        AppRun.click(insurance, "تولید داخل")
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { "${year - 3} - ${year - 624}" in AppRun.texts(it.window!!.decorView) } == true }))
        val years = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(years, "${year - 3} - ${year - 624}", View.FIND_VIEWS_WITH_TEXT)
        years.first().performClick()
        assertTrue(AppRun.idleUntil({ insurance.findViewById<View>(R.id.carAmount)?.isShown == true }))
        return insurance
    }

    /** From the car's value on: accessories worth 20,000,000, two years without a car body claim, one without a third-party one; the offers' texts. */
    private fun carBodyOffers(insurance: NorneLiaActivity, carValue: String): List<String> {
        insurance.findViewById<TextView>(R.id.carAmount).text = carValue
        assertTrue(AppRun.idleUntil({ insurance.findViewById<View>(R.id.nextBtn).isEnabled }))
        insurance.findViewById<View>(R.id.nextBtn).performClick()
        assertTrue(AppRun.idleUntil({ insurance.findViewById<View>(R.id.textInputEditText)?.isShown == true }))
        insurance.findViewById<TextView>(R.id.textInputEditText).text = "20000000"
        insurance.findViewById<View>(R.id.nextButton).performClick()
        val hadPolicy = insurance.getString(R.string.car_body_had_insurance_yes)
        assertTrue(AppRun.idleUntil({ hadPolicy in AppRun.texts(insurance) }))
        AppRun.click(insurance, hadPolicy)
        assertTrue(AppRun.idleUntil({ "2 Year" in AppRun.texts(insurance) }))
        AppRun.click(insurance, "2 Year")
        assertTrue(AppRun.idleUntil({ "1 Year" in AppRun.texts(insurance) }))
        AppRun.click(insurance, "1 Year")
        assertTrue(AppRun.texts(insurance).toString(), AppRun.idleUntil({ "Dana" in AppRun.texts(insurance) }))
        return AppRun.texts(insurance)
    }

    @Test
    fun carBodyOffersForACarArePricedFromItsInputs() {
        val phone = "09121130005"
        // 820,000,000 insured (car and accessories): 1.5% = 12,300,000, three years old +9%, two years
        // without a claim -20% = 10,725,600; Dana takes 10% off.
        val first = carBodyOffers(carBodyCarValue(phone), "800000000")
        assertTrue(first.toString(), "9,653,040" in first && "10,725,600" in first)
        assertTrue(AppRun.server.wasRequested("POST", "products/bime/car/body/offers"))
        // The same car worth 400,000,000: 420,000,000 insured gives 5,493,600, Dana's 4,944,240.
        val second = carBodyOffers(carBodyCarValue(phone), "400000000")
        assertTrue(second.toString(), "4,944,240" in second && "9,653,040" !in second)
    }

    @Test
    fun aCarValueThatIsNotANumberIsRefused() {
        val insurance = carBodyCarValue("09121130006")
        insurance.findViewById<TextView>(R.id.carAmount).text = "8000a"
        assertEquals("فرمت مقدار وارد شده صحیح نمی‌باشد", ShadowToast.getTextOfLatestToast())
        assertFalse(insurance.findViewById<View>(R.id.nextBtn).isEnabled)
    }

    /** A car whose last policy Dana issued (same owner, 20% and 10% no-damage discounts) and paid [propertyDamages]; its offers' texts. */
    private fun lastPolicyOffers(phone: String, propertyDamages: Int): List<String> {
        val insurance = thirdPartyCar(phone, "Has a policy")
        val sameOwner = "خیر، تعویض پلاک نداشته‌ام"
        assertTrue(AppRun.idleUntil({ sameOwner in AppRun.texts(insurance) }))
        AppRun.click(insurance, sameOwner)
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { "Iran" in AppRun.texts(it.window!!.decorView) } == true }))
        pick("Dana")
        // The last policy's start, then expiry date: each picker opens on its step and takes the day it shows.
        val start = ShadowDialog.getLatestDialog() as AlertDialog
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog().let { it !== start && it.isShowing } }))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppRun.idleUntil({ "30 %" in AppRun.texts(insurance) }))
        AppRun.click(insurance, "20 %")
        assertTrue(AppRun.idleUntil({ insurance.getString(R.string.driver_no_damage_factor) in AppRun.texts(insurance) }))
        AppRun.click(insurance, "10 %")
        assertTrue(AppRun.idleUntil({ insurance.findViewById<View>(R.id.radioGroup)?.isShown == true }))
        if (propertyDamages == 0) insurance.findViewById<View>(R.id.rb_no).performClick() else {
            insurance.findViewById<View>(R.id.rb_yes).performClick()
            repeat(propertyDamages) { insurance.findViewById<View>(R.id.ivPlusProperty).performClick() }
            insurance.findViewById<View>(R.id.nextButton).performClick()
        }
        assertTrue(AppRun.idleUntil({ "Dana" in AppRun.texts(insurance) }))
        return AppRun.texts(insurance)
    }

    @Test
    fun aLastPolicyWithoutDamagesGetsLowerOffersThanOneThatPaidTwo() {
        // 405, a year old: 4,268,000 toman; less 20%, then 10%: 3,072,960; Dana takes 10% off.
        val none = lastPolicyOffers("09121130007", 0)
        assertTrue(none.toString(), none.any { "2,765,664" in it })
        val form = AppRun.server.insurance.lastOfferForm
        assertEquals(mapOf("usage" to "personal", "policyStatus" to "with_policy", "ownerChange" to "with_policy", "previousCompany" to "dana",
            "noDamageFactor" to "0.2", "driverNoDamageFactor" to "0.1"), form.filterKeys { it in listOf("usage", "policyStatus", "ownerChange",
            "previousCompany", "noDamageFactor", "driverNoDamageFactor", "propertyDamageCount") })
        assertTrue(form.toString(), listOf("startDate", "expireDate").all { Regex("\\d{1,2}-\\d{1,2}-\\d{4}").matches(form[it] ?: "") })
        // Two property damages paid: 20% more, 3,687,552; Dana's 3,318,796 (discounts are rounded up).
        val two = lastPolicyOffers("09121130008", 2)
        assertTrue(two.toString(), two.any { "3,318,796" in it } && two.none { "2,765,664" in it })
        assertEquals("2", AppRun.server.insurance.lastOfferForm["propertyDamageCount"])
    }

    @Test
    fun aNewCarGoesOnOnlyOnceItsReleaseDateIsPicked() {
        val insurance = thirdPartyCar("09121130009", "New car")
        // The release date's picker opens at once; closed without a date, the step's Next stays off.
        assertTrue(AppRun.idleUntil({ (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppRun.idleUntil(millis = 300)
        assertFalse(insurance.findViewById<View>(R.id.a).isEnabled)
        assertTrue(AppRun.texts(insurance).toString(), "Dana" !in AppRun.texts(insurance))
        // The field opens the picker again; the date picked goes with the inquiry.
        insurance.findViewById<View>(R.id.w).performClick()
        assertTrue(AppRun.idleUntil({ (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppRun.idleUntil({ "Dana" in AppRun.texts(insurance) }))
        assertEquals("new", AppRun.server.insurance.lastOfferForm["policyStatus"])
        assertTrue(Regex("\\d{1,2}-\\d{1,2}-\\d{4}").matches(AppRun.server.insurance.lastOfferForm["releaseDate"] ?: ""))
    }

    @Test
    fun theFilterSheetNarrowsAndOrdersTheOffers() {
        val insurance = thirdPartyCar("09121130010", "Policy expired")
        assertTrue(AppRun.idleUntil({ "Iran" in AppRun.texts(insurance) }))
        AppRun.show(insurance, "third-party-offers")
        AppRun.allViews(insurance.window.decorView).filterIsInstance<FloatingActionButton>().single().performClick()
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { d -> AppRun.texts(d.window!!.decorView).any { "6 ماهه" in it } } == true }))
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // the term the offers came for is checked (confirming with none checked would fail)
        assertEquals("12 ماهه ", AppRun.allViews(sheet).filterIsInstance<android.widget.RadioButton>().single { it.isChecked }.text.toString())
        clickIn(sheet, "6 ماهه")
        clickIn(sheet, insurance.getString(R.string.offer_order_dearest))
        clickIn(sheet, insurance.getString(R.string.offer_filter_apply))
        // Six months are 55% of the year's 5,335,000: Iran sells none; Asia's 2,787,537 comes before Dana's 2,640,825;
        // each insurer's discount shows whole, Asia's 5 % of 2,934,250 as well.
        assertTrue(AppRun.idleUntil({ "Iran" !in AppRun.texts(insurance) && AppRun.texts(insurance).any { "2,640,825" in it } }))
        assertEquals("6", AppRun.server.insurance.lastOfferForm["policyTerm"])
        val texts = AppRun.texts(insurance)
        assertTrue(texts.toString(), texts.any { "2,787,537" in it } && texts.indexOf("Asia") < texts.indexOf("Dana"))
        assertTrue(texts.toString(), "5 %" in texts && "10 %" in texts)
    }

    /** Clicks the first view under [root] that shows [text]. */
    private fun clickIn(root: View, text: String) {
        val views = ArrayList<View>()
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        views.first().performClick()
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
        AppRun.tap(insurance, insurance.getString(R.string.my_insurances))
        assertTrue(AppRun.idleUntil({ insurance.getString(R.string.my_insurances_empty) in AppRun.texts(insurance) }))
        assertTrue(AppRun.server.wasRequested("GET", "products/bime/myInsurances"))
    }

    @Test
    fun theFilterSheetAppliesWithNoOrderChosen() {
        val insurance = thirdPartyCar("09121130019", "Policy expired")
        assertTrue(AppRun.idleUntil({ "Iran" in AppRun.texts(insurance) }))
        AppRun.allViews(insurance.window.decorView).filterIsInstance<FloatingActionButton>().single().performClick()
        val cheapest = insurance.getString(R.string.offer_order_cheapest)
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { d -> cheapest in AppRun.texts(d.window!!.decorView) } == true }))
        val sheet = ShadowDialog.getLatestDialog()
        // the order the filter holds is tapped off, so no order chip is checked when applying
        clickIn(sheet.window!!.decorView, cheapest)
        clickIn(sheet.window!!.decorView, insurance.getString(R.string.offer_filter_apply))
        assertFalse(sheet.isShowing)
        assertTrue(AppRun.idleUntil({ AppRun.texts(insurance).containsAll(listOf("Iran", "Dana")) }))
    }

    @Test
    fun theFilterSheetAppliesWhenNoTermIsChecked() {
        val insurance = thirdPartyCar("09121130020", "Policy expired")
        assertTrue(AppRun.idleUntil({ "Iran" in AppRun.texts(insurance) }))
        // the filter holds a term that the config does not offer, so the sheet checks no term
        insurance.filterState.policyTerm = ValueName("24", "24")
        AppRun.allViews(insurance.window.decorView).filterIsInstance<FloatingActionButton>().single().performClick()
        val apply = insurance.getString(R.string.offer_filter_apply)
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { d -> apply in AppRun.texts(d.window!!.decorView) } == true }))
        val sheet = ShadowDialog.getLatestDialog()
        clickIn(sheet.window!!.decorView, apply)
        assertFalse(sheet.isShowing)
        assertTrue(AppRun.idleUntil({ AppRun.texts(insurance).containsAll(listOf("Iran", "Dana")) }))
    }
}
