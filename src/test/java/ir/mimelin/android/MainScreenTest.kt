/*
 * Runs Robolectric tests of the main screen against the backend reached through AppRun.server. The
 * tests cover a signed-in user's showcase tiles, wallet balance and banner images, the screens
 * that tiles and the wallet row start, bottom-bar tab switching, and the move to sign-in when a
 * logged-out user picks a tab. Most tests first call mainScreenOf, which signs in, tops up the
 * wallet, confirms that payment on the server, follows the landing screen to MainActivity and
 * waits until the balance and showcase are drawn. Each test uses its own phone number, so
 * server-side state such as a balance is checked for that user alone.
 */
package ir.mimelin.android

import api.elements.ElementsRequest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.vitrin.bill.BillActivity
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import ir.mimelin.android.ui.wallet.wallet.view.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The main screen: the bottom bar's tabs and the showcase tab (tiles, wallet row, banners). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class MainScreenTest {
    companion object {
        /**
         * Runs once before this class's tests, so whatever reading AppRun.server sets up exists
         * before the first test.
         */
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** A signed-in user with 25,000 toman in the wallet (a top-up the gateway stand-in was told is paid). */
    private fun mainScreenOf(phone: String): MainActivity {
        AppRun.signIn(phone)
        // The top-up returns an invoice whose token is what the server needs to mark the payment
        // as paid.
        val invoice = Base.getInstance().dataManager.addCredit("25000").await()
        // Without this confirmation the balance stays unpaid, and the wait on the balance text
        // below never succeeds.
        assertTrue(AppRun.server.confirmGatewayPayment(invoice.data!!.token!!))
        // The landing screen passes a signed-in user on to MainActivity; the cast throws if it
        // goes anywhere else.
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java)) as MainActivity
        // Waits for both the formatted balance, which includes its trailing space, and the
        // showcase title, so callers get a fully loaded screen; the result of the wait is not
        // checked here.
        AppRun.idleUntil({ "25,000 " in AppRun.texts(main) && main.getString(R.string.showcase) in AppRun.texts(main) })
        return main
    }

    @Test
    fun aSignedInUserSeesTheTilesWalletBalanceAndBanners() {
        val main = mainScreenOf("09120000201")
        AppRun.show(main, "main-showcase")
        val texts = AppRun.texts(main)
        // The assert message is the tile's own label, so a failure names the missing tile.
        for (tile in listOf(R.string.charge, R.string.internet, R.string.card_to_card, R.string.inquiry_bills, R.string.pay_with_id,
                R.string.car, R.string.trip, R.string.insurance, R.string.charity_invitation, R.string.shop))
            assertTrue(main.getString(tile), main.getString(tile) in texts)
        assertTrue("25,000 " in texts)
        // The server keeps the balance in rial, ten times the toman figure shown: 25,000 × 10 =
        // 250,000.
        assertEquals(250_000L, AppRun.server.balanceRial("09120000201"))
        // The banner slider's and the notice's pictures, as the stand-in's main showcase elements name them.
        assertTrue(AppRun.server.wasRequested("GET", "static/banner-bills.png"))
        assertTrue(AppRun.server.wasRequested("GET", "static/tile-charge.png"))
    }

    @Test
    fun theTilesAndTheWalletRowOpenTheirScreens() {
        val main = mainScreenOf("09120000202")
        // nextStartedActivity removes the intent it returns, so each call sees only the start
        // caused by its own click; the 200 ms idle lets that start be recorded.
        fun opened(click: () -> Unit): Intent { click(); AppRun.idleUntil(millis = 200); return shadowOf(main).nextStartedActivity }
        opened { AppRun.clickText(main, main.getString(R.string.pay_with_id)) }.let {
            assertEquals(BillActivity::class.java.name, it.component!!.className); assertEquals("1", it.getStringExtra("page"))
        }
        opened { AppRun.clickText(main, main.getString(R.string.internet)) }.let {
            assertEquals(MobileNetAndChargeActivity::class.java.name, it.component!!.className); assertEquals("1", it.getStringExtra("page"))
        }
        // The wallet row is found by its balance text rather than by an id.
        opened { AppRun.clickText(main, "25,000 ") }.let { assertEquals(WalletActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun switchingTabsOpensEachTab() {
        val main = mainScreenOf("09120000203")
        // Searches the whole view tree for the bottom bar; the cast throws if none is found.
        val bar = AppRun.allViews(main.window.decorView).firstOrNull { it is BottomNavigationView } as BottomNavigationView
        // The destination is read from the nav controller, not from the bar, so the asserts check
        // which screen is really shown.
        val nav = (main.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController
        assertEquals(R.id.nav_showcase, nav.currentDestination!!.id)
        // Setting selectedItemId goes through the bar's selection listener, as a tap would.
        bar.selectedItemId = R.id.nav_tracker
        AppRun.idleUntil(millis = 500)
        assertEquals(R.id.nav_tracker, nav.currentDestination!!.id)
        bar.selectedItemId = R.id.nav_showcase
        AppRun.idleUntil(millis = 500)
        assertEquals(R.id.nav_showcase, nav.currentDestination!!.id)
        // The shop row turns the showcase to its second page, the shop showcase.
        AppRun.clickText(main, main.getString(R.string.shop))
        // The history label only appears on the shop page, so finding it shows that the page
        // changed.
        assertTrue(AppRun.idleUntil({ main.getString(R.string.history) in AppRun.texts(main) }))
        AppRun.show(main, "main-shop-showcase")
    }

    @Test
    fun aLoggedOutUserIsSentToLogInFromATabThatNeedsAUser() {
        // No sign-in happens in this test before the screen is started.
        val main = AppRun.start(MainActivity::class.java)
        AppRun.idleUntil(millis = 500)
        // Drops the starts made while the screen opened, so the check below sees only the one
        // caused by the tab.
        shadowOf(main).clearNextStartedActivities()
        val bar = AppRun.allViews(main.window.decorView).firstOrNull { it is BottomNavigationView } as BottomNavigationView
        bar.selectedItemId = R.id.nav_tracker
        AppRun.idleUntil(millis = 500)
        assertEquals(AuthActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Besides starting sign-in, the bar falls back to the showcase tab instead of staying on
        // the tracker tab.
        assertEquals(R.id.nav_showcase, bar.selectedItemId)
    }

    @Test
    fun elementsAskedForASectionNameThatSection() {
        // the server filters the elements by the section given in the query
        assertEquals("invitees", ElementsRequest(section = "invitees").toQueryParams()["section"])
    }
}
