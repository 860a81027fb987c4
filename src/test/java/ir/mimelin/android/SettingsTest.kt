/*
 * Drives the settings screen through its visible rows. row finds the one view whose text holds a
 * string resource and returns that view's parent, and switchOf takes the single SwitchCompat among
 * that parent's direct children. The tests sign in with AppRun and reach the screen either through
 * the main screen's banner or by starting AppSettingActivity directly. They then compare what the
 * switch shows with what the data manager stored, and the logout test also asks the server whether
 * the old session still exists.
 */
package ir.mimelin.android

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.main.sections.profile.appSetting.AppSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * App settings and logging out. No screen of the code opens the settings (the profile section that
 * held it is not in the code): the stand-in's showcase banner links to app://ir.mimelin.android/settings.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class SettingsTest {
    companion object {
        /**
         * Reading AppRun.server before any test forces that property's initialisation once for the
         * class, and the value itself is discarded.
         */
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** The settings row titled [title]. */
    private fun row(activity: Activity, title: Int): ViewGroup {
        val views = ArrayList<View>()
        // findViewsWithText matches any view whose text contains the title, ignoring case, so
        // single() below throws when the title is missing or appears in two views.
        activity.window.decorView.findViewsWithText(views, activity.getString(title), View.FIND_VIEWS_WITH_TEXT)
        return views.single().parent as ViewGroup
    }

    /**
     * Only direct children are searched, so single() throws if the switch sits deeper in the row
     * or if a row holds two switches.
     */
    private fun switchOf(row: ViewGroup) = (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<SwitchCompat>().single()

    @Test
    fun aSettingToggledOnTheSettingsScreenStaysAfterARestart() {
        AppRun.signIn("09131600001")
        val settings = AppRun.openBanner(AppRun.mainScreen(), "settings")
        assertFalse(switchOf(row(settings, R.string.setting_pay_with_credit)).isChecked)
        row(settings, R.string.setting_pay_with_credit).performClick()
        // Finishing here means the next start builds a fresh screen, which must read the stored
        // setting instead of reusing the clicked view.
        settings.finish()

        val again = AppRun.start(AppSettingActivity::class.java)
        assertTrue(switchOf(row(again, R.string.setting_pay_with_credit)).isChecked)
        assertTrue(Base.getInstance().dataManager.getSettings().isPayWithCredit)
    }

    /** A row tap flips the switch; a tap on the switch itself then flips it back, and the stored setting follows both. */
    @Test
    fun theSwitchTappedAfterItsRowTurnsTheSettingOffAgain() {
        val settings = AppRun.start(AppSettingActivity::class.java)
        val row = row(settings, R.string.setting_pay_with_credit)
        row.performClick()
        switchOf(row).performClick()
        assertFalse(switchOf(row).isChecked)
        assertFalse(Base.getInstance().dataManager.getSettings().isPayWithCredit)
    }

    @Test
    fun loggingOutFromTheSettingsEndsTheSessionAndOpensTheLogin() {
        AppRun.signIn("09131600002")
        // The token is read before logout so the server can be asked afterwards whether that
        // session ended.
        val token = Base.getInstance().dataManager.getToken()
        val settings = AppRun.openBanner(AppRun.mainScreen(), "settings")
        row(settings, R.string.logout).performClick()

        assertTrue(AppRun.follow(settings) is AuthActivity)
        assertFalse(AppRun.server.hasSession(token))
        assertEquals("", Base.getInstance().dataManager.getToken())
        assertFalse(Base.getInstance().dataManager.isLoggedIn())
    }
}
