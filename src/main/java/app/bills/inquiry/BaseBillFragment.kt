package app.bills.inquiry

import androidx.fragment.app.Fragment
import app.payment.view.TransactionView
import ir.mimelin.android.ui.base.view.BaseActivity
import selnorel.HostTransactionView

/**
 * Base of the bill inquiry screens: TransactionView calls go to the host activity, which
 * getBaseActivity returns (null before attach or under a host that is not a BaseActivity).
 */
abstract class BaseBillFragment private constructor(host: HostTransactionView) :
    Fragment(), TransactionView by host.view {

    constructor() : this(HostTransactionView())

    init {
        host.fragment = this
    }

    fun getBaseActivity(): BaseActivity? = activity as? BaseActivity
}
