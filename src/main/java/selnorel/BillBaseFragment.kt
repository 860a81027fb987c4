package selnorel

import androidx.fragment.app.Fragment
import app.payment.view.TransactionView
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of the bill inquiry fragments. Its TransactionView calls go to the host activity;
 * actFromContext is that host as a BaseActivity, or null before attach or under another host.
 */
abstract class BillBaseFragment private constructor(host: HostTransactionView) :
    Fragment(), TransactionView by host.view {

    constructor() : this(HostTransactionView())

    init {
        host.fragment = this
    }

    val actFromContext: BaseActivity?
        get() = activity as? BaseActivity
}
