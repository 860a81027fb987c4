/*
 * Builds the profile section in code. One ordered map from row model to click action drives both
 * the rows shown and their click handling. The user card follows the activity-scoped main view
 * model's user stream, and the current plan comes from a one-off roles request. Rows open their
 * screens through open(), and logging out runs the view model's intent handler and then shows the
 * base activity's empty state.
 */
package ir.mimelin.android.ui.main.sections.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.network.api.Result
import app.network.api.safeApiCall
import app.profile.createProfileView
import app.ui.binding.FragmentProfileBinding
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.main.sections.profile.appSetting.AppSettingActivity
import ir.mimelin.android.ui.main.viewmodel.HandleIntentCoroutine
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordActivity
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import ir.mimelin.android.ui.profile.tabs.others.user_account.view.UserAccountActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The main screen's profile section, opened by the main toolbar's profile image: the user and the
 * plan (role), then the rows to the account hub, the password, the settings, support and logging out.
 */
class ProfileFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // linkedMapOf keeps insertion order, so the rows appear in the order listed. A click finds
        // its action by looking up the clicked row in this map.
        val rows = linkedMapOf<ProfileRowModel, () -> Unit>(
            ProfileRowModel(getString(R.string.my_account), icon = R.drawable.ic_profile) to { open(UserAccountActivity::class.java) },
            ProfileRowModel(getString(R.string.change_pass), icon = R.drawable.padlock) to {
                open(ChangePasswordActivity::class.java) {
                    // The flag is read when the row is clicked. A missing user counts as having no
                    // password.
                    putExtra(ChangePasswordActivity.HAS_PASS, mainViewModel.observeUser().value?.hasPassword == true)
                }
            },
            ProfileRowModel(getString(R.string.settings), icon = R.drawable.ic_settings) to { open(AppSettingActivity::class.java) },
            ProfileRowModel(getString(R.string.support), icon = R.drawable.ic_help) to { open(CrispActivity::class.java) },
            ProfileRowModel(getString(R.string.logout), icon = R.drawable.ic_cancel, hasArrow = false) to { logOut() }
        )
        // A clicked row that is not in the map finds no action, and the click does nothing.
        val profileView = requireContext().createProfileView { _, row -> rows[row]?.invoke() }
        profileView.showRows(rows.keys.toList())
        // Both jobs run on the view's lifecycle scope: they pause while the fragment is below
        // STARTED and are cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            mainViewModel.observeUser().collectLatest { profileView.showUser(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Roles are fetched with no loading indicator or error message. A failed call, or a
            // response without a role group, leaves the plan unshown.
            val roles = safeApiCall(showLoading = false, showError = false) { mainViewModel.dataManager.getMyRoles() }
            val group = (roles as? Result.Success)?.value?.data?.roleGroup
            // The plan shown is the role whose key equals the group's currentRole. If no role
            // matches, nothing is shown.
            group?.roles?.firstOrNull { it.key == group.currentRole }?.let { profileView.showPlan(it) }
        }
        return FragmentProfileBinding.inflate(inflater, container, false).root.apply {
            addView(profileView.root, MATCH_PARENT, MATCH_PARENT)
        }
    }

    /**
     * Starts the given screen with an Intent, after the caller's block has added any extras.
     */
    private fun open(screen: Class<*>, extras: Intent.() -> Unit = {}) = startActivity(Intent(requireContext(), screen).apply(extras))

    /** The main view model's logout (server session ended, session and cache cleared), then the login screen. */
    private fun logOut() {
        lifecycleScope.launch {
            // This view model is taken with the fragment as its owner, so it is a different
            // instance from the activity-scoped one used for the rows and the user. The activity's
            // default factory creates it.
            HandleIntentCoroutine(ViewModelProvider(this@ProfileFragment, requireActivity().defaultViewModelProviderFactory)[MainViewModel::class.java])
            (requireActivity() as BaseActivity).showEmptyState()
        }
    }
}
