package ir.mimelin.android.ui.vitrin.moneytransfer.navigateToBankPortal

import transfer.MoneyTransferBaseFragment

/** The step shown while the transfer goes on in the bank's own card-to-card screen. */
class NavigateToBankPortalFragment : MoneyTransferBaseFragment()
