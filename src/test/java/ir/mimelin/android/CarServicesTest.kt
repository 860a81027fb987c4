/*
 * Tests the car services screens under Robolectric against AppRun.server for a signed-in user.
 * CarServicesActivity hosts a navigation graph, and current reads its visible fragment, which each
 * step checks against the class it expects. Vehicles and licences are saved either through the
 * app's forms or through dataManager.submitUserBills, then listed in MyCarsFragment. Tapping a
 * card's number leads to an inquiry form. inquire submits that form and waits for the result
 * fragment, whose texts are compared with the record the server keeps for that number.
 */
package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.bill.request.UserBillsRequest
import car.services.ui.BaseScoreInquiryFragment
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.venesh.carAccidents.CarAccidentsResultFragment
import ir.mimelin.android.ui.venesh.myCars.MyCarsFragment
import ir.mimelin.android.ui.venesh.negativeScore.NegativeScoreResult
import ir.mimelin.android.ui.venesh.technicalVisit.TechnicalVisitResult
import ir.mimelin.android.ui.venesh.view.CarServicesActivity
import ir.mimelin.android.ui.venesh.webView.CarServicesWebViewFragment
import ir.mimelin.android.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Car services: my cars (saved vehicles and licences), technical inspection, negative score, accident history. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class CarServicesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    private val dataManager get() = Base.getInstance().dataManager

    /**
     * The primary navigation fragment of nav_host_fragment_generic's child manager, or null when
     * the host is missing or no child is primary.
     */
    private fun current(a: CarServicesActivity): Fragment? =
        a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_generic)?.childFragmentManager?.primaryNavigationFragment

    /** The car services screen as the showcase's "car" tile opens it: a plain Intent to CarServicesActivity. */
    private fun carServices(): CarServicesActivity =
        AppRun.start(CarServicesActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CarServicesActivity::class.java))

    /** A vehicle and a licence saved through the data layer (the "my cars" test saves them through the screens). */
    private fun saveVehicle(title: String, vin: String) =
        dataManager.submitUserBills(UserBillsRequest(billType = "vehicle", billTitle = title, vinNumber = vin, vehicleType = "sedan")).await()

    /** Opens "my cars" from the services grid and waits for the saved cards to be listed. */
    private fun myCars(a: CarServicesActivity, shown: String): MyCarsFragment {
        AppRun.clickText(a, a.getString(R.string.my_cars))
        // Waits both for MyCarsFragment and for the text shown, so the saved cards have loaded. On
        // failure the message lists the screen's texts.
        assertTrue(AppRun.texts(a).toString(), AppRun.idleUntil({ current(a) is MyCarsFragment && shown in AppRun.texts(a) }))
        return current(a) as MyCarsFragment
    }

    /** Types [number] into the inquiry form (unless it came from a card) and taps its button; waits for [result]. */
    private fun inquire(a: CarServicesActivity, number: String?, result: Class<*>): Fragment {
        // The cast fails if the current step is not an inquiry form. A null number keeps the value
        // that the tapped card put into etCar.
        val form = current(a) as BaseScoreInquiryFragment
        if (number != null) form.layout.etCar.setText(number)
        // An enabled button shows the field already holds a value before the tap.
        assertTrue(form.layout.btn.isEnabled)
        form.layout.btn.performClick()
        // result.isInstance also accepts subclasses of the expected result class.
        assertTrue(AppRun.texts(a).toString(), AppRun.idleUntil({ result.isInstance(current(a)) }))
        return current(a)!!
    }

    @Test
    fun myCarsSavesTwoVehiclesAndALicenceFromTheMainScreen() {
        val phone = "09121300001"
        AppRun.signIn(phone)
        val main = AppRun.start(MainActivity::class.java)
        assertTrue(AppRun.idleUntil({ main.getString(R.string.car) in AppRun.texts(main) }))
        AppRun.clickText(main, main.getString(R.string.car))
        val a = AppRun.follow(main) as CarServicesActivity
        AppRun.show(a, "car-services")
        myCars(a, a.getString(R.string.title_vehicle))

        // Taps an add button, fills the form's CustomEditText fields in layout order from values,
        // then registers. zip stops at the shorter list, so any extra fields stay untouched.
        fun save(button: Int, vararg values: String) {
            AppRun.clickText(a, a.getString(button))
            val form = current(a)!!.requireView()
            AppRun.allViews(form).filterIsInstance<CustomEditText>().zip(values).forEach { (field, value) -> field.setText(value) }
            AppRun.clickText(a, a.getString(R.string.str_btn_register))
            // Being back on MyCarsFragment with the last value listed means the save went through.
            assertTrue(AppRun.idleUntil({ current(a) is MyCarsFragment && values.last() in AppRun.texts(a) }))
        }
        save(R.string.title_vehicle, "Family car", "sedan", "11122233")
        save(R.string.title_vehicle, "Work van", "van", "44455566")
        // For a licence the first value becomes its title and the second its number, as the server
        // check below shows.
        save(R.string.title_driving_licence, "0012345678", "9876543210")
        AppRun.show(a, "car-my-cars")

        val saved = AppRun.server.savedCarsOf(phone)
        // Records come back in save order, vehicles typed "vehicle" and the licence
        // "drivingLicense".
        assertEquals(listOf("vehicle" to "11122233", "vehicle" to "44455566", "drivingLicense" to "9876543210"), saved.map { it.type to it.number })
        assertEquals(listOf("Family car", "Work van", "0012345678"), saved.map { it.title })
        val texts = AppRun.texts(a)
        for (t in listOf("Family car", "11122233", "Work van", "44455566", "9876543210")) assertTrue(texts.toString(), t in texts)
    }

    @Test
    fun aSavedVehiclesTechnicalInspectionIsShown() {
        val phone = "09121300002"
        AppRun.signIn(phone)
        saveVehicle("Family car", "11122233")
        saveVehicle("Work van", "44455566")
        val a = carServices()
        myCars(a, "44455566")
        // Tapping the card's number opens the inquiry form already filled, so inquire gets null.
        AppRun.clickText(a, "44455566")
        val result = inquire(a, null, TechnicalVisitResult::class.java)
        val record = AppRun.server.savedCarsOf(phone).single { it.number == "44455566" }.vehicle!!
        val texts = AppRun.texts(result.requireView())
        AppRun.show(a, "car-technical-inspection")
        assertTrue(texts.toString(), texts.any { "44455566" in it })
        // The result must show the record's inspectionExpire text, and "valid" or "expired"
        // according to inspectionValid.
        assertTrue(texts.toString(), record.inspectionExpire in texts)
        assertTrue(texts.toString(), (if (record.inspectionValid) "valid" else "expired") in texts)
    }

    @Test
    fun aSavedLicencesNegativeScoreIsShown() {
        val phone = "09121300003"
        AppRun.signIn(phone)
        dataManager.submitUserBills(UserBillsRequest(billType = "drivingLicense", billTitle = "0012345678", licenseNumber = "9876543210")).await()
        val a = carServices()
        myCars(a, "9876543210")
        AppRun.clickText(a, "9876543210")
        val result = inquire(a, null, NegativeScoreResult::class.java)
        val record = AppRun.server.savedCarsOf(phone).single().licence!!
        val texts = AppRun.texts(result.requireView())
        AppRun.show(a, "car-negative-score")
        assertTrue(texts.toString(), texts.any { "9876543210" in it })
        // negativeScore and offenseCount must each appear as a text of their own.
        assertTrue(texts.toString(), record.negativeScore.toString() in texts)
        assertTrue(texts.toString(), record.offenseCount.toString() in texts)
    }

    @Test
    fun aSavedVehiclesAccidentsAreListed() {
        val phone = "09121300004"
        AppRun.signIn(phone)
        // A VIN whose records hold accidents (the stand-in fixes them when the vehicle is saved).
        val vin = (70000000..70000100).map { it.toString() }.first { backend.Travel.vehicleRecord(it, "", 0).accidents.isNotEmpty() }
        saveVehicle("Family car", vin)
        val a = carServices()
        AppRun.clickText(a, a.getString(R.string.car_accidents))
        // The accidents tile opens an empty form, so the VIN is typed here.
        val result = inquire(a, vin, CarAccidentsResultFragment::class.java) as CarAccidentsResultFragment
        val accidents = AppRun.server.savedCarsOf(phone).single().vehicle!!.accidents
        val list = AppRun.allViews(result.requireView()).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().single()
        // Uses the adapter's itemCount rather than childCount, so rows off screen are counted too.
        assertEquals(accidents.size, list.adapter!!.itemCount)
        AppRun.show(a, "car-accidents")
        // The reasons and dates must match the server's accident maps pair by pair, in the same
        // order.
        assertEquals(accidents.map { it["reason"] to it["date"] }, result.accidentsList.map { it.reason to it.date })
    }

    @Test
    fun theFinesTileOpensTheFinesPage() {
        AppRun.signIn("09121300006")
        val a = carServices()
        AppRun.clickText(a, a.getString(R.string.fines))
        // the services' status says fines are served outside the app: its address opens in the web page
        assertTrue(AppRun.texts(a).toString(), AppRun.idleUntil({ current(a) is CarServicesWebViewFragment }))
        val page = (current(a) as CarServicesWebViewFragment).mWebView
        assertTrue(AppRun.idleUntil({ shadowOf(page).lastLoadedUrl != null }))
        AppRun.show(a, "car-fines-page")
        // The loaded address is the app.baseUrl system property followed by
        // "services/rahvar/fines".
        assertEquals(System.getProperty("app.baseUrl") + "services/rahvar/fines", shadowOf(page).lastLoadedUrl)
        assertTrue(a.getString(R.string.fines) in AppRun.texts(a))
    }

    @Test
    fun anInquiryOfOnlySpacesIsRefusedWithTheFormsMessage() {
        AppRun.signIn("09121300005")
        val a = carServices()
        AppRun.clickText(a, a.getString(R.string.car_accidents))
        val form = current(a) as BaseScoreInquiryFragment
        // An empty field keeps the button off; spaces turn it on, and the tap is refused.
        assertTrue(!form.layout.btn.isEnabled)
        form.layout.etCar.setText("   ")
        form.layout.btn.performClick()
        AppRun.idleUntil(millis = 300)
        // The refusal is the scoreInquiryDateToastMessage toast, and the current fragment must
        // still be the same form object, compared by identity.
        assertEquals(a.getString(R.string.scoreInquiryDateToastMessage), ShadowToast.getTextOfLatestToast()?.toString())
        assertTrue(current(a) === form)
    }
}
