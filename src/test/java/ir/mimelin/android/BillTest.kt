/*
 * Exercises bill payment under Robolectric against AppRun.server. A signed-in user gets wallet
 * credit through topUp, opens a bill screen, inquires a bill or a traffic-fine barcode and pays
 * through the shared payment sheet. Bill and payment ids are built with Bills.billIdFor and
 * Bills.paymentIdFor, so the test knows the amount the server will report. Results are checked on
 * screen (rows, result dialogs, field errors) and in the server's balances and transaction
 * records. Wallet payments go through AppRun.payFromWallet, while the gateway path is followed by
 * hand up to the browser intent and the return to the app.
 */
package ir.mimelin.android

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.bill.service.BillServiceFragment
import backend.Bills
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.ui.vitrin.bill.BillActivity
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import app.bills.inquiry.SelnoRelFragment
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.ui.vitrin.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import org.robolectric.shadows.ShadowDialog

/** Pay a bill by its bill id and payment id (BillActivity, page 1), and the payment path every service shares. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BillTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /**
     * This is a getter, so each use asks Base for its current dataManager instead of keeping one
     * from construction.
     */
    private val dataManager get() = Base.getInstance().dataManager

    /** Wallet credit, added as a user does: a top-up invoice that the test's own gateway call pays. */
    private fun topUp(phone: String, toman: Long) {
        // Example: toman 50_000 asks addCredit for "50000". Once the server confirms the invoice's
        // token as paid, the wallet holds 500_000 rial, ten times the toman amount.
        val invoice = dataManager.addCredit(toman.toString()).await()
        assertTrue(AppRun.server.confirmGatewayPayment(invoice.data!!.token!!))
        assertEquals(toman * 10, AppRun.server.balanceRial(phone))
    }

    /**
     * The main screen's "pay with id" tile starts BillActivity with page "1"; MainActivity's showcase is
     * mended by another helper, so the test starts BillActivity with exactly the Intent that tile builds.
     */
    private fun openPayWithId(): Pair<BillActivity, BillServiceFragment> {
        // The "page" extra "1" selects the pay-with-id page, the same Intent the main screen's
        // tile builds.
        val intent = Intent(RuntimeEnvironment.getApplication(), BillActivity::class.java).putExtra("page", "1")
        val activity = AppRun.start(BillActivity::class.java, intent)
        // single() fails the test unless exactly one BillServiceFragment is attached.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BillServiceFragment>().single()
        return activity to fragment
    }

    private fun inquire(fragment: BillServiceFragment, billId: String, paymentId: String) {
        val view = fragment.requireView()
        view.findViewById<EditText>(R.id.etBillId).setText(billId)
        view.findViewById<EditText>(R.id.etPayId).setText(paymentId)
        view.findViewById<View>(R.id.btnInquiry).performClick()
    }

    private fun rows(fragment: BillServiceFragment): RecyclerView = fragment.requireView().findViewById(R.id.rv)

    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()


    @Test
    fun aBillInquiredByItsIdsIsPaidFromTheWallet() {
        val phone = "09121120001"
        AppRun.signIn(phone)
        topUp(phone, 50_000)
        // Ids built by the Bills helpers, so the inquiry returns a known bill whose payment id
        // carries 120_000 rial.
        val billId = Bills.billIdFor("1234567", "12", 2)
        val paymentId = Bills.paymentIdFor(billId, 120_000)

        val (activity, fragment) = openPayWithId()
        inquire(fragment, billId, paymentId)
        // childCount counts laid-out rows, and this inquiry should add exactly one.
        assertTrue(AppRun.idleUntil({ rows(fragment).childCount == 1 }))
        AppRun.show(activity, "bill-1-inquired")
        val row = rows(fragment).getChildAt(0)
        val rowTexts = AppRun.allViews(row).filterIsInstance<android.widget.TextView>().map { it.text.toString() }
        // The row shows the 120_000 rial as 12,000, a tenth, so commas are stripped before
        // comparing with "12000". The assertion message lists the texts found.
        assertTrue(rowTexts.toString(), rowTexts.any { it.replace(",", "") == "12000" } && "Electricity bill" in rowTexts)

        row.findViewById<View>(R.id.btnBuy).performClick()
        // payFromWallet returns the payment sheet's view, which is kept to tell it apart from the
        // result dialog later.
        val sheet = AppRun.payFromWallet()

        // Example: 500_000 rial of credit minus the 120_000 rial bill leaves 380_000.
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial(phone) == 500_000L - 120_000L }))
        val tx = AppRun.server.transactionsOf(phone).last()
        assertEquals("success", tx.status)
        assertEquals("wallet", tx.paymentMethod)
        // The result is the first showing dialog whose decor view is not the payment sheet's.
        assertTrue(AppRun.idleUntil({ latestDialog()?.isShowing == true && latestDialog()!!.window!!.decorView != sheet }))
        val result = AppRun.texts(latestDialog()!!.window!!.decorView)
        println("== bill-3-result: " + result.joinToString(" | "))
        // The result dialog must show the tracking code of the server's newest transaction for
        // this user.
        assertTrue(result.toString(), result.any { it.contains(tx.trackingCode!!) })
    }

    @Test
    fun emptyIdsAreRefusedWithTheAppsMessage() {
        AppRun.signIn("09121120002")
        val (activity, fragment) = openPayWithId()
        val billId = fragment.requireView().findViewById<EditText>(R.id.etBillId)
        val paymentId = fragment.requireView().findViewById<EditText>(R.id.etPayId)

        inquire(fragment, "", "")
        // An empty bill id is rejected with an error on its field. Then a valid bill id with an
        // empty payment id puts the error on the second field.
        assertEquals(activity.getString(R.string.invalid_input), billId.error?.toString())
        inquire(fragment, Bills.billIdFor("1234567", "12", 2), "")
        assertEquals(activity.getString(R.string.invalid_input), paymentId.error?.toString())
        AppRun.idleUntil(millis = 300)
        // After the pause no row has appeared, so neither rejected input produced an inquiry
        // result.
        assertEquals(0, rows(fragment).childCount)
    }

    @Test
    fun aBillTriedThroughTheGatewayStaysUnpaidWhenTheUserComesBack() {
        val phone = "09121120003"
        AppRun.signIn(phone)
        topUp(phone, 50_000)
        val billId = Bills.billIdFor("7654321", "13", 2)
        val (activity, fragment) = openPayWithId()
        inquire(fragment, billId, Bills.paymentIdFor(billId, 90_000))
        assertTrue(AppRun.idleUntil({ rows(fragment).childCount == 1 }))
        rows(fragment).getChildAt(0).findViewById<View>(R.id.btnBuy).performClick()
        // Returns the payment-way view marked as an online gateway in the showing dialog. It
        // returns null when no dialog is showing, none matches, or more than one does.
        fun online() = latestDialog()?.takeIf { it.isShowing }?.let { AppRun.allViews(it.window!!.decorView) }.orEmpty()
            .filterIsInstance<PurchaseDetailBottomSheet.PayWayView>().singleOrNull { it.paymentGetWayModel?.paymentGateway?.isOnlineGateway == true }
        assertTrue(AppRun.idleUntil({ online() != null }))
        val sheet = latestDialog()!!
        online()!!.performClick()
        // The sheet is kept before the tap because the confirm button belongs to it, and later
        // dialogs are compared against it.
        sheet.findViewById<View>(R.id.confirmButton).performClick()
        // the gateway opens outside the app; the user comes back without paying
        val gateway = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, gateway.action)
        val tx = AppRun.server.transactionsOf(phone).last()
        assertTrue(gateway.dataString!!.endsWith("gateway/${tx.token}"))
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Pausing and resuming the activity plays the user coming back from the browser, and the
        // resume is what brings up the result dialog checked next.
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnResume(activity)
        assertTrue(AppRun.idleUntil({ latestDialog()?.isShowing == true && latestDialog() != sheet }))
        val result = AppRun.texts(latestDialog()!!.window!!.decorView)
        println("== bill-gateway-result: " + result.joinToString(" | "))
        assertTrue(result.toString(), activity.getString(R.string.bill_payment) in result)
        // The server still holds the transaction as pending and the balance at the full 500_000
        // rial, so nothing was charged.
        assertEquals("pending", tx.status)
        assertEquals(500_000L, AppRun.server.balanceRial(phone))
    }

    /** The fines screen, from the main screen's "Traffic fines" banner (a server element linking to it), and its barcode tab. */
    private fun openFines(): Pair<BillFinesActivity, SelnoRelFragment> {
        // The fines screen is reached through the main screen's banner that links to
        // "bills/fines"; the cast fails if the banner leads elsewhere.
        val fines = AppRun.openBanner(AppRun.mainScreen(), "bills/fines") as BillFinesActivity
        val tab = fines.supportFragmentManager.fragments.filterIsInstance<SelnoRelFragment>().single()
        // check throws IllegalStateException, not an assertion error, if the tab never shows.
        check(AppRun.idleUntil({ tab.view?.isShown == true }))
        return fines to tab
    }

    private fun inquireFines(tab: SelnoRelFragment, barcode: String): RecyclerView {
        // The barcode field is the tab's first CustomEditText, and the inquiry button is the
        // MaterialButton with the rialIcon_inquiry text. Both are found by walking the tab's
        // views.
        AppRun.allViews(tab.requireView()).filterIsInstance<CustomEditText>().first().setText(barcode)
        AppRun.allViews(tab.requireView()).filterIsInstance<MaterialButton>().first { it.text == tab.getString(R.string.rialIcon_inquiry) }.performClick()
        // Returns the tab's first RecyclerView, which the inquiry fills with one row per unpaid
        // fine.
        return AppRun.allViews(tab.requireView()).filterIsInstance<RecyclerView>().first()
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun finesOfABarcodeAreInquiredAndOneIsPaidFromTheWallet() {
        val phone = "09121120004"
        AppRun.signIn(phone)
        topUp(phone, 300_000)
        val barcode = "1234567891"
        // The data layer is asked first, so the test knows the two fines and their prices before
        // the screen shows them.
        val tickets = dataManager.getTicketBill(barcode).await().data!!.info!!.tickets
        assertEquals(2, tickets.size)
        val (fines, tab) = openFines()
        val rows = inquireFines(tab, barcode)
        assertTrue(AppRun.idleUntil({ rows.childCount == 2 }))
        AppRun.show(fines, "fines-tickets")
        assertTrue(AppRun.texts(fines).containsAll(listOf("12-345-67", "Fine 1 of 12-345-67", "Fine 2 of 12-345-67")))
        rows.getChildAt(0).findViewById<View>(R.id.btnBuy).performClick()
        AppRun.payFromWallet()
        // Example: topUp(300_000) gives 3_000_000 rial, and paying row 0 takes off
        // tickets[0].priceRial.
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial(phone) == 3_000_000L - tickets[0].priceRial }))
        val tx = AppRun.server.transactionsOf(phone).last()
        assertEquals("success" to "wallet", tx.status to tx.paymentMethod)
        // asked again, the barcode has one unpaid fine left
        assertEquals(listOf(tickets[1].billId), dataManager.getTicketBill(barcode).await().data!!.info!!.tickets.map { it.billId })
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun aFinesDetailsStayClosedUntilItsArrowIsTapped() {
        AppRun.signIn("09121120006")
        val rows = inquireFines(openFines().second, "7777000011")
        assertTrue(AppRun.idleUntil({ rows.childCount == 1 }))
        val row = rows.getChildAt(0)
        val details = row.findViewById<View>(R.id.rvInfo)
        // The details view is looked up once and stays the same object, and it is not shown until
        // the arrow is tapped.
        assertFalse(details.isShown)
        row.findViewById<View>(R.id.ivArrow).performClick()
        // The wait is raised to three seconds, and the expanded row must also carry the label text
        // named in the condition.
        assertTrue(AppRun.idleUntil({ details.isShown && "شناسه قبض" in AppRun.texts(row) }, millis = 3_000))
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun aFinesBarcodeSavedFromTheFinesTabIsOfferedThereAgain() {
        AppRun.signIn("09121120005")
        val (fines, tab) = openFines()
        val barcodeField = AppRun.allViews(tab.requireView()).filterIsInstance<CustomEditText>().first()
        barcodeField.setText("1234567891")
        // with a barcode typed, the field's left icon opens the save screen for it (type "ticket")
        AppRun.field<View>(barcodeField, "leftIconView").performClick()
        val addBill = AppRun.follow(fines) as AddBillActivity
        // The save screen opens with the typed barcode already in etBillId.
        assertEquals("1234567891", AppRun.field<CustomEditText>(addBill, "etBillId").text)
        AppRun.field<CustomEditText>(addBill, "etInputBillTitle").setText("My car")
        AppRun.field<View>(addBill, "btnSubmit").performClick()
        // getBills is awaited on each poll until the server lists the one saved item.
        assertTrue(AppRun.idleUntil({ dataManager.getBills().await().data?.items?.size == 1 }))
        val saved = dataManager.getBills().await().data!!.items!!.single()
        // The server keeps the barcode with type "ticket", the typed title, and the barcode as
        // subtitle.
        assertEquals(listOf("ticket", "My car", "1234567891"), listOf(saved.type, saved.title, saved.subtitle))
        // the next time the user opens the fines tab, its field offers the saved barcode and a pick fills it in
        val barcodeAgain = AppRun.allViews(openFines().second.requireView()).filterIsInstance<CustomEditText>().first()
        // The application's latest ListPopupWindow, or null until one is showing.
        fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow?.takeIf { it.isShowing }
        // The click sits inside the condition, so it repeats on each poll until a popup shows.
        assertTrue(AppRun.idleUntil({ barcodeAgain.editText.performClick(); popup() != null }))
        val list = popup()!!.listView!!
        // Each entry reads as the title, a dash, then the barcode.
        assertEquals("My car - 1234567891", list.adapter.getItem(0))
        list.performItemClick(null, 0, 0)
        // Picking entry 0 puts only the barcode into the field.
        assertEquals("1234567891", barcodeAgain.text)
    }
}
