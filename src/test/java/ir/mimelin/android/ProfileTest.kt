/*
 * Runs Robolectric tests of the profile and account screens: editing the name, setting and
 * changing the password, logging out, the support screen's user details, the referrer code, adding
 * and removing user ids, identity verification with a cropped photo and an SMS code, and keeping
 * the identity steps when the screen turns. online runs before each test so the app sees a network
 * with internet. The helpers find views by id, collect the one-digit boxes of a code field, try a
 * login against the server, and find a profile row by its title. Every test signs in its own phone
 * number and checks both the screens and the user's record on AppRun.server.
 */
package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity
import ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeActivity
import ir.mimelin.android.ui.profile.tabs.others.user_account.view.UserAccountActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.VerifyCodeEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.robolectric.annotation.GraphicsMode
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import request.LoginRequest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import analytics.Analytics
import app.actions.MainAction
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import kotlinx.coroutines.runBlocking
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.markup.MyIdsFragment
import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity
import org.robolectric.shadows.ShadowDialog
import android.graphics.Bitmap
import android.net.Uri
import com.theartofdev.edmodo.cropper.CropImageActivity
import java.io.File
import org.robolectric.Robolectric
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.main.sections.profile.appSetting.AppSettingActivity

/**
 * Profile and account. The first test goes from the launcher through the main toolbar's profile
 * image to each row; the others start a screen with the Intent the code builds for it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    companion object {
        /**
         * Runs once before this class's tests, so whatever reading AppRun.server sets up exists
         * before the first test.
         */
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** The device is online (Robolectric's default network has no internet capability). */
    @Before
    fun online() {
        val cm = Base.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Marks the active network as having internet capability, so code that checks connectivity
        // goes on to make its requests.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /**
     * The view type comes from the caller; naming the wrong type makes the cast at the call site
     * throw.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * Walks the tree depth-first in child order, so the boxes of a code field come back left to
     * right as laid out, ready to take one digit each.
     */
    private fun edits(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { edits(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Any exception from the request or the wait counts as a failed login.
     */
    private fun loginWorks(phone: String, password: String): Boolean = runCatching {
        Base.getInstance().dataManager.login(LoginRequest(phoneNumber = phone, password_ = password).toMap()).await()
    }.isSuccess

    /** The profile row titled [title] on the main screen. */
    private fun row(main: Activity, title: Int): View {
        val views = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT also matches text that only contains the title.
        main.window.decorView.findViewsWithText(views, main.getString(title), View.FIND_VIEWS_WITH_TEXT)
        // single throws if no shown match, or more than one, exists; the click goes to the text's
        // parent, which is the row itself.
        return views.single { it.isShown }.parent as View
    }

    @Test
    fun fromTheMainScreenTheProfileEditsTheNameChangesThePasswordAndLogsOut() {
        val phone = "09131500011"
        AppRun.signIn(phone)
        // The password is set straight on the server's user, so the profile treats the user as
        // having one.
        AppRun.server.user(phone)!!.password = "right-pass"
        // Kept to check after logout that the server ended this session.
        val token = Base.getInstance().dataManager.getToken()
        val main = AppRun.follow(AppRun.start(ir.mimelin.android.ui.landing.view.LandingActivity::class.java))
        main.v<View>(R.id.ivProfile).performClick()
        // the user (so whether a password is set) and the plan
        check(AppRun.idleUntil({ AppRun.texts(main).containsAll(listOf(phone, "Member")) })) { "no profile: " + AppRun.texts(main) }
        AppRun.show(main, "profile")

        row(main, R.string.my_account).performClick()
        val hub = AppRun.follow(main) as UserAccountActivity
        AppRun.show(hub, "account-hub")
        hub.v<View>(R.id.livEditUserInfo).performClick()
        val edit = AppRun.follow(hub) as EditUserInfoActivity
        edit.v<CustomEditText>(R.id.etFullname).setText("Sara Ahmadi")
        edit.v<View>(R.id.btnSubmit).performClick()
        // The edit screen closes only after the save is answered.
        assertTrue(AppRun.idleUntil({ edit.isFinishing }))
        assertEquals("Sara Ahmadi", AppRun.server.user(phone)!!.name)

        // the user has a password: the screen asks for the current one, and a wrong one is refused
        row(main, R.string.change_pass).performClick()
        val change = AppRun.follow(main) as ChangePasswordActivity
        change.v<EditText>(R.id.etCurrentPass).setText("wrong-pass")
        change.v<EditText>(R.id.etNewPass).setText("new-pass")
        change.v<EditText>(R.id.etNewPassRepeat).setText("new-pass")
        change.v<View>(R.id.btnSubmit).performClick()
        // the server's message on the result sheet
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { AppRun.texts(it.window!!.decorView) }.orEmpty().any { it.contains("not correct") } }))
        // The refused attempt leaves the stored password as it was.
        assertEquals("right-pass", AppRun.server.user(phone)!!.password)
        // The new password fields keep their text, so only the current password is typed again.
        change.v<EditText>(R.id.etCurrentPass).setText("right-pass")
        change.v<View>(R.id.btnSubmit).performClick()
        assertTrue(AppRun.idleUntil({ change.isFinishing }))
        assertEquals("new-pass", AppRun.server.user(phone)!!.password)

        row(main, R.string.settings).performClick()
        assertTrue(AppRun.follow(main) is AppSettingActivity)
        row(main, R.string.support).performClick()
        val support = AppRun.follow(main) as CrispActivity
        // The support screen shows one text holding both the name saved earlier and the phone
        // number.
        assertTrue(AppRun.idleUntil({ AppRun.texts(support).any { it.contains("Sara Ahmadi") && it.contains(phone) } }))
        AppRun.show(support, "support")

        row(main, R.string.logout).performClick()
        assertTrue(AppRun.follow(main) is AuthActivity)
        // Logging out ends the session on the server, not just on the device.
        assertFalse(AppRun.server.hasSession(token))
    }

    @Test
    fun theAccountHubEditsTheNameAndSetsTheReferrerCode() {
        // another user, whose number is the code to enter
        val dataManager = Base.getInstance().dataManager
        // Creates the other user on the server by an OTP login; the signIn after it replaces that
        // session with the user under test.
        dataManager.requestOtp(otp.OtpRequest("09131500009").toMap()).await()
        dataManager.loginWithOtp(LoginRequest(phoneNumber = "09131500009", verifyCode = AppRun.server.lastOtp("09131500009")).toMap()).await()
        AppRun.signIn("09131500001")
        val hub = AppRun.start(UserAccountActivity::class.java)
        hub.v<View>(R.id.livEditUserInfo).performClick()
        val edit = AppRun.follow(hub) as EditUserInfoActivity
        edit.v<CustomEditText>(R.id.etFullname).setText("Sara Ahmadi")
        edit.v<View>(R.id.btnSubmit).performClick()
        // the screen closes once the save is answered
        assertTrue(AppRun.idleUntil({ edit.isFinishing }))
        assertEquals("Sara Ahmadi", AppRun.server.user("09131500001")!!.name)
        // shown back when the screen opens again
        val again = AppRun.start(EditUserInfoActivity::class.java)
        assertEquals("Sara Ahmadi", again.v<CustomEditText>(R.id.etFullname).text)

        hub.v<View>(R.id.livReferId).performClick()
        val code = AppRun.follow(hub) as IdentifierCodeActivity
        code.v<CustomEditText>(R.id.edtVerify).setText("09131500009")
        code.v<View>(R.id.btn).performClick()
        // The button is disabled once the code is saved; the wait result is checked on the last
        // line of the test.
        AppRun.idleUntil({ !code.v<View>(R.id.btn).isEnabled })
        assertEquals("09131500009", AppRun.server.user("09131500001")!!.referId)
        assertFalse(code.v<View>(R.id.btn).isEnabled)
    }

    @Test
    fun anEmptyNameIsRefused() {
        AppRun.signIn("09131500002")
        val edit = AppRun.start(EditUserInfoActivity::class.java)
        edit.v<CustomEditText>(R.id.etFullname).setText("")
        edit.v<View>(R.id.btnSubmit).performClick()
        AppRun.idleUntil(millis = 300)
        // The refusal is only a toast; the field stays empty.
        assertEquals(edit.getString(R.string.msg_no_edit_detail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPasswordIsSetWithAnSmsCodeThenChanged() {
        val phone = "09131500003"
        AppRun.signIn(phone)
        // set: no password yet, so the screen asks for an SMS code
        val set = AppRun.start(ChangePasswordActivity::class.java, Intent().putExtra(ChangePasswordActivity.HAS_PASS, false))
        set.v<EditText>(R.id.etNewPass).setText("first-pass")
        set.v<EditText>(R.id.etNewPassRepeat).setText("first-pass")
        set.v<View>(R.id.btnSubmit).performClick()
        // The verify section appears once the new password is sent.
        AppRun.idleUntil({ set.v<View>(R.id.llVerify).isShown })
        val digits = AppRun.server.lastOtp(phone)!!
        // Each box gets one digit in order; a code shorter than the row of boxes would throw here.
        edits(set.v<VerifyCodeEditText>(R.id.etCode)).forEachIndexed { i, box -> box.setText(digits[i].toString()) }
        // Filling the last box is enough: no submit click is needed for the screen to finish.
        AppRun.idleUntil({ set.isFinishing })
        assertTrue(set.isFinishing)
        assertTrue(loginWorks(phone, "first-pass"))

        // change: the current password, then the new one twice
        val change = AppRun.start(ChangePasswordActivity::class.java)
        change.v<EditText>(R.id.etCurrentPass).setText("first-pass")
        change.v<EditText>(R.id.etNewPass).setText("second-pass")
        change.v<EditText>(R.id.etNewPassRepeat).setText("second-pass")
        change.v<View>(R.id.btnSubmit).performClick()
        AppRun.idleUntil({ change.isFinishing })
        assertTrue(loginWorks(phone, "second-pass"))
        // After the change only the newest password logs in.
        assertFalse(loginWorks(phone, "first-pass"))
    }

    @Test
    fun aMismatchedNewPasswordIsRefused() {
        val phone = "09131500004"
        AppRun.signIn(phone)
        AppRun.server.user(phone)!!.password = "right-pass"
        val change = AppRun.start(ChangePasswordActivity::class.java)
        change.v<EditText>(R.id.etCurrentPass).setText("right-pass")
        change.v<EditText>(R.id.etNewPass).setText("new-pass-1")
        change.v<EditText>(R.id.etNewPassRepeat).setText("new-pass-2")
        change.v<View>(R.id.btnSubmit).performClick()
        // The mismatch is caught on the click itself, before any wait, and the error is shown on
        // the repeat field.
        assertEquals(change.getString(R.string.passwords_not_match), change.v<EditText>(R.id.etNewPassRepeat).error)
        AppRun.idleUntil(millis = 500)
        // Nothing reaches the server: the stored password is unchanged and the screen stays open.
        assertEquals("right-pass", AppRun.server.user(phone)!!.password)
        assertFalse(change.isFinishing)
    }

    @Test
    fun supportReceivesThePhoneNameAndWallet() {
        AppRun.signIn("09131500005")
        Base.getInstance().dataManager.updateUserInfo(mapOf("name" to "Reza Karimi")).await()
        AppRun.start(CrispActivity::class.java)
        // The support screen fills the tracker from the user's data once it loads; the wait ends
        // when the name arrives.
        AppRun.idleUntil({ Analytics.UserTracker.name() == "Reza Karimi" })
        assertEquals("09131500005", Analytics.UserTracker.phone())
        assertEquals("Reza Karimi", Analytics.UserTracker.name())
        // The user never topped up, so the wallet credit property is "0".
        assertEquals("0", Analytics.EventTracker.properties()["credit_toman"])
    }

    private fun shownIds(main: Activity): List<String> {
        val list = main.v<RecyclerView>(R.id.idsRecyclerView)
        // Children exist only after measure and layout; an unspecified height lets every row be
        // laid out at a width of 1080 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        // Reads the id text of each laid-out row, top to bottom.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.referIdText).text.toString() }
    }

    /** My ids is a tab of the income hub (IncomeTest opens the hub); here the tab is shown in the main screen alone. */
    private fun myIds(phone: String): Activity {
        AppRun.signIn(phone)
        val main = AppRun.start(MainActivity::class.java)
        // commitNow adds the tab at once, so its views can be searched right away.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, MyIdsFragment.newInstance()).commitNow()
        // check throws with the shown texts if the count never contains "5".
        check(AppRun.idleUntil({ main.v<TextView>(R.id.referIdCountText).text.contains("5") })) { "no ids: " + AppRun.texts(main) }
        return main
    }

    @Test
    fun aReferIdIsAddedThenRemoved() {
        val main = myIds("09131500007")
        main.v<View>(R.id.addIdButton).performClick()
        val add = AppRun.follow(main) as AddUserIdActivity
        add.v<EditText>(R.id.etId).setText("sara_01")
        // An id of letters, digits and an underscore enables submit.
        assertTrue(add.v<View>(R.id.submitButton).isEnabled)
        add.v<View>(R.id.submitButton).performClick()
        AppRun.idleUntil({ add.isFinishing })
        assertTrue(add.isFinishing)
        // The add screen was started from main, so its OK result is handed back by hand to make
        // the tab reload its list.
        shadowOf(main).receiveResult(Intent(main, AddUserIdActivity::class.java), Activity.RESULT_OK, null)
        AppRun.idleUntil({ shownIds(main) == listOf("sara_01") })
        assertEquals("items ${main.v<RecyclerView>(R.id.idsRecyclerView).adapter?.itemCount}, shown ${AppRun.texts(main)}", listOf("sara_01"), shownIds(main))
        // The count now matches the one id in the list.
        assertTrue(main.v<TextView>(R.id.referIdCountText).text.contains("1"))

        // the row's menu, then the confirmation
        main.v<RecyclerView>(R.id.idsRecyclerView).getChildAt(0).findViewById<View>(R.id.moreButton).performClick()
        // The row's more button opens a popup window whose content holds one text per menu item.
        val menu = shadowOf(main.application).latestPopupWindow.contentView as ViewGroup
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { (it as TextView).text == main.getString(R.string.delete) }.performClick()
        AppRun.idleUntil(millis = 300)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRun.idleUntil({ shownIds(main).isEmpty() })
        assertEquals(emptyList<String>(), shownIds(main))
        // The removal reaches the server as a DELETE request.
        assertTrue(AppRun.server.wasRequested("DELETE", "user/referid"))
    }

    @Test
    fun myIdsLoadAgainWhenTheTabsViewIsMadeAnew() {
        val main = myIds("09131500012") as MainActivity
        // the tab leaves (its view is destroyed, as under another page) and comes back with a new view
        val tab = main.supportFragmentManager.fragments.single { it is MyIdsFragment }
        // Detaching destroys the tab's view while the fragment remains; attaching builds a new
        // view, which has to load the ids again.
        main.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        main.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        assertTrue(AppRun.texts(main).toString(), AppRun.idleUntil({ main.v<TextView>(R.id.referIdCountText).text.contains("5") }))
    }

    @Test
    fun anIdWithOtherSignsCantBeSubmitted() {
        AppRun.signIn("09131500008")
        val add = AppRun.start(AddUserIdActivity::class.java)
        add.v<EditText>(R.id.etId).setText("sara-01")
        // The hyphen passes the length check but fails the allowed-characters check, and that
        // alone keeps submit disabled.
        assertTrue(add.v<android.widget.CheckBox>(R.id.lengthCheckBox).isChecked)
        assertFalse(add.v<android.widget.CheckBox>(R.id.regexCheckBox).isChecked)
        assertFalse(add.v<View>(R.id.submitButton).isEnabled)
    }

    @Test
    fun theIdentityIsSentFromTheFormAndVerifiedWithTheSmsCode() {
        val phone = "09131500010"
        AppRun.signIn(phone)
        val hub = AppRun.start(UserAccountActivity::class.java)
        hub.v<View>(R.id.livIdentityVerificaion).performClick()
        // The screen the hub row starts is used without a cast.
        val host = AppRun.follow(hub)
        host.v<View>(R.id.btnStart).performClick()
        // The form appears after the start button, so the wait looks for its national id field.
        check(AppRun.idleUntil({ host.findViewById<View>(R.id.edtNationalId) != null })) { "no form: " + AppRun.texts(host) }
        // the phone number comes from the session
        assertEquals(phone, host.v<CustomEditText>(R.id.edtPhoneNumber).text)
        host.v<CustomEditText>(R.id.edtName).text = "Sara"
        host.v<CustomEditText>(R.id.edtLastName).text = "Ahmadi"
        host.v<CustomEditText>(R.id.edtShebaNumber).text = "062960000000100324200001"
        // the photo: the cropper stand-in takes a picture from the system picker and returns it cropped
        host.v<View>(R.id.selectImageFrame).performClick()
        // Clicking the photo frame starts the crop screen for a result; that intent is both used
        // to build the crop screen and returned to the host.
        val crop = shadowOf(host).nextStartedActivityForResult
        // Built with the same intent, the crop screen starts its own picker for a result, which
        // the next line answers.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        // A 40×30 PNG written to the cache folder serves as the chosen photo.
        val photo = File(host.cacheDir, "id.png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(cropper).receiveResult(shadowOf(cropper).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The crop screen's result code and data go back to the host as the answer to the request
        // it made.
        shadowOf(host).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        // a national id takes ten digits
        host.v<CustomEditText>(R.id.edtNationalId).text = "001234567"
        assertFalse(host.v<View>(R.id.btnContinue).isEnabled)
        host.v<CustomEditText>(R.id.edtNationalId).text = "0012345679"
        assertTrue(host.v<View>(R.id.btnContinue).isEnabled)
        host.v<View>(R.id.btnContinue).performClick()
        // check throws with the shown texts if the code screen never appears.
        check(AppRun.idleUntil({ host.findViewById<View>(R.id.etCode) != null })) { "no code screen: " + AppRun.texts(host) }
        // Sending the form puts the server's identity record into the verifying state with the
        // form's details.
        val sent = AppRun.server.identityOf(phone)!!
        assertEquals("verifying", sent.state)
        assertEquals("0012345679", sent.details["nationalId"])
        assertTrue(sent.details["picture"]!!.endsWith("bytes"))

        // a short code is refused with the app's message; the SMS code is accepted
        val digits = AppRun.server.lastSms(phone)!!
        // Only four boxes are filled, so the code is too short and the app shows its own message
        // without accepting it.
        edits(host.v(R.id.etCode)).take(4).forEachIndexed { i, box -> box.setText(digits[i].toString()) }
        host.v<View>(R.id.btnSubmit).performClick()
        assertTrue(AppRun.idleUntil({ AppRun.texts(host).contains(host.getString(R.string.enter_verification_code)) }))
        // All boxes are filled again from the first, so every digit of the SMS code is entered.
        edits(host.v(R.id.etCode)).forEachIndexed { i, box -> box.setText(digits[i].toString()) }
        host.v<View>(R.id.btnSubmit).performClick()
        AppRun.idleUntil({ AppRun.texts(host).contains(host.getString(R.string.label_verified)) })
        assertTrue(AppRun.texts(host).contains(host.getString(R.string.label_verified)))
        // The server's record moves from verifying to verified.
        assertEquals("verified", AppRun.server.identityOf(phone)!!.state)
    }

    @Test
    fun theIdentityStepsStayOnScreenWhenItTurns() {
        AppRun.signIn("09131500012")
        // The controller is kept so that get returns the current instance after the activity is
        // recreated.
        val host = Robolectric.buildActivity(IdentityVerificationActivity::class.java).setup()
        assertTrue(AppRun.idleUntil({ host.get().findViewById<View>(R.id.btnStart)?.isShown == true }))
        // turning the screen recreates the activity, and its restored steps come back into it
        host.recreate()
        assertTrue(AppRun.idleUntil({ host.get().findViewById<View>(R.id.btnStart)?.isShown == true }))
    }
}
