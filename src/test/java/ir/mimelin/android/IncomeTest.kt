/*
 * Robolectric tests that drive the main screen's income tab for a signed-in user and check both
 * what the screens show and what AppRun.server recorded. incomeHub and tab bring a test to the hub
 * and one of its pager pages. inviteTwoOneJoins prepares server state by inviting two numbers and
 * signing one of them in. PhoneBook feeds fixed rows to the contacts screen. Each test uses its
 * own phone numbers, so invitations, balances and read lessons recorded by the server for one test
 * are not counted by another.
 */
package ir.mimelin.android

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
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
import user.PreRegisterFriendsRequest
import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.ui.income.tabs.invitees.view.ContactActivity
import ir.mimelin.android.ui.income.tabs.invitees.view.ContactResultActivity
import ir.mimelin.android.ui.income.tabs.invitees.view.InviteActivity
import ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo.UserIncomeInfoActivity
import ir.mimelin.android.widget.InviteUserCell
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Income: the main screen's income tab (nav_formats) with its Learn, Earn income, Invitees and My ids tabs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class IncomeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** A signed-in user's main screen, on the income tab once its tabs are shown. */
    private fun incomeHub(phone: String): MainActivity {
        // Signing in first lets the landing screen forward straight to MainActivity, which the
        // cast on the next line requires.
        AppRun.signIn(phone)
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java)) as MainActivity
        AppRun.idleUntil(millis = 500)
        (AppRun.allViews(main.window.decorView).firstOrNull { it is BottomNavigationView } as BottomNavigationView).selectedItemId = R.id.nav_formats
        // These four titles are listed in pager order: index 0 is Learn, 1 is Earn income, 2 is
        // Invitees and 3 is My ids, which is what tab(main, index) relies on.
        val tabs = listOf(R.string.learn_income_title, R.string.earn_income_tab, R.string.invitees_tab, R.string.my_ids_tab).map { main.getString(it) }
        // The texts shown are passed as the failure message, so a missing tab title can be seen in
        // the report.
        assertTrue(AppRun.texts(main).toString(), AppRun.idleUntil({ AppRun.texts(main).containsAll(tabs) }))
        return main
    }

    /**
     * The index follows the tab order in incomeHub. With smooth scrolling off the page switches at
     * once, and the short idle lets its content load.
     */
    private fun tab(main: MainActivity, index: Int) {
        (AppRun.allViews(main.window.decorView).firstOrNull { it is ViewPager2 } as ViewPager2).setCurrentItem(index, false)
        AppRun.idleUntil(millis = 300)
    }

    /**
     * [inviter] invites two numbers and [joiner] (one of them) signs up through the program's own sign-up.
     * The invite screens (InviteActivity, ContactActivity) are not in the build, so the invitation goes
     * through the data call their presenter makes (POST user/preregisterFriends).
     */
    private fun inviteTwoOneJoins(inviter: String, other: String, joiner: String) {
        AppRun.signIn(inviter)
        // The invitation has to exist before the joiner signs in, so that the joiner counts as a
        // registered invitee and the other number stays invited only. await() blocks until the
        // server answers.
        Base.getInstance().dataManager.addPreRegisteredFriends(PreRegisterFriendsRequest(phones = listOf(joiner, other))).await()
        AppRun.signIn(joiner)
    }

    /** The device's contacts provider, as the phone book holds: id, lookup key, name, number. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns the same two contacts, whatever the uri, selection or sort order.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val rows = mapOf(
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID to listOf(1L, 2L),
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY to listOf("k1", "k2"),
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME to listOf("Ali Rezaei", "Mina Karimi"),
                ContactsContract.CommonDataKinds.Phone.NUMBER to listOf("0912 000 1885", "09120001895")
            )
            // With no projection, all four columns are returned in the map's order. A requested
            // column outside the map gets null in every row.
            val columns = projection ?: rows.keys.toTypedArray()
            // Row 0 holds Ali's spaced number "0912 000 1885", and row 1 holds Mina's number with
            // no spaces.
            return MatrixCursor(columns).apply { for (i in 0..1) addRow(columns.map { rows[it]?.get(i) }) }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun twoFriendsChosenFromTheContactsAreInvited() {
        // The provider is registered under the contacts authority, so the contacts screen reads
        // PhoneBook's two rows.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        // The permission is granted up front, so the contacts screen can read the phone book
        // without asking for it.
        shadowOf(Base.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS)
        // The refer id update below belongs to the signed-in user, so this sign-in has to come
        // before it.
        AppRun.signIn("09120001805")
        // the invitation carries one of the user's refer ids
        Base.getInstance().dataManager.updateReferId("ali_05").await()
        val main = incomeHub("09120001805")
        tab(main, 2)
        AppRun.clickText(main, main.getString(R.string.fragment_invite_friends_tab_string_6))
        val invite = AppRun.follow(main) as InviteActivity
        // the user's first id is chosen, which turns the accept button on
        val accept = AppRun.allViews(invite.window.decorView).firstOrNull { it is TextView && it.text == invite.getString(R.string.title_accept) }!!
        // Pressing accept before it is enabled would not open the contacts screen.
        assertTrue(AppRun.idleUntil({ accept.isEnabled }))
        AppRun.clickText(invite, invite.getString(R.string.title_accept))
        val contacts = AppRun.follow(invite) as ContactActivity
        val list = AppRun.allViews(contacts.window.decorView).firstOrNull { it is RecyclerView } as RecyclerView
        // Two rows, one for each contact that PhoneBook returns.
        assertTrue(AppRun.idleUntil({ list.childCount == 2 }))
        AppRun.show(contacts, "income-5-contacts")
        for (i in 0..1) AppRun.fingerTap(list, list.getChildAt(i))
        // After two taps, the selection counter's text begins with "2 / ".
        assertTrue(AppRun.texts(contacts).toString(), AppRun.texts(contacts).any { it.startsWith("2 / ") })
        AppRun.clickText(contacts, contacts.getString(R.string.sendInvitation))
        val result = AppRun.follow(contacts) as ContactResultActivity
        AppRun.show(result, "income-5-sent")
        // The spaced "0912 000 1885" is expected as "09120001885", so the numbers must have had
        // their spaces removed by the time they are shown and sent.
        assertTrue(AppRun.texts(result).containsAll(listOf("09120001885", "09120001895")))
        // The server stores both normalized numbers under the inviter. Comparing as sets ignores
        // their order.
        assertEquals(setOf("09120001885", "09120001895"), AppRun.server.invitedBy("09120001805").toSet())
    }

    @Test
    fun theIncomeTabShowsTheHubWithItsTabs() {
        val main = incomeHub("09120001801")
        AppRun.show(main, "income-1-hub")
        // The hub's title is checked right away, while the first tab's lessons may still be
        // loading.
        assertTrue(main.getString(R.string.title_income) in AppRun.texts(main))
        // the learn tab is the first one: its lessons, from the stand-in's components
        assertTrue(AppRun.idleUntil({ "Lesson 1" in AppRun.texts(main) }))
    }

    @Test
    fun theInviteesTabShowsTheInvitationsAndWhoRegistered() {
        inviteTwoOneJoins("09120001802", "09120001892", "09120001882")
        val main = incomeHub("09120001802")
        tab(main, 2)
        // Both invited numbers appear in the list, the one who joined and the one who did not.
        assertTrue(AppRun.texts(main).toString(), AppRun.idleUntil({ AppRun.texts(main).containsAll(listOf("09120001882", "09120001892")) }))
        AppRun.show(main, "income-2-invitees")
        val texts = AppRun.texts(main)
        // the invitations card: 2 invited, 1 of them registered
        val invited = main.getString(R.string.fragment_invite_friends_tab_string_8)
        val registered = main.getString(R.string.fragment_invite_friends_tab_string_9)
        // Each count appears in the texts just before its caption, hence indexOf(caption) - 1. If
        // a caption is missing, indexOf gives -1 and the lookup throws.
        assertEquals("2", texts[texts.indexOf(invited) - 1])
        assertEquals("1", texts[texts.indexOf(registered) - 1])
        assertEquals(listOf("09120001882", "09120001892").toSet(), AppRun.server.invitedBy("09120001802").toSet())
    }

    @Test
    fun profitFromAnInviteeIsMovedToTheWallet() {
        inviteTwoOneJoins("09120001803", "09120001893", "09120001883")
        val main = incomeHub("09120001803")
        // Page 1 is Earn income.
        tab(main, 1)
        // one registered invitee: 50,000 rial of profit, shown as 5,000 toman
        assertTrue(AppRun.texts(main).toString(), AppRun.idleUntil({ AppRun.texts(main).any { it.startsWith("5,000") } }))
        // This opens the conversion sheet as a dialog, so its views are looked up under the
        // dialog's window and not the activity.
        main.findViewById<View>(R.id.btnConvertToCredit).performClick()
        AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.isShowing == true })
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val amount = AppRun.allViews(sheet).firstOrNull { it is ir.mimelin.android.widget.CustomEditText } as ir.mimelin.android.widget.CustomEditText
        // The sheet shows the convert_to_credit text more than once. The button is the one with a
        // click listener.
        val pay = AppRun.allViews(sheet).firstOrNull { it is TextView && it.text == main.getString(R.string.convert_to_credit) && it.hasOnClickListeners() }!!
        // more than the profit: the sheet's button stays off
        amount.setText("6000")
        AppRun.idleUntil(millis = 200)
        // 6,000 toman is more than the 5,000 toman of profit, so paying is refused.
        assertFalse(pay.isEnabled)
        amount.setText("5000")
        AppRun.idleUntil(millis = 200)
        // An amount equal to the whole profit is accepted, so the limit is inclusive.
        assertTrue(pay.isEnabled)
        pay.performClick()
        // 5,000 toman moved to the wallet is stored as 50,000 rial, ten rial to the toman.
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial("09120001803") == 50_000L }))
        AppRun.show(main, "income-3-converted")
    }

    @Test
    fun theIncomeDetailsShowTodaysIncome() {
        inviteTwoOneJoins("09120001806", "09120001896", "09120001886")
        val main = incomeHub("09120001806")
        tab(main, 1)
        assertTrue(AppRun.texts(main).toString(), AppRun.idleUntil({ AppRun.texts(main).any { it.startsWith("5,000") } }))
        main.findViewById<View>(R.id.btnShowAllIncome).performClick()
        // Pressing btnShowAllIncome opens the income details screen.
        val details = AppRun.follow(main) as UserIncomeInfoActivity
        // one registered invitee today: 50,000 rial, shown in toman
        val amount = details.getString(R.string.daily_income_row_value, "5,000")
        assertTrue(AppRun.texts(details).toString(), AppRun.idleUntil({ amount in AppRun.texts(details) }))
        AppRun.show(details, "income-details")
        // The daily row's caption and the "Invitees" source label appear next to the amount.
        assertTrue(AppRun.texts(details).containsAll(listOf(details.getString(R.string.daily_income_row_string), "Invitees")))
    }

    @Test
    fun aLessonIsMarkedAsRead() {
        val main = incomeHub("09120001804")
        // The lesson's read control is on the Learn page, which the hub opens first, so no tab
        // change is needed.
        assertTrue(AppRun.idleUntil({ "Read lesson 1" in AppRun.texts(main) }))
        AppRun.click(main, "Read lesson 1")
        // The first check waits for the server to record the read. The equality that follows
        // checks that only this lesson was recorded.
        assertTrue(AppRun.idleUntil({ "learn-1" in AppRun.server.readLessonsOf("09120001804") }))
        assertEquals(setOf("learn-1"), AppRun.server.readLessonsOf("09120001804"))
    }
}
