package ir.mimelin.android

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.PriceFormatter
import backend.Bills
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The main screen's Tracker tab: the user's transactions, newest first, each opening its receipt, filtered on its sheet; pinned ones above. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class TrackerTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    private val dataManager get() = Base.getInstance().dataManager


    /** The signed-in user's main screen with its Tracker tab chosen on the bottom bar. */
    private fun openTracker(main: Activity = AppRun.mainScreen()): Activity {
        AppRun.allViews(main.window.decorView).filterIsInstance<BottomNavigationView>().single().selectedItemId = R.id.nav_tracker
        AppRun.idleUntil(millis = 500)
        return main
    }

    @Test
    fun theTabListsTheWalletPaymentsNewestFirstAndARowOpensItsReceipt() {
        val phone = "09121250001"
        signInWithWallet(phone, 50_000)
        // a bill, then a top-up, both paid from the wallet
        payBill("2345678", 2, 120_000)
        val topUp = dataManager.mobileTopup(mapOf("mobile" to "09351234567", "amountRial" to "50000")).await()
        dataManager.payWithCredit(topUp.data!!.token!!).await()
        val (creditTx, billTx, topUpTx) = AppRun.server.transactionsOf(phone)
        assertEquals(500_000L - 120_000L - 50_000L, AppRun.server.balanceRial(phone))

        val main = openTracker()
        check(AppRun.idleUntil({ AppRun.texts(main).containsAll(listOf(topUpTx.title, billTx.title)) })) { AppRun.texts(main).toString() }
        AppRun.show(main, "tracker")
        // newest first: the top-up, the bill, then the wallet's own top-up at the gateway
        val titles = AppRun.texts(main).filter { it in listOf(creditTx.title, billTx.title, topUpTx.title) }
        assertEquals(listOf(topUpTx.title, billTx.title, creditTx.title), titles)
        // each row with its amount
        for (tx in listOf(topUpTx, billTx))
            assertTrue(main.getString(R.string.value_toman_2, PriceFormatter.format(tx.amountRial / 10)) in AppRun.texts(row(main, tx.title)))

        // the top-up's row opens its receipt: its transaction id and phone number
        tapRow(main, topUpTx.title)
        check(AppRun.idleUntil({ receipt()?.let { topUpTx.identifier in AppRun.texts(it) } == true })) { receipt()?.let(AppRun::texts).toString() }
        assertTrue("09351234567" in AppRun.texts(receipt()!!))
        // pinned from the receipt, it shows above the list the next time the tab opens
        // (the sheet's rows hold views of that id too; the sheet's own has the listener)
        AppRun.allViews(receipt()!!).first { it.id == R.id.ll_toggle && it.hasOnClickListeners() }.performClick()
        check(AppRun.idleUntil({ AppRun.server.wasRequested("POST", "user/shortcuts") }))
        AppRun.allViews(main.window.decorView).filterIsInstance<BottomNavigationView>().single().selectedItemId = R.id.nav_showcase
        AppRun.idleUntil(millis = 500)
        openTracker(main)
        assertTrue(AppRun.idleUntil({ AppRun.texts(main).count { it == topUpTx.title } == 2 }))
        // the toolbar's filter sheet: failed ones only, and these were all paid
        AppRun.allViews(main.window.decorView).filterIsInstance<MaterialButton>().first { it.isShown && it.hasOnClickListeners() }.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.radFilter).performClick()
        sheet.findViewById<View>(R.id.selectBtn).performClick()
        assertTrue(AppRun.idleUntil({ main.getString(R.string.empty_state_transaction) in AppRun.texts(main) }))
        assertTrue(billTx.title !in AppRun.texts(main))
        // a tap on the shortcut (above the list) asks for the same top-up again: its payment sheet with the number and amount
        tapRow(main, topUpTx.title)
        check(AppRun.idleUntil({ AppRun.server.transactionsOf(phone).size == 4 }))
        val again = AppRun.server.transactionsOf(phone).last()
        assertEquals(listOf(topUpTx.type, topUpTx.title, topUpTx.amountRial), listOf(again.type, again.title, again.amountRial))
        assertTrue(AppRun.idleUntil({ receipt()?.let { AppRun.texts(it).containsAll(listOf("09351234567", "5,000")) } == true }))
    }

    @Test
    fun aWalletTopUpAndADonationOpenTheirReceiptsAndAPaidBillIsSavedFromItsReceipt() {
        val phone = "09121250004"
        signInWithWallet(phone, 12_000)
        dataManager.payWithCredit(dataManager.donateToCharity("3500", "ch-1").await().data!!.token!!).await()
        val billId = payBill("3456789", 3, 64_000)
        val (creditTx, donationTx, billTx) = AppRun.server.transactionsOf(phone)
        val main = openTracker()
        check(AppRun.idleUntil({ billTx.title in AppRun.texts(main) })) { AppRun.texts(main).toString() }
        // each row's own receipt: the top-up's says the credit was added, the donation's who it went to and how it was paid
        for ((tx, words) in listOf(creditTx to main.getString(R.string.new_buy_success_addCredit_message), donationTx to "Wallet")) {
            tapRow(main, tx.title)
            check(AppRun.idleUntil({ receipt()?.let { AppRun.texts(it).containsAll(listOf(PriceFormatter.format(tx.amountRial / 10), words)) } == true })) { receipt()?.let(AppRun::texts).toString() }
            ShadowDialog.getLatestDialog().dismiss()
        }
        // the paid bill's receipt saves it: the add-bill screen with its type and id, then My bills
        tapRow(main, billTx.title)
        check(AppRun.idleUntil({ receipt()?.findViewById<View>(R.id.saveBillButton)?.isShown == true }))
        assertTrue("Gas bill, 6,400 toman" in AppRun.texts(receipt()!!))
        receipt()!!.findViewById<View>(R.id.saveBillButton).performClick()
        val addBill = AppRun.follow(main)
        assertEquals(billId, AppRun.field<CustomEditText>(addBill, "etBillId").text)
        AppRun.field<CustomEditText>(addBill, "etInputBillTitle").setText("Home gas")
        AppRun.field<View>(addBill, "btnSubmit").performClick()
        assertTrue(AppRun.idleUntil({ dataManager.getBills().await().data?.items?.singleOrNull()?.let { it.type to it.subtitle } == ("gas" to billId) }))
    }

    @Test
    fun aUserWithNoTransactionsSeesTheEmptyState() {
        AppRun.signIn("09121250002")
        val main = openTracker()
        assertTrue(AppRun.idleUntil({ main.getString(R.string.empty_state_transaction) in AppRun.texts(main) }))
        AppRun.show(main, "tracker-empty")
    }

    @Test
    fun theNextPageComesWhenTheListReachesItsEnd() {
        val phone = "09121250003"
        AppRun.signIn(phone)
        // eleven wallet top-ups asked for (not paid): a page of ten and one more
        for (toman in 1_000L..1_010L) dataManager.addCredit(toman.toString()).await()
        val title = AppRun.server.transactionsOf(phone).first().title
        val main = openTracker()
        check(AppRun.idleUntil({ title in AppRun.texts(main) })) { AppRun.texts(main).toString() }
        val list = row(main, title).parent as RecyclerView
        val oldest = main.getString(R.string.value_toman_2, PriceFormatter.format(1_000L))
        assertTrue(AppRun.idleUntil({ list.scrollToPosition(list.adapter!!.itemCount - 1); oldest in AppRun.texts(main) }))
        assertEquals(11, list.adapter!!.itemCount)
    }

    /** Signs [phone] in with [toman] added to the wallet at the gateway. */
    private fun signInWithWallet(phone: String, toman: Long) {
        AppRun.signIn(phone)
        val credit = dataManager.addCredit(toman.toString()).await()
        assertTrue(AppRun.server.confirmGatewayPayment(credit.data!!.token!!))
    }

    /** Pays a bill of [rial] (file [file], type [typeId]) from the wallet; its bill id. */
    private fun payBill(file: String, typeId: Int, rial: Long): String {
        val billId = Bills.billIdFor(file, "12", typeId)
        val bill = dataManager.payUtilityBill(mapOf("billId" to billId, "paymentId" to Bills.paymentIdFor(billId, rial))).await()
        dataManager.payWithCredit(bill.data!!.token!!).await()
        return billId
    }

    /** The showing sheet (a receipt, a payment). */
    private fun receipt() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    /** The list row that shows [text]. */
    private fun row(activity: Activity, text: String): View {
        var row = AppRun.allViews(activity.window.decorView).first { it is android.widget.TextView && it.isShown && it.text.toString() == text }
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** A finger's tap on the list row that shows [text]. */
    private fun tapRow(activity: Activity, text: String) {
        val row = row(activity, text)
        AppRun.fingerTap(row.parent as RecyclerView, row)
    }
}
