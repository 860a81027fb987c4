/*
 * Drives the mobile charge and internet-package screens in Robolectric against AppRun.server and
 * checks what the server recorded. Each test signs in and usually funds the wallet with fund. It
 * then works the direct-charge page or the phone-number page, pays with AppRun.payFromWallet and
 * compares balances, transactions and the result dialog's texts. topUp chains directCharge, a chip
 * tap, the pay button and the result dialog, so several top-ups in one test each open a fresh
 * activity.
 */
package ir.mimelin.android

import app.ui.layout.ProfitSettings
import androidx.viewpager2.widget.ViewPager2
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.flight.model.Operator
import directcharge.DirectChargeFragment
import app.charge.ui.ChargeTabsFragment
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import phonenumber.PhoneNumberFragment
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChargeTest {
    companion object {
        /**
         * Only reads AppRun.server, so whatever that access sets up happens once, before any test
         * of the class starts an activity.
         */
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** The Intent the showcase's "charge" (page 0) / "internet" (page 1) tile builds; MainActivity's showcase is mended by another helper. */
    private fun tile(page: String) = Intent(RuntimeEnvironment.getApplication(), MobileNetAndChargeActivity::class.java).putExtra("page", page)

    /**
     * Walks the tree depth-first and appends each non-blank TextView text in child order, with one
     * list shared through the recursion; EditText is a TextView, so typed numbers are collected
     * too.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /** Wallet credit, added as the app adds it (transaction/credit/add), paid at the gateway by this test's own call. */
    private fun fund(toman: Long) {
        // 100,000 toman becomes 1,000,000 rial, the figure the balance checks below subtract from.
        val token = Base.getInstance().dataManager.addCredit(toman.toString()).await().data!!.token!!
        AppRun.server.confirmGatewayPayment(token)
    }


    /** Opens the charge tile's direct-charge page. */
    private fun directCharge(): DirectChargeFragment {
        val a = AppRun.start(MobileNetAndChargeActivity::class.java, tile("0"))
        // the charge tab's pages are its own child fragments
        fun page() = a.supportFragmentManager.fragments.filterIsInstance<ChargeTabsFragment>().firstOrNull()?.childFragmentManager?.findFragmentByTag("directChargeFragment")
        // The wait's result is not checked; if the page never gets a view, the cast on the next
        // line fails instead.
        AppRun.idleUntil({ page()?.view != null })
        return page() as DirectChargeFragment
    }

    /** Tops up [number] with the [toman] chip on the direct-charge page, paid from the wallet; the result sheet's texts. */
    private fun topUp(number: String, toman: Int): List<String> {
        val direct = directCharge()
        direct.etPhone.editText.setText(number)
        // Chips are looked up by a tag equal to the toman amount; findViewWithTag compares with
        // equals, so the boxed Int 5_000 matches an Integer tag of the same value.
        AppRun.idleUntil({ direct.priceChips.findViewWithTag<View>(toman) != null })
        direct.priceChips.findViewWithTag<View>(toman).performClick()
        direct.btnPay.performClick()
        // The returned view is the payment sheet, which must already show the number before the
        // later result dialog replaces it as the latest dialog.
        val sheet = AppRun.payFromWallet()
        assertTrue(texts(sheet).contains(number))
        // The result sheet (not the progress dialog shown while paying) shows the number.
        assertTrue(AppRun.idleUntil({ result(sheet).contains(number) }))
        // result skips the dialog whose decor view is the payment sheet, so only the next dialog's
        // texts count.
        return result(sheet).also { println("== result: $it") }
    }

    /** The texts of the dialog shown after [sheet], if any. */
    private fun result(sheet: View): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.window!!.decorView != sheet }?.let { texts(it.window!!.decorView) }.orEmpty()

    @Test
    fun topsUpTwoNumbersOfTwoOperatorsFromTheWallet() {
        AppRun.signIn("09121111111")
        fund(100_000)
        val results = listOf(topUp("09351234567", 5_000), topUp("09191234567", 10_000))
        // The 5,000 and 10,000 toman chips cost 50,000 and 100,000 rial.
        assertEquals(1_000_000L - 50_000L - 100_000L, AppRun.server.balanceRial("09121111111"))
        val txs = AppRun.server.transactionsOf("09121111111").filter { it.type == "topUp" }
        // The operator follows each number's prefix: Irancell (0935), MCI (0919).
        assertEquals(listOf("IRANCELL top-up 09351234567", "MCI top-up 09191234567"), txs.map { it.title })
        assertEquals(listOf(50_000L, 100_000L), txs.map { it.amountRial })
        assertTrue(txs.all { it.status == "success" && it.paymentMethod == "wallet" })
        // Transactions and results are paired in call order, so the first top-up's dialog must
        // carry the first topUp transaction's identifier.
        txs.zip(results).forEach { (tx, result) -> assertTrue(result.toString(), result.contains(tx.identifier)) }
        assertTrue(results[0].contains("09351234567") && results[1].contains("09191234567"))
    }

    @Test
    fun buysAnInternetPackageOfTheNumbersOperator() {
        AppRun.signIn("09121111113")
        fund(100_000)
        val a = AppRun.start(MobileNetAndChargeActivity::class.java, tile("1"))
        // Only a PhoneNumberFragment that already has a view counts, so the wait ends once the
        // page is laid out.
        fun page() = a.supportFragmentManager.fragments.filterIsInstance<PhoneNumberFragment>().firstOrNull { it.view != null }
        assertTrue(AppRun.idleUntil({ page() != null }))
        val net = page()!!
        net.etPhone.editText.setText("09221234567")
        net.view!!.findViewById<View>(R.id.btnInternetInquiry).performClick()
        assertTrue(AppRun.idleUntil({ net.packagesView.childCount > 0 }))
        val packages = texts(net.packagesView)
        println("== packages: $packages")
        assertEquals(3, packages.size)
        AppRun.allViews(net.packagesView).first { it is TextView && it.text.startsWith("5GB weekly") }.performClick()
        val sheet = AppRun.payFromWallet()
        assertTrue(texts(sheet).contains("09221234567"))
        // 250,000 rial is the 25,000 toman price the 5GB weekly package is paid at.
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial("09121111113") == 1_000_000L - 250_000L }))
        // The newest transaction is taken to be the package purchase, which comes after the wallet
        // credit.
        val tx = AppRun.server.transactionsOf("09121111113").last()
        // The package is the Rightel one (0922), as the stand-in lists packages per operator.
        assertEquals("RIGHTEL 5GB weekly 09221234567", tx.title)
        assertEquals("success", tx.status)
        assertTrue(result(sheet).toString(), AppRun.idleUntil({ result(sheet).contains(tx.identifier) }))
    }

    @Test
    fun aNumberToppedUpIsOfferedAgainAndReused() {
        AppRun.signIn("09121111114")
        fund(100_000)
        topUp("09351234567", 5_000)
        topUp("09191234567", 5_000)
        val direct = directCharge()
        // A lambda, so each call re-reads the favorites list after it is rebuilt.
        val rows = { AppRun.allViews(direct.favoritesView).filterIsInstance<TextView>() }
        assertTrue(texts(direct.favoritesView).toString(), AppRun.idleUntil({ rows().size == 2 }))
        rows().first { it.text.contains("09351234567") }.performClick()
        // The wait's outcome is left to the assertEquals that follows.
        AppRun.idleUntil({ direct.etPhone.getText() == "09351234567" })
        assertEquals("09351234567", direct.etPhone.getText())
        // Picking a saved number also sets the operator group from its prefix, 0935 giving
        // IRANCELL.
        assertEquals(Operator.IRANCELL, direct.rgOperator.selectedOperator)
        // A long tap takes a number off the list.
        rows().first { it.text.contains("09191234567") }.performLongClick()
        assertTrue(AppRun.idleUntil({ rows().map { it.text.toString() } == listOf("09351234567") }))
    }

    @Test
    fun anEmptyNumberIsRefused() {
        AppRun.signIn("09121111112")
        val direct = directCharge()
        AppRun.idleUntil({ direct.priceChips.findViewWithTag<View>(5_000) != null })
        direct.priceChips.findViewWithTag<View>(5_000).performClick()
        direct.btnPay.performClick()
        // With no condition, idleUntil just lets the looper run for 500 ms before the error is
        // read.
        AppRun.idleUntil(millis = 500)
        assertEquals(direct.getString(R.string.error_empty_value), direct.etPhone.error)
        assertEquals(0, AppRun.server.transactionsOf("09121111112").size)
    }

    @Test
    fun withTheDirectTabHiddenTheChargeCodeTabStillHidesTheProfit() {
        AppRun.signIn("09121111115")
        // the direct tab hidden: mobile net is the first tab and charge code the second
        val a = AppRun.start(MobileNetAndChargeActivity::class.java, tile("0").putExtra("hasDirectTab", "false"))
        // Reads the private profitFloatingActionButtonUi field by reflection, so renaming that
        // field breaks this test.
        val profit = (MobileNetAndChargeActivity::class.java.getDeclaredField("profitFloatingActionButtonUi")
            .apply { isAccessible = true }.get(a) as ProfitSettings).root
        AppRun.idleUntil(millis = 500)
        // With the direct tab hidden, index 1 is the charge code tab.
        AppRun.allViews(a.window.decorView).filterIsInstance<ViewPager2>().first().currentItem = 1
        // Either a hidden view or one scaled to zero counts as the profit button being hidden,
        // with up to three seconds allowed.
        assertTrue(AppRun.idleUntil({ !profit.isShown || profit.scaleX == 0f }, millis = 3_000))
    }
}
