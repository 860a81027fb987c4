package ir.mimelin.android.ui.income.tabs.invitees.view

/** Base of the invitees tab: [setUp] runs once the view exists; [hideLoading] ends the host's loading. */
abstract class InviteesBaseFragment : base.BaseFragment() {
    open fun hideLoading() = hideProgress()
}
