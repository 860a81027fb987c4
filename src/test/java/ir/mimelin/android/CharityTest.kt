/*
 * Drives the app's charity screens under Robolectric and checks each user action against the
 * records on the backend reached through AppRun.server. Every flow test starts from
 * charityShowcase, which signs in, funds the wallet and follows the main screen's charity tile
 * into BaseCharityActivity. The later helpers find the screen on top with current and tap views
 * found by their text. Donations, cashback giveaways and recurrent schedules are verified by
 * reading them back from the server by phone number: amounts are typed in toman and stored in
 * rial, so 5_000 toman is checked as 50_000. The last test builds CharityCategoryViewImpl alone in
 * a bare activity.
 */
package ir.mimelin.android

import app.charity.model.Category
import app.charity.view.CharityCategoryViewImpl
import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.cart.summary.StoreItemView
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.vitrin.charities.baseActivity.BaseCharityActivity
import ir.mimelin.android.ui.vitrin.charities.charityStore.CharityStoreFragment
import ir.mimelin.android.ui.vitrin.charities.moreItems.MoreCharityItemsFragment
import ir.mimelin.android.ui.vitrin.charities.profitDonation.ProfitDonationFragment
import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.AddRecurrentFragment
import ir.mimelin.android.ui.vitrin.charities.recurrent.view.RecurrentCharityPaymentFragment
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.widget.CustomEditText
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

/** Charity: the main screen's charity tile, a charity's page, donating from the wallet, and the profit giveaway. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class CharityTest {
    /**
     * Reads AppRun.server once before any of the class's tests, so whatever that access sets up is
     * ready before the first one runs.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** A signed-in user with [toman] in the wallet, on the charity showcase opened from the main screen's tile. */
    private fun charityShowcase(phone: String, toman: Long): BaseCharityActivity {
        // The phone is also the key under which this test later reads the server's transactions,
        // balance, giveaway and schedules.
        AppRun.signIn(phone)
        // Creates a top-up invoice and pays it directly on the server with its token, so the
        // wallet is funded without any gateway screen. For example, 50_000 toman here is the
        // 500_000 rial that the first test's balance check starts from.
        val invoice = Base.getInstance().dataManager.addCredit(toman.toString()).await()
        assertTrue(AppRun.server.confirmGatewayPayment(invoice.data!!.token!!))
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java)) as MainActivity
        // The tile shows only after the main screen has loaded, so waiting first keeps clickText
        // from failing its checkNotNull.
        assertTrue(AppRun.idleUntil({ main.getString(R.string.charity_invitation) in AppRun.texts(main) }))
        clickText(main, main.getString(R.string.charity_invitation))
        val charity = AppRun.follow(main) as BaseCharityActivity
        // A known charity title serves as the sign that the showcase's data has arrived.
        assertTrue(AppRun.idleUntil({ "School builders" in AppRun.texts(charity) }))
        return charity
    }

    /**
     * The activity's primary navigation fragment is its NavHostFragment, and that host's own
     * primary navigation fragment is the page on top. The result may be null, and the cast throws
     * if the primary is not a NavHostFragment.
     */
    private fun current(a: BaseCharityActivity) =
        (a.supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** Opens the charity [title] from the showcase and waits for its page. */
    private fun openCharity(a: BaseCharityActivity, title: String): CharityStoreFragment {
        clickText(a, title)
        // Waits for both the fragment type and the title, since the page can be attached before
        // its data has been bound.
        assertTrue(AppRun.idleUntil({ current(a) is CharityStoreFragment && title in AppRun.texts(a) }))
        return current(a) as CharityStoreFragment
    }

    /**
     * single() throws unless the page has exactly one CustomEditText, so an extra field on the
     * page would break every donation helper.
     */
    private fun amountField(f: CharityStoreFragment) = AppRun.allViews(f.requireView()).filterIsInstance<CustomEditText>().single()

    /** Types [toman] on the charity's page, donates and pays from the wallet in the shared payment sheet. */
    private fun donate(a: BaseCharityActivity, phone: String, title: String, toman: Long) {
        val page = openCharity(a, title)
        amountField(page).setText(toman.toString())
        AppRun.click(a, a.getString(R.string.confirm))
        // Counts the successful charity payments before paying, because earlier donations in the
        // same test stay on record. For the second donation in the first test, paid is 1 and the
        // wait below ends at 2.
        val paid = AppRun.server.transactionsOf(phone).count { it.type == "charity" && it.status == "success" }
        AppRun.payFromWallet()
        // The wallet pays on the stand-in; the app shows no result dialog here.
        assertTrue(AppRun.idleUntil({ AppRun.server.transactionsOf(phone).count { it.type == "charity" && it.status == "success" } == paid + 1 }))
        // Going back to the showcase lets the next donate find the next charity's title; the short
        // idle lets the navigation finish.
        a.onBackPressedDispatcher.onBackPressed()
        AppRun.idleUntil(millis = 300)
    }

    @Test
    fun aUserDonatesToTwoCharitiesFromTheWallet() {
        // Each test uses its own phone number, so server records from tests that share the backend
        // never mix.
        val phone = "09121310001"
        val a = charityShowcase(phone, 50_000)
        AppRun.show(a, "charity-1-showcase")
        donate(a, phone, "Children's hospital fund", 5_000)
        donate(a, phone, "School builders", 2_000)
        val donations = AppRun.server.transactionsOf(phone).filter { it.type == "charity" }
        // The donations come back in the order they were paid, with the hospital fund as ch-1 and
        // School builders as ch-2.
        assertEquals(listOf("ch-1", "ch-2"), donations.map { it.details["charityId"] })
        assertTrue(donations.all { it.status == "success" && it.paymentMethod == "wallet" })
        // 5_000 toman becomes 50_000 rial and 2_000 toman becomes 20_000 rial.
        assertEquals(listOf(50_000L, 20_000L), donations.map { it.amountRial })
        // 50_000 toman topped up is 500_000 rial; minus the 70_000 rial donated, this leaves
        // 430_000.
        assertEquals(500_000L - 70_000L, AppRun.server.balanceRial(phone))
    }

    @Test
    fun theShowcaseRowsAllLinkListsTheCharitiesAndOpensOne() {
        val a = charityShowcase("09121310006", 1_000)
        clickText(a, a.getString(R.string.all))
        assertTrue(AppRun.idleUntil({ current(a) is MoreCharityItemsFragment && "Food bank" in AppRun.texts(a) }))
        AppRun.show(a, "charity-more-items")
        // Only rows attached to the RecyclerView are counted, and the tall screen in @Config gives
        // room for all three. Each row's first text is taken as its title.
        val list = AppRun.allViews(current(a)!!.requireView()).filterIsInstance<RecyclerView>().first()
        assertEquals(listOf("Children's hospital fund", "School builders", "Food bank"),
            (0 until list.childCount).mapNotNull { AppRun.texts(list.getChildAt(it)).firstOrNull() })
        clickText(a, "School builders")
        // Checks the text inside the new fragment's own view, so the same title still showing
        // elsewhere in the window cannot end the wait.
        assertTrue(AppRun.idleUntil({ (current(a) as? CharityStoreFragment)?.view?.let { "School builders" in AppRun.texts(it) } == true }))
    }

    @Test
    fun anEmptyAmountIsRefusedWithTheAppsHint() {
        val phone = "09121310002"
        val a = charityShowcase(phone, 10_000)
        val page = openCharity(a, "Food bank")
        // Confirm is tapped with nothing typed.
        AppRun.click(a, a.getString(R.string.confirm))
        assertTrue(AppRun.idleUntil({ a.getString(R.string.univ_amount_hint) in AppRun.texts(a) }))
        AppRun.show(a, "charity-empty-amount")
        assertEquals("", amountField(page).text)
        assertTrue(AppRun.server.transactionsOf(phone).none { it.type == "charity" })
    }

    @Test
    fun aUserGivesTheirCashbackToACharity() {
        val phone = "09121310003"
        val a = charityShowcase(phone, 1_000)
        openCharity(a, "Food bank")
        // On a charity's page, this button leads to ProfitDonationFragment, whose cards choose
        // where the giveaway goes.
        AppRun.click(a, a.getString(R.string.see_more_store_products))
        assertTrue(AppRun.idleUntil({ current(a) is ProfitDonationFragment && a.getString(R.string.cashback_text) in AppRun.texts(a) }))
        AppRun.show(a, "charity-profit-donation")
        // Reads the fragment's private layout field by reflection; getDeclaredField throws if that
        // field is renamed. The tertiary card's toggle sets the cashback charity.
        val cards = ProfitDonationFragment::class.java.getDeclaredField("layout").apply { isAccessible = true }.get(current(a)) as StoreItemView
        cards.tertiaryBinding.toggleFrame.performClick()
        // Food bank is ch-3 on the server, so the cashback choice is recorded against it.
        assertTrue(AppRun.idleUntil({ AppRun.server.giveawayOf(phone)?.cashbackCharityId == "ch-3" }))
        // Only the cashback target changes; the referral target stays unset.
        assertEquals(null, AppRun.server.giveawayOf(phone)?.referralCharityId)
        // Moved to another charity: the app asks first, and "yes" gives the cashback to that one.
        a.onBackPressedDispatcher.onBackPressed()
        AppRun.idleUntil(millis = 300)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppRun.idleUntil({ "School builders" in AppRun.texts(a) }))
        openCharity(a, "School builders")
        AppRun.click(a, a.getString(R.string.see_more_store_products))
        // Waits until the fragment's profitDonation field is loaded, so the toggle below sees the
        // existing cashback choice and asks for confirmation.
        assertTrue(AppRun.idleUntil({ (current(a) as? ProfitDonationFragment)?.let { AppRun.field<Any?>(it, "profitDonation") } != null }))
        val other = ProfitDonationFragment::class.java.getDeclaredField("layout").apply { isAccessible = true }.get(current(a)) as StoreItemView
        other.tertiaryBinding.toggleFrame.performClick()
        AppRun.idleUntil(millis = 300)
        val sheet = ShadowDialog.getLatestDialog()!!.window!!.decorView
        // Only the shown "yes" view that has a click listener is tapped, since other views in the
        // sheet can carry the same text.
        AppRun.allViews(sheet).first { it is TextView && it.isShown && it.text.toString() == a.getString(R.string.yes) && it.hasOnClickListeners() }.performClick()
        assertTrue(AppRun.idleUntil({ AppRun.server.giveawayOf(phone)?.cashbackCharityId == "ch-2" }))
    }


    /** From a charity's donation settings, the recurrent card opens the recurrent donation form. */
    private fun recurrentForm(a: BaseCharityActivity, title: String): AddRecurrentFragment {
        openCharity(a, title)
        AppRun.click(a, a.getString(R.string.see_more_store_products))
        assertTrue(AppRun.idleUntil({ current(a) is ProfitDonationFragment && a.getString(R.string.cashback_text) in AppRun.texts(a) }))
        // Same reflective access as the cashback test; here the secondary card's toggle opens the
        // recurrent form.
        val cards = ProfitDonationFragment::class.java.getDeclaredField("layout").apply { isAccessible = true }.get(current(a)) as StoreItemView
        cards.secondaryBinding.toggleFrame.performClick()
        assertTrue(AppRun.idleUntil({ current(a) is AddRecurrentFragment }))
        // The extra idle lets the form finish its setup before fields are filled.
        AppRun.idleUntil(millis = 500)
        return current(a) as AddRecurrentFragment
    }

    /** Types [toman] every week on the recurrent form; returns its button [button] once the form has checked the amount. */
    private fun fillRecurrent(a: BaseCharityActivity, f: AddRecurrentFragment, toman: Long, button: String): MaterialButton {
        AppRun.allViews(f.requireView()).filterIsInstance<RadioButton>().single { it.text.toString() == a.getString(R.string.one_week) }.performClick()
        AppRun.allViews(f.requireView()).filterIsInstance<CustomEditText>().single().setText(toman.toString())
        // The idle gives the form time to check the amount, which decides whether the returned
        // button is enabled.
        AppRun.idleUntil(millis = 300)
        // The form being created labels its button activate_check and the edit form labels it
        // activate, so the caller passes the label to look for.
        return AppRun.allViews(f.requireView()).filterIsInstance<MaterialButton>().single { it.isShown && it.text.toString() == button }
    }

    /** Opens the menu of the listed payment to [title] and taps its row [item] (the sheet's list takes taps by touch). */
    private fun listMenu(a: BaseCharityActivity, title: String, item: String) {
        val list = (current(a) as RecurrentCharityPaymentFragment).requireView()
        val row = AppRun.allViews(list).first { it is TextView && it.isShown && it.text.toString() == title }
        var card: View = row
        // Climbs from the title up to the list's direct child, the payment's card; if no
        // RecyclerView is above it, the cast throws at the root.
        while (card.parent !is RecyclerView) card = card.parent as View
        // The card's single shown MaterialButton that has a click listener opens its menu.
        AppRun.allViews(card).filterIsInstance<MaterialButton>().single { it.isShown && it.hasOnClickListeners() }.performClick()
        AppRun.idleUntil(millis = 300)
        val sheet = ShadowDialog.getLatestDialog()!!.window!!.decorView
        val entry = AppRun.allViews(sheet).first { it is TextView && it.isShown && it.text.toString() == item }
        // The sheet's rows answer touch events rather than clicks, so a simulated finger tap is
        // used.
        AppRun.fingerTap(entry.parent as RecyclerView, entry)
    }

    @Test
    fun aUserCreatesEditsAndDisablesARecurrentDonation() {
        val phone = "09121310004"
        val a = charityShowcase(phone, 50_000)
        // Create: 5,000 toman a week to the food bank, from its donation settings.
        val create = fillRecurrent(a, recurrentForm(a, "Food bank"), 5_000, a.getString(R.string.activate_check))
        assertTrue(AppRun.idleUntil({ create.isEnabled }))
        AppRun.show(a, "charity-recurrent-create")
        create.performClick()
        assertTrue(AppRun.idleUntil({ AppRun.server.schedulesOf(phone).isNotEmpty() }))
        val schedule = AppRun.server.schedulesOf(phone).single()
        // Food bank is ch-3, one week is period 7, and 5_000 toman is 50_000 rial.
        assertEquals(listOf("ch-3", 7, 50_000L), listOf(schedule.charityId, schedule.period, schedule.priceRial))
        // The form closes itself; back on the showcase, its settings button lists the payment.
        assertTrue(AppRun.idleUntil({ current(a) is ProfitDonationFragment }))
        a.onBackPressedDispatcher.onBackPressed()
        AppRun.idleUntil(millis = 300)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppRun.idleUntil({ "School builders" in AppRun.texts(a) }))
        // The showcase's settings button opens RecurrentCharityPaymentFragment, which lists the
        // saved schedules.
        clickText(a, a.getString(R.string.settings))
        assertTrue(AppRun.idleUntil({ current(a) is RecurrentCharityPaymentFragment && "Food bank" in AppRun.texts(a) }))
        AppRun.show(a, "charity-recurrent-list")
        // Edit: 8,000 toman instead.
        listMenu(a, "Food bank", a.getString(R.string.edit))
        assertTrue(AppRun.idleUntil({ current(a) is AddRecurrentFragment }))
        AppRun.idleUntil(millis = 500)
        val edit = fillRecurrent(a, current(a) as AddRecurrentFragment, 8_000, a.getString(R.string.activate))
        assertTrue(AppRun.idleUntil({ edit.isEnabled }))
        edit.performClick()
        // Polls the schedule object fetched earlier, so this wait succeeds only if the server
        // updates that record in place: 8_000 toman becomes 80_000 rial.
        assertTrue(AppRun.idleUntil({ schedule.priceRial == 80_000L }))
        // Disable it from the list, confirming in the app's sheet.
        assertTrue(AppRun.idleUntil({ current(a) is RecurrentCharityPaymentFragment && "Food bank" in AppRun.texts(a) }))
        listMenu(a, "Food bank", a.getString(R.string.deactivate))
        val confirm = ShadowDialog.getLatestDialog()!!.window!!.decorView
        AppRun.allViews(confirm).first { it is TextView && it.isShown && it.text.toString() == a.getString(R.string.deactivate) && it.hasOnClickListeners() }.performClick()
        // The same record is expected to be disabled in place.
        assertTrue(AppRun.idleUntil({ !schedule.enabled }))
        // A disabled schedule drops out of the list.
        assertTrue(AppRun.idleUntil({ "Food bank" !in AppRun.texts(a) }))
        AppRun.show(a, "charity-recurrent-disabled")
    }

    @Test
    fun aRecurrentDonationAboveTheWalletCreditIsRefused() {
        val phone = "09121310005"
        // Only 1_000 toman is in the wallet, against a weekly 5_000.
        val a = charityShowcase(phone, 1_000)
        val f = recurrentForm(a, "Food bank")
        val activate = fillRecurrent(a, f, 5_000, a.getString(R.string.activate_check))
        // The form's own credit check: 5,000 toman a week is more than the 1,000 in the wallet.
        assertTrue(AppRun.idleUntil({ "اعتبار کافی نیست" in AppRun.texts(a) }))
        AppRun.show(a, "charity-recurrent-no-credit")
        assertFalse(activate.isEnabled)
        assertTrue(AppRun.server.schedulesOf(phone).isEmpty())
    }



    /** Clicks the shown text's nearest clickable view (itself or a parent), as a tap on it does. */
    private fun clickText(a: Activity, text: String) {
        var v: View? = AppRun.allViews(a.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        // Climbs from the matching text to its nearest ancestor with a click listener, the way a
        // tap would reach the row.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        // If nothing clickable is found, the failure message lists every text on screen.
        checkNotNull(v) { "no clickable \"$text\": ${AppRun.texts(a)}" }.performClick()
        AppRun.idleUntil(millis = 300)
    }

    @Test
    fun categoriesShownTwiceInARowAppearOnce() {
        // a list rebound before the first bind's views are added: one title and one card remain
        val host = org.robolectric.Robolectric.buildActivity(Activity::class.java).setup().get()
        // The empty lambda ignores taps on categories.
        val view = CharityCategoryViewImpl(host) {}
        host.setContentView(view.root)
        view.showCategories(listOf(Category(title = "Health")), "Causes")
        // The second call comes with no idle in between, so it rebinds the list before the first
        // bind's views have been added.
        view.showCategories(listOf(Category(title = "Health")), "Causes")
        AppRun.idleUntil(millis = 100)
        // The assertion message lists all texts, and exactly one "Causes" title must remain.
        assertEquals(AppRun.texts(view.root).toString(), 1, AppRun.texts(view.root).count { it == "Causes" })
    }
}
