package ir.mimelin.android.ui.income.tabs.invitees.view

import app.flight.payment.PaymentTransferContract

/** Base of the invitation screen: its presenter is the host activity's too; permissions are asked of the user. */
abstract class PermissionBaseFragment : base.BaseFragment() {
    fun addPresenter(presenter: PaymentTransferContract<*>?) {
        getBaseActivity()?.addPresenter(presenter)
    }

    fun askPermissions(permissions: Array<String>, requestCode: Int) = requestPermissionsCompat(permissions, requestCode)
}
