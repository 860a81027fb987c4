/*
 * Shows the invite-friends tab, built as a FragmentInviteFriendsTab view and fed by the
 * activity-scoped MainViewModel through several flows. setUp sends a set of MainAction events,
 * starts five collectors and wires the click handlers. Each collector writes into a shared string
 * map or the list adapter and pushes the result to the view. A refresh from the layout asks the
 * view model to reload and restarts every collector, each cancelling its previous job first so
 * none runs twice. A static callback, registered by newInstance before construction, runs when the
 * view is destroyed and is cleared when this instance is destroyed.
 */
package ir.mimelin.android.ui.income.tabs.invitees.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import app.actions.MainAction

import app.channels.ChannelListView

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest

import app.util.InviteFilterType
import util.InviteesType
import app.util.hide
import app.util.loadImageAdjustHeight
import app.util.setVisible
import app.util.show

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view.SubcategoriesActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.widget.FragmentInviteFriendsTab

class InviteesFragment : InviteesBaseFragment() {

    private lateinit var layout: FragmentInviteFriendsTab

    /**
     * Holds the counters from separate collectors under fixed keys; each collector updates only
     * its own keys but passes the whole map to setValues, so values set earlier by the other
     * collectors are sent again rather than lost.
     */
    private lateinit var mMap: MutableMap<String, String>

    /**
     * Declared as ChannelListView but assigned in setUp from the activity's ViewModelProvider, so
     * it is shared with the host activity and must not be used before setUp runs.
     */
    lateinit var mViewModel: ChannelListView

    /**
     * Handles to the running collectors; each setter cancels its own handle before relaunching,
     * and onDestroyView cancels them all.
     */
    private var bannerJob: Job? = null
    private var bannerMarkupJob: Job? = null
    private var preregisterJob: Job? = null
    private var latestWeekJob: Job? = null
    private var directCountJob: Job? = null
    private var referredJob: Job? = null
    /**
     * Copied during construction, so it holds whatever newInstance registered just before;
     * onDestroy compares against it to tell whether the static callback still belongs to this
     * fragment.
     */
    private val ownDestroyCallback: (() -> Unit)? = destroyCallback
    /**
     * Registered as a field initializer so registration happens during creation, as the Activity
     * Result API requires before the fragment is started; an OK result makes the view model
     * refresh.
     */
    private val inviteResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                mViewModel.refresh()
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is built in code rather than inflated, and this same instance is what setUp
        // configures.
        this.layout = FragmentInviteFriendsTab(requireContext())

        return layout
    }

    override fun setUp(view: View) {
        // A fresh map on each setUp, so values from an earlier view do not carry into the new one.
        this.mMap = mutableMapOf()

        mViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)

        // Each send runs in its own coroutine that waits for at least CREATED, so one send that
        // suspends does not delay the others.
        lifecycleScope.launchWhenCreated {
            mViewModel.observeEvents().send(MainAction.SettingsAction)
        }
        lifecycleScope.launchWhenCreated {
            mViewModel.observeEvents().send(MainAction.ProfileAction)
        }
        lifecycleScope.launchWhenCreated {
            mViewModel.observeEvents().send(MainAction.LogoutAction)
        }
        lifecycleScope.launchWhenCreated {
            mViewModel.observeEvents().send(MainAction.ReportAction)
        }
        lifecycleScope.launchWhenCreated {
            mViewModel.observeEvents().send(MainAction.NotificationsAction)
        }

        // setDirectInviteesCount comes first because it turns on the loading indicator that the
        // list and markup collectors later turn off.
        setDirectInviteesCount()
        setLatestWeekInviteesCount()
        setUserPreregisterFriends()
        setReferredPersons()
        getInviteBanner()

        this.layout.setColorSchemeResources(R.color.blue, R.color.light_blue, R.color.brownish_grey)
        this.layout.setOnRefreshListener { onRefreshRequested() }
        this.layout.btnInvite.setOnClickListener { onInviteClick(it) }
        this.layout.friendsNumberRow.setOnClickListener { onFriendsNumberClick(it) }
        this.layout.registeredNumberRow.setOnClickListener { onRegisteredNumberClick(it) }
        this.layout.btnShowAll.setOnClickListener { onShowAllClick(it) }
        this.layout.btnMyInvitees.setOnClickListener { onMyInviteesClick(it) }
    }

    override fun showLoading() {
        this.layout.isRefreshing = true
    }

    override fun hideLoading() {
        this.layout.isRefreshing = false
    }

    /**
     * lifecycleScope jobs follow the fragment's lifecycle, not the view's, so they are cancelled
     * here to stop them writing into a destroyed layout.
     */
    override fun onDestroyView() {
        bannerJob?.cancel()
        bannerMarkupJob?.cancel()
        preregisterJob?.cancel()
        latestWeekJob?.cancel()
        directCountJob?.cancel()
        referredJob?.cancel()
        destroyCallback?.invoke()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears the shared callback only if it is still the one this instance captured; a
        // callback registered later by another newInstance call is left in place. Identity is
        // compared because lambdas have no value equality.
        if (destroyCallback === ownDestroyCallback) {
            destroyCallback = null
        }
        super.onDestroy()
    }

    fun setUserPreregisterFriends() {
        preregisterJob?.cancel()
        // Suspends below RESUMED, so updates pause while the fragment is paused, and null states
        // are skipped. Example: invitedCount 5 and registeredCount 2 are stored as the strings "5"
        // and "2".
        preregisterJob = lifecycleScope.launchWhenResumed {
            mViewModel.observeState().collectLatest {
                if (it != null) {
                    mMap["invitedFriends"] = "${it.invitedCount}"
                    mMap["registeredFriends"] = "${it.registeredCount}"
                    layout.setValues(mMap)
                }
            }
        }
    }

    fun setDirectInviteesCount() {
        showLoading()
        directCountJob?.cancel()
        directCountJob = lifecycleScope.launchWhenResumed {
            mViewModel.observeLabel().collectLatest {
                if (it != null) {
                    mMap["totalInviteeValue"] = it
                    layout.setValues(mMap)
                }
            }
        }
    }

    fun setLatestWeekInviteesCount() {
        latestWeekJob?.cancel()
        latestWeekJob = lifecycleScope.launchWhenResumed {
            mViewModel.observeMessage().collectLatest {
                if (it != null) {
                    mMap["newInvitee"] = it
                    layout.setValues(mMap)
                }
            }
        }
    }

    fun setReferredPersons() {
        referredJob?.cancel()
        referredJob = lifecycleScope.launchWhenResumed {
            mViewModel.observeList().collectLatest { list ->
                if (list != null) {
                    // Loading ends as soon as any non-null list arrives, even an empty one, and an
                    // empty list also hides cvThird.
                    hideLoading()
                    // Fewer than three entries hide the Show all button. For example, two hide it
                    // and three show it.
                    if (list.size < 3) {
                        layout.btnShowAll.hide()
                    } else {
                        layout.btnShowAll.show()
                    }
                    layout.setAdapterValue(list)
                    layout.cvThird.setVisible(list.isNotEmpty())
                }
            }
        }
    }

    /**
     * Two coroutines share the local banner: the first sets it from the filter status, the second
     * reads it to decide whether an emitted markup belongs to this banner. A refresh calls this
     * again and replaces both jobs with a new shared variable.
     */
    fun getInviteBanner() {
        var banner: Element? = null

        bannerJob?.cancel()
        bannerJob = lifecycleScope.launchWhenResumed {
            mViewModel.observeFilterStatus().collectLatest { data ->
                banner = if ((data?.elements?.isNotEmpty() == true)) {
                    data?.elements?.first()
                } else {
                    null
                }

                banner?.image?.url?.let {
                    layout.ivBanner.show()
                    layout.ivBanner.loadImageAdjustHeight(it, R.drawable.ic_service_default)
                    // The click reads banner when tapped, so it sees the latest value this
                    // collector stored.
                    layout.ivBanner.setOnClickListener { view -> onBannerClick(banner, view) }
                }
            }
        }
        bannerMarkupJob?.cancel()
        // Started at CREATED rather than RESUMED like the other jobs, and every emission ends
        // loading. The sheet opens only when the pair's second list is non-empty and its first
        // value equals the current banner's markupId; a matching id with three items shows a sheet
        // of three.
        bannerMarkupJob = lifecycleScope.launchWhenCreated {
            mViewModel.observeFilters().collectLatest { items ->
                hideLoading()
                if (items.second.isNotEmpty()) {
                    if (items.first == banner?.markupId) {
                        MarkupBottomSheet(requireContext())
                            .withTitle(banner?.title ?: "")
                            .withButtonText(banner?.buttonTitle ?: getString(R.string.ok))
                            .withOnButtonClick { mViewModel.hideLoading() }
                            .withOnDismiss { mViewModel.hideLoading() }
                            .withItems(items.second)
                            .showSheet()
                    }
                }
            }
        }
    }

    private fun onInviteClick(view: View) {
        // sendSmsChecked is sent as the String "true", not a Boolean, so it has to be read as a
        // string extra.
        startActivity(Intent(requireActivity(), InviteActivity::class.java).putExtra("sendSmsChecked", "true"))
    }

    private fun onFriendsNumberClick(view: View) {
        startActivity(Intent(requireActivity(), SubcategoriesActivity::class.java).putExtra("SHOW_TYPE", InviteFilterType.SHOW_PREREGISTERED_FRIENDS))
    }

    private fun onRegisteredNumberClick(view: View) {
        startActivity(Intent(requireActivity(), SubcategoriesActivity::class.java).putExtra("SHOW_TYPE", InviteFilterType.SHOW_REGISTERED_FRIENDS))
    }

    private fun onShowAllClick(view: View) {
        // Unlike the two row handlers, this also passes TYPE.
        startActivity(Intent(requireActivity(), SubcategoriesActivity::class.java)
            .putExtra("TYPE", InviteesType.ACCOUNT)
            .putExtra("SHOW_TYPE", InviteFilterType.SHOW_MY_INVITEES))
    }

    private fun onMyInviteesClick(view: View) {
        // Same target as onInviteClick, with sendSmsChecked set to the String "false".
        startActivity(Intent(requireActivity(), InviteActivity::class.java).putExtra("sendSmsChecked", "false"))
    }

    private fun onRefreshRequested() {
        // Reloads, then restarts all five collectors; the events sent in setUp are not sent again.
        mViewModel.refresh()

        setDirectInviteesCount()
        setLatestWeekInviteesCount()
        setUserPreregisterFriends()
        setReferredPersons()
        getInviteBanner()
    }

    private fun onBannerClick(banner: Element?, view: View) {
        // Does nothing when the banner or its markupId is null or empty; otherwise it shows
        // loading, which stays on until the filters or list collector next hides it.
        lifecycleScope.launchWhenCreated {
            banner?.markupId?.let {
                if (it.isNotEmpty()) {
                    showLoading()
                    mViewModel.observeEvents().send(MainAction.OpenMarkupAction(it))
                }
            }
        }
    }

    companion object {
        // Invoked when the fragment's view is destroyed.
        private var destroyCallback: (() -> Unit)? = null

        /**
         * Registers before constructing, because the new instance's ownDestroyCallback copies
         * destroyCallback during construction; reversing the order would leave it holding the
         * previous callback.
         */
        fun newInstance(onDestroyVie: () -> Unit): InviteesFragment {
            registerDestroyCallback(onDestroyVie)
            return InviteesFragment()
        }

        fun registerDestroyCallback(callback: () -> Unit) {
            // Overwrites any earlier callback; only one is kept for all instances.
            destroyCallback = callback
        }
    }
}
