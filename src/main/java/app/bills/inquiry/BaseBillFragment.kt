package app.bills.inquiry

import android.os.Bundle
import android.view.View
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

    /** Runs each time the view is created, to wire it up. */
    open fun onViewReady(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view)
    }
}
