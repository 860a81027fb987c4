package selnorel

import android.os.Bundle
import android.view.View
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

    /** Runs each time the view is created, to wire it up. */
    open fun setUp(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp(view)
    }
}
