package ir.mimelin.android.ui.profile.sections.identityVerification.self.view

import android.os.Bundle
import android.widget.FrameLayout
import androidx.navigation.fragment.NavHostFragment
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Host of the identity-verification screens: one nav host over the identity_verification graph.
 * A BaseActivity, so the screens' loading, messages and errors show (their TransactionView calls go to it).
 */
class IdentityVerificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.container }
        setContentView(container)
        if (savedInstanceState == null) {
            val navHost = NavHostFragment.create(R.navigation.identity_verification)
            supportFragmentManager.beginTransaction()
                .replace(container.id, navHost)
                .setPrimaryNavigationFragment(navHost)
                .commit()
        }
    }
}
