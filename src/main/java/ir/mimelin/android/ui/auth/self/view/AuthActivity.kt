/*
 * Hosts the sign-in navigation graph inside AuthView and, once sign-in completes, hands control to
 * MainActivity. onCreate builds the view, adds a NavHostFragment for the auth graph into the
 * view's container and, in a runnable posted to the view, starts listening for destination changes
 * that set the toolbar's visibility, title, icon and back action. Toolbar clicks and the system
 * back button both act on the same NavController. onShopLoaded, also reached through
 * onLoginSuccess and onAuthFinished, forwards this activity's action, extras and link id to
 * MainActivity and then finishes. The injected presenter is attached only for launches without the
 * main-activity extra.
 */
package ir.mimelin.android.ui.auth.self.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import ui.callback.ShopCallback
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.MainActivity
import ui.loading.LoadingMvpPresenter
import org.jetbrains.anko.intentFor
import app.util.Logger
import javax.inject.Inject

@AndroidEntryPoint
class AuthActivity : Hilt_AuthActivity(), ShopCallback {

    @Inject
    lateinit var mPresenter: LoadingMvpPresenter<ShopCallback>

    /**
     * Both views are created in onCreate, and every other method reads them, so none of those
     * methods may run before onCreate.
     */
    private lateinit var mView: AuthView
    private lateinit var authNavHost: NavHostFragment

    var phoneNumber: String = ""

    var isLoginMode: Boolean = true
        private set

    /** The phone number typed on the pre-register screen, kept while its view is recreated. */
    var label: String
        get() = phoneNumber
        set(value) { phoneNumber = value }

    /** Opened on its own (not from the main screen for a login): signing in then starts the main screen. */
    val backEnabled: Boolean
        get() = intent?.hasExtra("EXTRA_OPEN_FROM_MAIN_ACTIVITY") != true

    /** Signed in with a one-time code: on to the main screen. */
    fun onLoginSuccess() = onShopLoaded()

    /** Signed in with a password: on to the main screen. */
    fun onAuthFinished() = onShopLoaded()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mView = AuthView(this)
        setContentView(mView)
        // The graph resource is handed to the host fragment, which builds its NavController when
        // the fragment itself is created.
        authNavHost = NavHostFragment.create(R.navigation.auth)
        supportFragmentManager.beginTransaction()
            .add(mView.mContainer.id, authNavHost)
            .commit()
        // The commit does not run at once, so the NavController is read in a posted runnable
        // rather than here, after the host fragment has had a chance to be created.
        mView.post { setupNavigation() }
        // The presenter is only attached when this screen was not opened from the main activity
        if (intent?.hasExtra("EXTRA_OPEN_FROM_MAIN_ACTIVITY") != true &&
            intent?.getBooleanExtra("EXTRA_OPEN_FROM_MAIN_ACTIVITY", false) != true
        )
            // The presence of the extra alone is enough to skip attaching: an extra set to false
            // still makes hasExtra return true.
            mPresenter.attachView(this)
    }

    private fun setupNavigation() {
        authNavHost.navController.addOnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(controller, destination, arguments)
        }
        mView.invalidate()
    }

    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // The toolbar is hidden on the home and login destinations and shown on every other
        // destination.
        mView.mToolbar.visibility =
            if (destination.id == R.id.homeFragment || destination.id == R.id.authLoginFragment) View.GONE else View.VISIBLE
        // Destinations not matched below keep the title, icon and click action that the previous
        // destination set.
        when (destination.id) {
            R.id.authOtpFragment -> {
                // No icon is set here, so the button keeps the icon it already had, either
                // AuthView's default or one set by an earlier destination.
                mView.setToolbarTitle(R.string.otp_code)
                // Back from the code screen returns to homeFragment, popping every destination
                // above it while keeping homeFragment itself, since inclusive is false.
                mView.setNavigationListener {
                    authNavHost.navController.popBackStack(R.id.homeFragment, false)
                }
            }

            R.id.authPasswordFragment -> {
                mView.setToolbarTitle(R.string.password_required)
                // Password and sign-up both swap in the arrow icon and pop a single destination.
                mView.setNavToolbarIcon(R.drawable.ic_right_arrow)
                mView.setNavigationListener {
                    authNavHost.navController.popBackStack()
                }
            }

            R.id.authSignUpFragment -> {
                mView.setToolbarTitle(R.string.create_account)
                mView.setNavToolbarIcon(R.drawable.ic_right_arrow)
                mView.setNavigationListener {
                    authNavHost.navController.popBackStack()
                }
            }
        }
    }

    override fun onShopLoaded() {
        // Loading is switched on before the next activity is started.
        mPresenter.setLoading(true)
        // The shortcut action starts MainActivity and then finishes this activity, as the
        // other actions do.
        if (intent.action == "action_shortcut_click") {
            // Shortcut launches start MainActivity with the same action and extras but with no
            // task flags, so the existing task is kept.
            startActivity(
                intentFor<MainActivity>()
                    .setAction("action_shortcut_click").putExtras(
                        intent.extras ?: Bundle()
                    )
            )
            finish()
        } else {
            Logger.logDebug(
                "ir.mimelin.android.ui.base.view.BaseActivity , opening main activity. action is: ${intent.action}"
            )
            // Each branch copies this intent's extras; an intent with no extras sends an empty
            // Bundle instead.
            when (intent.action) {
                Intent.ACTION_VIEW -> {
                    val data: Uri? = intent.data
                    // The link counts as a push notification only when both its host and its
                    // scheme equal the two string resources; a null data Uri fails both checks.
                    if (getString(R.string.push_notification_host) == data?.host &&
                        getString(R.string.push_notification_host_protocol) == data?.scheme
                    ) {
                        // For example, a matching link carrying ?id=42 forwards "42" as
                        // transaction_id; without that parameter the extra is null.
                        val transactionId = data?.getQueryParameter("id")
                        // NEW_TASK together with CLEAR_TASK clears the current task, so
                        // MainActivity starts as its new root.
                        startActivity(
                            intentFor<MainActivity>()
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .setAction(Intent.ACTION_VIEW).putExtras(
                                    intent.extras ?: Bundle()
                                )
                                .putExtra("transaction_id", transactionId)
                        )

                    } else {
                        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity, error ")
                        // A view intent that does not match still opens MainActivity with the task
                        // cleared, but without the action or the data.
                        startActivity(
                            intentFor<MainActivity>()
                                .putExtras(intent.extras ?: Bundle()).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                        )
                    }
                }

                "action_shortcut_click" -> {
                    startActivity(
                        intentFor<MainActivity>()
                            .setAction("action_shortcut_click").putExtras(
                                intent.extras ?: Bundle()
                            )
                    )
                }
                else -> {
                    // Any other action, including none, starts MainActivity without setting an
                    // action or task flags.
                    startActivity(
                        intentFor<MainActivity>()
                            .putExtras(
                                intent.extras ?: Bundle()
                            )
                    )
                }
            }
            // Finishing keeps this activity from staying in the back stack behind MainActivity.
            finish()
        }
    }


    override fun onBackPressed() {
        // Only on homeFragment does back fall through to the default behaviour; on every other
        // destination it pops one entry of the auth graph.
        if (authNavHost.navController.currentDestination?.id == R.id.homeFragment) {
            super.onBackPressed()
        } else {
            authNavHost.navController.popBackStack()
        }
    }

    override fun onDestroy() {
        // Detached before the superclass teardown.
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object

}
