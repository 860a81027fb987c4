/*
 * Drives the bill screens under Robolectric against AppRun.server, checking what the UI shows
 * against amounts computed with Bills and against the server's balances and transactions. Each
 * test signs in its own phone number, so one test's balance and transaction list do not carry into
 * another. Most tests top up the wallet first, then open a screen through openFromBillShowcase or
 * an explicit Intent. Inputs are set directly on views and taps go through performClick. Checks
 * that wait on a server answer poll with AppRun.idleUntil, wrapped in assertTrue so a timeout
 * fails the test.
 */
package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Bills
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.vitrin.bill.BillActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.VeltaLixActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.phone.BillPhoneActivity
import app.bill.phone.PhoneBillFragment
import selnorel.SelnoRelFragment
import ir.mimelin.android.ui.vitrin.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.VeltaLixInquiryFragment
import ir.mimelin.android.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Utility, phone and traffic-fine bills, and saved bills. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilityBillsTest {
    companion object {
        /**
         * Reading AppRun.server once before any test runs makes its getter's setup happen before
         * the first sign-in of the class.
         */
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /**
     * This is a getter with no backing field, so each use calls Base.getInstance() again rather
     * than keeping the first data manager.
     */
    private val dataManager get() = Base.getInstance().dataManager

    /** Wallet credit, added as a user does: a top-up invoice that the test's own gateway call pays. */
    private fun topUp(toman: Long) {
        // The invoice's token is force-unwrapped, so a response without data or token throws here.
        // confirmGatewayPayment must return true, or the top-up counts as failed. A 100,000 toman
        // top-up shows up later as a 1,000,000 rial balance.
        val invoice = dataManager.addCredit(toman.toString()).await()
        assertTrue(AppRun.server.confirmGatewayPayment(invoice.data!!.token!!))
    }



    /**
     * The main screen's "inquiry bills" tile starts BillActivity with page "0" (MainActivity's showcase is
     * mended by another helper, so the test starts BillActivity with exactly the Intent that tile builds);
     * the tile named [tile] on its showcase tab starts the bill's own screen.
     */
    private fun openFromBillShowcase(tile: Int): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BillActivity::class.java).putExtra("page", "0")
        val bills = AppRun.start(BillActivity::class.java, intent)
        // The tile's title is a text inside the tile; the tile itself takes the tap.
        val views = ArrayList<View>()
        // This collects every view whose text matches the tile's title. The first one that is
        // shown is taken, since a hidden tab may hold the same text.
        bills.window.decorView.findViewsWithText(views, bills.getString(tile), View.FIND_VIEWS_WITH_TEXT)
        // The walk climbs parent by parent from the title until a view with a click listener is
        // found. If no ancestor has one, first throws and the test fails here.
        generateSequence(views.first { it.isShown }) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // The tap only queues the next activity; AppRun.follow returns the screen that the tap
        // started from the bills screen.
        return AppRun.follow(bills)
    }

    /** Types [id] into [fragment]'s id field and taps its inquiry button (the button of that tab). */
    private fun inquire(fragment: Fragment, id: String, button: String) {
        val view = fragment.requireView()
        // The first CustomEditText in the fragment is taken as the id field. single then requires
        // exactly one TextView whose text equals the button label.
        AppRun.allViews(view).filterIsInstance<CustomEditText>().first().setText(id)
        AppRun.allViews(view).single { it is TextView && it.text.toString() == button }.performClick()
    }

    /** The screen's list of results: the last list that is not inside another list's rows. */
    private fun rows(fragment: Fragment): RecyclerView = topLists(fragment.requireView()).last()

    private fun topLists(v: View): List<RecyclerView> =
        if (v is RecyclerView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { topLists(v.getChildAt(it)) } else emptyList()

    /**
     * Commas are stripped so a shown "12,000" compares equal to the plain number string "12000".
     */
    private fun rowTexts(row: View) = AppRun.allViews(row).filterIsInstance<TextView>().map { it.text.toString().replace(",", "") }

    @Test
    fun eachUtilityBillIsInquiredAndTheWaterBillIsPaidFromTheWallet() {
        val phone = "09121160001"
        AppRun.signIn(phone)
        topUp(100_000)
        val activity = openFromBillShowcase(R.string.show_case_fragment_value_5) as VeltaLixActivity
        val tabs = activity.supportFragmentManager.fragments.filterIsInstance<VeltaLixInquiryFragment>()
        assertEquals(3, tabs.size)
        val button = activity.getString(R.string.velta_lix_inquiry_fragment_inquiry_button)
        // Tab order: gas, electricity, water; each inquiry answers the current period's bill of its id.
        val ids = listOf(Bills.billIdFor("5550123", "1", 3), Bills.billIdFor("7770123", "21", 2), Bills.billIdFor("9990123", "12", 1))
        // zip pairs each tab with its id in order. Having three tabs is asserted first, so no id
        // is dropped.
        for ((tab, id) in tabs.zip(ids)) {
            inquire(tab, id, button)
            assertTrue(AppRun.idleUntil({ rows(tab).childCount == 1 }))
            val amount = Bills.ofPeriod(id, 1).amountRial
            // Amounts are checked in rials against period 1. A row passes when any of its texts
            // shows the amount in rials, or divided by ten.
            assertTrue(rowTexts(rows(tab).getChildAt(0)).toString(), rowTexts(rows(tab).getChildAt(0)).any { it == (amount / 10).toString() || it == amount.toString() })
        }
        AppRun.show(activity, "utility-1-inquired")

        val water = Bills.ofPeriod(ids[2], 1)
        rows(tabs[2]).getChildAt(0).findViewById<View>(R.id.btnBuy).performClick()
        AppRun.payFromWallet()
        // The balance is compared in rials: 1,000,000 from the top-up, minus the water bill's
        // amount.
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial(phone) == 1_000_000L - water.amountRial }))
        val tx = AppRun.server.transactionsOf(phone).last()
        assertEquals("success", tx.status)
        assertEquals("wallet", tx.paymentMethod)
        // The paid bill is no longer answered by its inquiry.
        inquire(tabs[2], ids[2], button)
        // The refusal may appear either as a text on screen or as a toast. Either is accepted.
        assertTrue(AppRun.idleUntil({ AppRun.texts(activity).any { it == activity.getString(R.string.msg_invalid_input) } || latestToast() == activity.getString(R.string.msg_invalid_input) }))
    }

    @Test
    fun aLandlineAndAMobileBillAreInquiredAndTheMobileOneIsPaidFromTheWallet() {
        val phone = "09121160002"
        AppRun.signIn(phone)
        topUp(100_000)
        val activity = openFromBillShowcase(R.string.show_case_fragment_value_2) as BillPhoneActivity
        val mobileTab = activity.supportFragmentManager.fragments.filterIsInstance<SelnoRelFragment>().single()
        val landlineTab = activity.supportFragmentManager.fragments.filterIsInstance<PhoneBillFragment>().single()

        // A line's mid-term and final-term bills.
        landlineTab.etPhone.setText("02188776655")
        landlineTab.requireView().findViewById<View>(R.id.btnLandlineInquiry).performClick()
        // The landline inquiry should list two rows, the mid-term and final-term bills.
        assertTrue(AppRun.idleUntil({ landlineTab.billsView.childCount == 2 }))

        val mobile = "09121160003"
        mobileTab.etPhone.setText(mobile)
        mobileTab.requireView().findViewById<View>(R.id.btnMobileBillInquiry).performClick()
        assertTrue(AppRun.idleUntil({ mobileTab.billsView.childCount == 2 }))
        AppRun.show(activity, "phone-1-inquired")
        // takeLast(8) of "09121160003" gives "21160003", which is the id passed to billIdFor.
        val midTerm = Bills.ofPeriod(Bills.billIdFor(mobile.takeLast(8), "0", 5), 1)
        val row = mobileTab.billsView.getChildAt(0) as TextView
        assertTrue(row.text.toString(), row.text.toString().replace(",", "").contains(midTerm.amountRial.toString()))

        row.performClick()
        AppRun.payFromWallet()
        // Polling waits until the server has debited exactly the mid-term amount.
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial(phone) == 1_000_000L - midTerm.amountRial }))
        assertEquals("wallet", AppRun.server.transactionsOf(phone).last().paymentMethod)
        // Paid, the mid-term bill is no longer answered.
        mobileTab.requireView().findViewById<View>(R.id.btnMobileBillInquiry).performClick()
        // After payment the same inquiry returns one row fewer, two becoming one.
        assertTrue(AppRun.idleUntil({ mobileTab.billsView.childCount == 1 }))
    }

    @Test
    fun anEmptyMobileNumberIsRefusedWithTheAppsMessage() {
        AppRun.signIn("09121160004")
        val activity = openFromBillShowcase(R.string.show_case_fragment_value_2) as BillPhoneActivity
        val mobileTab = activity.supportFragmentManager.fragments.filterIsInstance<SelnoRelFragment>().single()
        mobileTab.requireView().findViewById<View>(R.id.btnMobileBillInquiry).performClick()
        // The result is ignored; the call only lets the UI settle before the error text is read.
        AppRun.idleUntil(millis = 300)
        assertTrue(AppRun.texts(mobileTab.requireView()).toString(), AppRun.texts(mobileTab.requireView()).contains(activity.getString(R.string.error_empty_value)))
        assertEquals(0, mobileTab.billsView.childCount)
    }

    /**
     * No screen of the app starts BillFinesActivity yet: the test starts it with the extras it reads (a car
     * card barcode, and no page: the barcode tab).
     */
    @Test
    fun theFinesOfACarCardBarcodeAreInquiredAndOneIsPaidFromTheWallet() {
        val phone = "09121160005"
        AppRun.signIn(phone)
        topUp(100_000)
        val barcode = "1234567890"
        val intent = Intent(RuntimeEnvironment.getApplication(), BillFinesActivity::class.java).putExtra("param_barcode", barcode)
        val activity = AppRun.start(BillFinesActivity::class.java, intent)
        // This is the SelnoRelFragment of app.bills.inquiry, a different class from the one
        // imported above.
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<app.bills.inquiry.SelnoRelFragment>().single()
        AppRun.allViews(tab.requireView()).single { it is TextView && it.text.toString() == activity.getString(R.string.rialIcon_inquiry) }.performClick()
        // The number of fines comes from the barcode's digit sum; % binds before +. For
        // "1234567890" the sum is 45, 45 % 3 is 0, so one row is expected.
        val count = 1 + barcode.sumOf { it - '0' } % 3
        assertTrue(AppRun.idleUntil({ rows(tab).childCount == count }))
        AppRun.show(activity, "fines-1-inquired")
        // Here + 1 joins strings: takeLast(6) gives "567890", producing "5678901".
        val first = Bills.ofPeriod(Bills.billIdFor(barcode.takeLast(6) + 1, "1", 9), 1)
        // The whole activity's texts are searched with commas removed for the first fine's amount
        // in rials.
        assertTrue(AppRun.texts(activity).toString(), AppRun.texts(activity).any { it.replace(",", "") == first.amountRial.toString() })

        rows(tab).getChildAt(0).findViewById<View>(R.id.btnBuy).performClick()
        AppRun.payFromWallet()
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial(phone) == 1_000_000L - first.amountRial }))
        assertEquals("wallet", AppRun.server.transactionsOf(phone).last().paymentMethod)
    }

    /**
     * This returns null when no toast has been shown.
     */
    private fun latestToast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun aWaterBillIsSavedFromItsInquiryTabAndAnEmptyTitleIsRefused() {
        AppRun.signIn("09121160006")
        val veltaLix = openFromBillShowcase(R.string.show_case_fragment_value_5) as VeltaLixActivity
        // Index 2 is the water tab, following the gas, electricity, water order.
        val water = veltaLix.supportFragmentManager.fragments.filterIsInstance<VeltaLixInquiryFragment>()[2]
        val idField = AppRun.allViews(water.requireView()).filterIsInstance<CustomEditText>().first()
        // Tapping the id field's left icon starts AddBillActivity, which follow then returns.
        AppRun.field<View>(idField, "leftIconView").performClick()
        val addBill = AppRun.follow(veltaLix) as AddBillActivity
        val billId = Bills.billIdFor("4440123", "12", 1)
        AppRun.field<CustomEditText>(addBill, "etBillId").setText(billId)
        val submit = AppRun.field<View>(addBill, "btnSubmit")

        submit.performClick()
        AppRun.idleUntil(millis = 300)
        // With no title, the screen shows the empty-title error, and the server must still hold no
        // saved bill.
        assertTrue(AppRun.texts(addBill).toString(), AppRun.texts(addBill).contains(addBill.getString(R.string.error_empty_bill_title)))
        assertTrue(dataManager.getBills().await().data?.items.isNullOrEmpty())

        AppRun.field<CustomEditText>(addBill, "etInputBillTitle").setText("Home water")
        submit.performClick()
        // Polling waits until exactly one bill is saved. The saved bill's subtitle must then equal
        // the typed bill id.
        assertTrue(AppRun.idleUntil({ dataManager.getBills().await().data?.items?.size == 1 }))
        val saved = dataManager.getBills().await().data!!.items!!.single()
        assertEquals("water", saved.type)
        assertEquals("Home water", saved.title)
        assertEquals(billId, saved.subtitle)
    }
}
