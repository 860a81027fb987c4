package ir.mimelin.android

import ir.mimelin.android.ui.wallet.wallet.view.WalletActivity
import ir.mimelin.android.ui.wallet.withdrawal.view.WithdrawalActivity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import directcharge.DirectChargeFragment
import app.charge.ui.ChargeTabsFragment
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import ir.mimelin.android.ui.vitrin.myItems.recentPayment.view.RecentPaymentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity
import ir.mimelin.android.widget.CustomEditText
import org.robolectric.Robolectric

/** The wallet: balance and transactions, add credit through the gateway, withdraw to an IBAN (from the income tab), recent payments. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** Two wallet top-ups paid at the gateway, as the stand-in's gateway confirms them. */
    private fun topUps(phone: String, vararg toman: Long) {
        val dataManager = Base.getInstance().dataManager
        for (t in toman) {
            val token = dataManager.addCredit(t.toString()).await().data!!.token!!
            AppRun.server.confirmGatewayPayment(token)
        }
    }

    @Test
    fun theWalletShowsTheBalanceAndTheTopUps() {
        AppRun.signIn("09121110001")
        topUps("09121110001", 20_000, 30_000)
        // MainShowcaseFragment.openWallet starts the wallet with this Intent (the main screen is mended elsewhere).
        val wallet = AppRun.start(WalletActivity::class.java)
        AppRun.idleUntil({ AppRun.texts(wallet).any { it.contains("50,000") } })
        AppRun.show(wallet, "wallet-1")
        val texts = AppRun.texts(wallet)
        assertTrue(texts.toString(), texts.any { it.contains("50,000") })
    }

    @Test
    fun addCreditPaysAtTheGatewayAndTheBalanceGrowsOnlyWhenPaid() {
        AppRun.signIn("09121110002")
        val wallet = AppRun.start(WalletActivity::class.java)
        AppRun.idleUntil({ AppRun.texts(wallet).any { it.contains(wallet.getString(R.string.tomman)) } })
        click(wallet.window.decorView, wallet.getString(R.string.increase))
        // the add-credit sheet: 25,000 toman typed, then pay
        val sheet = ShadowDialog.getLatestDialog()
        find<EditText>(sheet.window!!.decorView).first().setText("25000")
        click(sheet.window!!.decorView, wallet.getString(R.string.pay))
        // the invoice sheet: the online gateway chosen, then confirmed
        check(AppRun.idleUntil({ ShadowDialog.getLatestDialog() !== sheet && ShadowDialog.getLatestDialog()?.isShowing == true }))
        val invoice = ShadowDialog.getLatestDialog()
        val gateways = invoice.findViewById<RecyclerView>(R.id.itemsList)
        AppRun.idleUntil({ gateways.childCount > 0 })
        gateways.getChildAt(gateways.childCount - 1).performClick()
        invoice.findViewById<View>(R.id.confirmButton).performClick()
        AppRun.idleUntil({ shadowOf(wallet).peekNextStartedActivity() != null })
        val browser = shadowOf(wallet).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        val token = browser.data!!.lastPathSegment!!
        // the gateway answers unpaid until the test sets it paid
        assertEquals(0L, AppRun.server.balanceRial("09121110002"))
        assertTrue(AppRun.server.confirmGatewayPayment(token))
        assertEquals(250_000L, AppRun.server.balanceRial("09121110002"))
        val again = AppRun.start(WalletActivity::class.java)
        assertTrue(AppRun.idleUntil({ AppRun.texts(again).any { it.contains("25,000") } }))
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun takeIncomeWithdrawsToAnIbanAddedOnTheWayRefusingMoreThanTheBalance() {
        val phone = "09121110003"
        AppRun.signIn(phone)
        topUps(phone, 20_000)
        // the main screen's income tab, its earn-income page and the take-income button
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java))
        check(AppRun.idleUntil({ find<BottomNavigationView>(main.window.decorView).isNotEmpty() }))
        find<BottomNavigationView>(main.window.decorView).single().selectedItemId = R.id.nav_formats
        check(AppRun.idleUntil({ find<ViewPager2>(main.window.decorView).isNotEmpty() }))
        find<ViewPager2>(main.window.decorView).single().setCurrentItem(1, false)
        check(AppRun.idleUntil({ main.findViewById<View>(R.id.btnTakeIncome)?.isShown == true }))
        main.findViewById<View>(R.id.btnTakeIncome).performClick()
        check(AppRun.idleUntil({ shadowOf(main).peekNextStartedActivity() != null }))
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WithdrawalActivity::class.java.name, started.component!!.className)
        val withdrawal = Robolectric.buildActivity(WithdrawalActivity::class.java, started).setup()
        val screen = withdrawal.get()
        // the wallet's balance, in toman
        val balance = "20,000  " + screen.getString(R.string.toman)
        check(AppRun.idleUntil({ balance in AppRun.texts(screen) })) { AppRun.texts(screen).toString() }
        val (ibanField, amountField) = find<EditText>(screen.window.decorView).filter { it.isShown }
        fun ibanList(rows: Int): RecyclerView {
            ibanField.clearFocus()
            ibanField.requestFocus()
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.ibanRv)
            check(AppRun.idleUntil({ list.childCount == rows })) { list.childCount.toString() }
            return list
        }
        // no IBAN yet: the list's one row adds one
        tap(ibanList(1).getChildAt(0))
        val add = AppRun.follow(screen) as AddShebaActivity
        add.findViewById<EditText>(R.id.etFirstName).setText("Ali")
        add.findViewById<EditText>(R.id.etLastName).setText("Rezaei")
        // a wrong check number is refused, nothing is saved
        add.findViewById<CustomEditText>(R.id.etNumber).setText("170120000000001234567890")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(AppRun.idleUntil({ add.getString(R.string.error_invalid_sheba_number) in AppRun.texts(add) }))
        assertTrue(AppRun.server.money.ibans.values.flatten().none { it.iban.endsWith("1234567890") })
        val iban = "IR160120000000001234567890"
        add.findViewById<CustomEditText>(R.id.etNumber).setText(iban.drop(2))
        add.findViewById<View>(R.id.btnSubmit).performClick()
        check(AppRun.idleUntil({ add.isFinishing }))
        // back on the withdrawal screen, the new IBAN is listed and picked
        withdrawal.pause().resume()
        AppRun.idleUntil(millis = 500)
        val list = ibanList(2)
        assertTrue(AppRun.texts(list).toString(), "MELLAT - Ali Rezaei" in AppRun.texts(list))
        tap(list.getChildAt(0))
        assertEquals(iban, ibanField.text.toString())
        // the field keeps its focus: a tap on it opens the list again
        ibanField.performClick()
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog().isShowing }))
        tap(list.getChildAt(0))
        // more than the balance: refused with the app's message, nothing sent
        amountField.setText("30000")
        click(screen.window.decorView, screen.getString(R.string.continue_))
        assertTrue(AppRun.texts(screen).contains(screen.getString(R.string.not_enough_ballance)))
        assertEquals(200_000L, AppRun.server.balanceRial(phone))
        // part of it: confirmed, paid out, the balance drops
        amountField.setText("15000")
        click(screen.window.decorView, screen.getString(R.string.continue_))
        val confirm = ShadowDialog.getLatestDialog()
        find<Button>(confirm.window!!.decorView).first { it.isShown }.performClick()
        check(AppRun.idleUntil({ AppRun.server.balanceRial(phone) == 50_000L })) { AppRun.server.balanceRial(phone).toString() }
        assertTrue(AppRun.server.transactionsOf(phone).any { it.type == "withdrawal" && it.amountRial == 150_000L && it.title.endsWith(iban) })
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun aChargeRepeatedFromItsReceiptIsPaidAgainAndRecentPaymentsListTheUsersPayments() {
        val phone = "09121110004"
        AppRun.signIn(phone)
        topUps(phone, 20_000)
        // a wallet payment: a 5,000 toman charge from the charge tile's page (the Intent its tile builds)
        val charge = AppRun.start(MobileNetAndChargeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MobileNetAndChargeActivity::class.java).putExtra("page", "0"))
        fun page() = charge.supportFragmentManager.fragments.filterIsInstance<ChargeTabsFragment>().firstOrNull()?.childFragmentManager?.findFragmentByTag("directChargeFragment")
        AppRun.idleUntil({ page()?.view != null })
        val direct = page() as DirectChargeFragment
        direct.etPhone.editText.setText("09351234567")
        AppRun.idleUntil({ direct.priceChips.findViewWithTag<View>(5_000) != null })
        direct.priceChips.findViewWithTag<View>(5_000).performClick()
        direct.btnPay.performClick()
        val invoice = AppRun.payFromWallet()
        // the invoice's wallet row: the balance in toman
        val balance = AppRun.allViews(invoice).filter { it.id == R.id.orderAmount }.map { (it as TextView).text.toString() }
        assertTrue(balance.toString(), "20,000 " + charge.getString(R.string.toman) in balance)
        check(AppRun.idleUntil({ AppRun.server.balanceRial(phone) == 150_000L }))
        // its receipt's repeat (BaseActivity.onRepeat) buys the same top-up again, paid from the wallet
        fun receipt() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.window!!.decorView !== invoice }
            ?.let { AppRun.allViews(it.window!!.decorView) }?.firstOrNull { it.id == R.id.ll_repeat && it.hasOnClickListeners() }
        // the row shows its word and takes a tap
        check(AppRun.idleUntil({ receipt()?.let { it.isShown && it.height > 0 && charge.getString(R.string.repeat_transaction) in AppRun.texts(it) } == true }))
        AppRun.show(charge, "charge-receipt", ShadowDialog.getLatestDialog()!!.window!!.decorView)
        receipt()!!.performClick()
        AppRun.payFromWallet()
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial(phone) == 100_000L }))
        assertEquals(2, AppRun.server.transactionsOf(phone).count { it.title == "IRANCELL top-up 09351234567" && it.status == "success" })
        // the main screen's "Recent payments" banner: a server element whose link the manifest sends to the screen
        val recent = AppRun.openBanner(AppRun.mainScreen(), "recentPayments")
        assertTrue(recent is RecentPaymentActivity)
        // the top-up and both charges, newest first
        val paid = AppRun.server.transactionsOf(phone).filter { it.status == "success" }.map { it.title }.reversed()
        assertTrue(AppRun.idleUntil({ AppRun.texts(recent).filter { it in paid } == paid }))
        AppRun.show(recent, "recent-payments")
        // the wallet lists the payments made from it beside the top-up, in toman
        val wallet = AppRun.start(WalletActivity::class.java)
        val toman = wallet.getString(R.string.toman)
        assertTrue(AppRun.texts(wallet).toString(), AppRun.idleUntil({ AppRun.texts(wallet).count { it == "5,000 $toman" } == 2 }))
        assertTrue("20,000 $toman" in AppRun.texts(wallet))
    }

    private fun tap(v: View) = AppRun.fingerTap(v.parent as View, v)

    private inline fun <reified T : View> find(root: View): List<T> = AppRun.allViews(root).filterIsInstance<T>()

    private fun click(root: View, text: String) {
        find<TextView>(root).first { it.text.toString() == text && it.isShown }.performClick()
        AppRun.idleUntil(millis = 500)
    }
}
