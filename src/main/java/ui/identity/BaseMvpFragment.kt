package ui.identity

import android.content.Context
import injection.Injectors

/**
 * Base of the identity-verification screens: injected through the application's component on
 * attach (their host, IdentityVerificationActivity, is a plain AppCompatActivity that injects nothing).
 */
abstract class BaseMvpFragment : base.BaseFragment() {
    override fun onAttach(context: Context) {
        Injectors.inject(context, this)
        super.onAttach(context)
    }
}
