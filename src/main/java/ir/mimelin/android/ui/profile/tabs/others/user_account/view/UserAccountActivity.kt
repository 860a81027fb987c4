/*
 * Shows the user account screen, where three list items open the edit-info, identifier-code and
 * identity-verification screens, and the toolbar's action icon closes it. onCreate sets the
 * layout, attaches the presenter, then runs setupToolbar, which ends by calling onViewPrepared, so
 * the presenter is attached before it is used. An IDENTITY_BADGE extra set to true marks the
 * identity item with a "done" badge. The presenter is detached in onDestroy.
 */
package ir.mimelin.android.ui.profile.tabs.others.user_account.view

import android.os.Bundle
import android.view.View
import navigation.IntentBuilder
import app.util.getPrimaryColor
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeActivity
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.ListItemView
import mg.UserAccountMvpPresenter
import app.payment.view.TransactionView
import javax.inject.Inject
import dagger.hilt.android.AndroidEntryPoint
import org.jetbrains.anko.internals.AnkoInternals

@AndroidEntryPoint
class UserAccountActivity : Hilt_UserAccountActivity() {

    @Inject
    lateinit var mPresenter: UserAccountMvpPresenter<TransactionView>

    /**
     * Wires the toolbar and the three list items by view id, so it must run after setContentView.
     * It ends with onViewPrepared, so onAttach must already have run.
     */
    fun setupToolbar() {
        val toolbar = findViewById<CustomToolbar>(R.id.mToolbar)
        toolbar.setIcon(R.drawable.ic_arrow_right)
        toolbar.setTitle(getString(R.string.label_user_account))
        toolbar.setBackgroundColor(getPrimaryColor())
        // Every action icon click closes the screen.
        toolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionIconClicked() {
                finish()
            }
        })

        fun onEditUserInfoClick(activity: UserAccountActivity, view: View) {
            activity.startActivity(AnkoInternals.createIntent(activity, EditUserInfoActivity::class.java, emptyArray()))
        }
        findViewById<ListItemView>(R.id.livEditUserInfo).setOnClickListener { view ->
            onEditUserInfoClick(this, view)
        }

        fun onReferIdClick(activity: UserAccountActivity, view: View) {
            activity.startActivity(AnkoInternals.createIntent(activity, IdentifierCodeActivity::class.java, emptyArray()))
        }
        findViewById<ListItemView>(R.id.livReferId).setOnClickListener { view ->
            onReferIdClick(this, view)
        }

        fun onIdentityVerificationClick(activity: UserAccountActivity, view: View) {
            // Resets the identity item's left view, the side where onCreate may have set the badge
            // text, before leaving for verification.
            activity.findViewById<ListItemView>(R.id.livIdentityVerificaion).resetLeftView()
            activity.startActivity(
                AnkoInternals.createIntent(activity, IdentityVerificationActivity::class.java, emptyArray())
            )
        }
        findViewById<ListItemView>(R.id.livIdentityVerificaion).setOnClickListener { view ->
            onIdentityVerificationClick(this, view)
        }

        mPresenter.onViewPrepared()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_account)
        // Attaching comes before setupToolbar because setupToolbar calls onViewPrepared on the
        // presenter.
        mPresenter.onAttach(this)
        setupToolbar()
        // A missing extra, a null intent or a false value all leave the item without a badge.
        if (intent?.hasExtra(IDENTITY_BADGE) == true) {
            val identityBadge = intent?.getBooleanExtra(IDENTITY_BADGE, false) == true
            if (identityBadge) {
                findViewById<ListItemView>(R.id.livIdentityVerificaion).setLeftBadgeText(getString(R.string.done))
            }
        }
    }

    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }

    companion object {
        /**
         * Key of the boolean intent extra read in onCreate.
         */
        const val IDENTITY_BADGE = "IDENTITY_BADGE"
    }
}
