/*
 * Shows the settings rows and turns each tap into a change. Switch rows update one shared settings
 * object and save it through the presenter. The logout row runs the logout from a coroutine. The
 * presenter is attached before the settings are read, and it is detached when the activity is
 * destroyed.
 */
package ir.mimelin.android.ui.main.sections.profile.appSetting

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.payment.view.TransactionView
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.main.viewmodel.HandleIntentCoroutine
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import settings.ui.AppSettingPresenter
import settings.ui.AppSettingsView

/**
 * Hosts the app settings list ([AppSettingsView]): switches for the stored settings that the payment
 * screens read, and logging out. Opened by the link app://ir.mimelin.android/settings.
 */
class AppSettingActivity : BaseActivity() {

    @Inject
    lateinit var mPresenter: AppSettingPresenter<TransactionView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.onAttach(this)
        // The click listener captures this one object, so every switch change is saved together
        // with the current state of the other switch.
        val settings = mPresenter.getSettingModel()
        val ui = AppSettingsView(this)
        setContentView(ui.root)
        // Rows are matched by their title's string id. For example, turning the in-app browser
        // switch off sets isInAppBrowser to false and then saves the whole model. The logout row
        // has no switch, so nothing is saved for it.
        ui.onItemClickListener = { row ->
            when (row.title) {
                R.string.setting_pay_with_credit -> settings.isPayWithCredit = row.switchState
                R.string.setting_in_app_browser -> settings.isInAppBrowser = row.switchState
                R.string.logout -> logOut()
            }
            if (row.hasSwitch) mPresenter.saveSettingModel(settings)
        }
        ui.showSettings(mutableListOf(
            AppSettingModel(R.string.setting_pay_with_credit, R.string.setting_pay_with_credit_info, true, switchState = settings.isPayWithCredit),
            AppSettingModel(R.string.setting_in_app_browser, R.string.setting_in_app_browser_info, true, switchState = settings.isInAppBrowser),
            AppSettingModel(R.string.logout, R.string.logout_info, hasDivider = false)
        ))
    }

    /** The main view model's logout (server session ended, session and cache cleared), then the login screen. */
    private fun logOut() {
        lifecycleScope.launch {
            // This gets the MainViewModel held in this activity's own view model store, not
            // MainActivity's instance.
            HandleIntentCoroutine(ViewModelProvider(this@AppSettingActivity)[MainViewModel::class.java])
            showEmptyState()
        }
    }

    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }
}
