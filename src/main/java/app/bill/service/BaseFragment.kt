package app.bill.service

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.bill.model.BillResponse
import app.bill.request.BillPaymentRequest
import app.payment.view.TransactionView
import ir.mimelin.android.ui.base.view.BaseActivity
import selnorel.HostTransactionView

/**
 * Base of the bill services page: the subclass sets up its list in setupRecyclerView (run from
 * onViewCreated) and shows each inquiry result in show. Its other TransactionView calls go to the
 * host activity.
 */
abstract class BaseFragment private constructor(host: HostTransactionView) :
    Fragment(), TransactionView by host.view {

    constructor() : this(HostTransactionView())

    init {
        host.fragment = this
    }

    val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    abstract fun setupRecyclerView(view: View)

    abstract fun show(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?)

    /** The presenter's inquiry result comes here and is shown by the subclass. */
    override fun showBillDetails(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?) {
        show(request, billInfo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    fun requestAppPermissions(permissions: Array<String>, requestCode: Int) {
        @Suppress("DEPRECATION")
        requestPermissions(permissions, requestCode)
    }

    override fun showToastRes(@StringRes resId: Int) {
        baseActivity?.showToastRes(resId)
    }
}
