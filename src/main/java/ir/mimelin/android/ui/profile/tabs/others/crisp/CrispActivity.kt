/*
 * Copies profile, wallet, transaction, app-version and device details into analytics tracker
 * properties. onCreate sets the layout, attaches this activity to the wallet presenter and then
 * calls setupAnalytics. setupAnalytics writes the fixed app and Android version properties, resets
 * the presenter, and loads device info with a callback that goes to logDeviceInfo. The presenter
 * reaches this activity through the WalletMvpView callbacks: showUserInfo feeds the user and event
 * trackers, and showTransactions records at most five transactions.
 */
package ir.mimelin.android.ui.profile.tabs.others.crisp

import account.UserProfile
import analytics.Analytics.EventTracker
import analytics.Analytics.UserTracker
import android.os.Build
import android.os.Bundle
import app.wallet.presenter.WalletMvpPresenter
import app.wallet.presenter.WalletMvpView
import dagger.hilt.android.AndroidEntryPoint
import app.flight.model.DeviceInfoHelper
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.base.view.BaseActivity
import app.util.logDebug
import javax.inject.Inject

@AndroidEntryPoint
class CrispActivity : BaseActivity(), WalletMvpView {
    /**
     * Hilt injects the presenter; attachView must run on it before reset.
     */
    @Inject
    lateinit var presenter: WalletMvpPresenter<WalletMvpView>

    /**
     * Phone and name go to the user tracker; the wallet and verification properties to the event
     * tracker.
     */
    override fun showUserInfo(userInfo: UserProfile, phone: String) {
        UserTracker.setPhone(phone)
        UserTracker.setName(userInfo?.name)
        userInfo?.let { user ->
            EventTracker.setProperty("credit_toman", user.wallet.credit.toString())
            EventTracker.setProperty("name", user.name)
            EventTracker.setProperty("verification_status", user.verificationStatus)
            EventTracker.setProperty("blocked_credit_rial", user.wallet.blockedCredit.toString())
        }
    }

    // Maps an SDK level to its Android release name.
    fun sdkVersionName(sdk: Int): String = when (sdk) {
        17 -> "4.2.x"
        18 -> "4.3.x"
        19 -> "4.4.x"
        21 -> "5.0"
        22 -> "5.1"
        23 -> "6.0"
        24 -> "7.0"
        25 -> "7.1"
        26 -> "8.0.0"
        28 -> "9.0"
        else -> "sdk:$sdk"
    }

    fun setupAnalytics() {
        // The version code and name are fixed strings and are not read from the installed package.
        EventTracker.setProperty("app_version_code", "2100511")
        EventTracker.setProperty("app_version_name", "5.1.1")
        // The running device's SDK level goes through sdkVersionName, so level 28 is stored as
        // "9.0" and level 30 as "sdk:30".
        EventTracker.setProperty("device_android_version", sdkVersionName(Build.VERSION.SDK_INT))
        presenter.reset()
        // Both the device info and any load error are handed unchanged to the companion's
        // logDeviceInfo.
        DeviceInfoHelper.getInstance(this@CrispActivity).load { deviceInfo, error ->
            logDeviceInfo(deviceInfo, error)
        }
    }

    /**
     * Only indices 0 through 4 are read, as t1 to t5. A list of three sets t1 to t3 and writes no
     * t4 or t5 properties, and an empty list writes nothing.
     */
    override fun showTransactions(transactions: ArrayList<Transaction>) {
        if (transactions.size > 0) {
            transactions[0].let { t ->
                EventTracker.setProperty("t1_number", t.number)
                // A track id property is written only when status and trackId are both non-null
                // and trackId is not empty; the number property is written either way.
                t.status?.trackId?.let {
                    if (t.status?.trackId != "")
                        EventTracker.setProperty("t1_track_id", t.status?.trackId)
                }
            }
        }
        if (transactions.size > 1) {
            transactions[1].let { t ->
                EventTracker.setProperty("t2_number", t.number)
                t.status?.trackId?.let {
                    if (t.status?.trackId != "")
                        EventTracker.setProperty("t2_track_id", t.status?.trackId)
                }
            }
        }
        if (transactions.size > 2) {
            transactions[2].let { t ->
                EventTracker.setProperty("t3_number", t.number)
                t.status?.trackId?.let {
                    if (t.status?.trackId != "")
                        EventTracker.setProperty("t3_track_id", t.status?.trackId)
                }
            }
        }
        if (transactions.size > 3) {
            transactions[3].let { t ->
                EventTracker.setProperty("t4_number", t.number)
                t.status?.trackId?.let {
                    if (t.status?.trackId != "")
                        EventTracker.setProperty("t4_track_id", t.status?.trackId)
                }
            }
        }
        if (transactions.size > 4) {
            transactions[4].let { t ->
                EventTracker.setProperty("t5_number", t.number)
                t.status?.trackId?.let {
                    if (t.status?.trackId != "")
                        EventTracker.setProperty("t5_track_id", t.status?.trackId)
                }
            }
        }
    }

    companion object {

        /**
         * Any exception while reading or tracking device fields is caught. Both it and the
         * loader's error (null when the info was read) are printed, and nothing is rethrown.
         */
        @JvmStatic
        fun logDeviceInfo(deviceInfo: DeviceInfoHelper.DeviceInfo, error: Exception?) {
            try {
                // On a load error the stack trace is printed and the method returns before any
                // deviceInfo field is read.
                if (error != null) {
                    error.printStackTrace()
                    return
                }
                val manufacturer = deviceInfo.manufacturer
                val name = deviceInfo.deviceName
                // Logs the whole DeviceInfo object, not just the two fields that get tracked.
                logDebug("DeviceName: $deviceInfo")
                EventTracker.setProperty("device_manufacturer", manufacturer)
                EventTracker.setProperty("device_name", name)
            } catch (e: Exception) {
                e.printStackTrace()
                error?.printStackTrace()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crisp)
        // This must come before setupAnalytics, which calls presenter.reset.
        presenter.attachView(this)
        setupAnalytics()

    }
}
