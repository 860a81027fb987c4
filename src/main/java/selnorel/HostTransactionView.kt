package selnorel

import androidx.fragment.app.Fragment
import app.payment.view.TransactionView
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * A TransactionView that forwards each call to the activity hosting fragment at the time of the
 * call, so a fragment can serve as a TransactionView while its host shows the dialogs, messages and
 * progress. The host must implement TransactionView (every BaseActivity does).
 */
class HostTransactionView {
    lateinit var fragment: Fragment

    val view: TransactionView = Proxy.newProxyInstance(
        TransactionView::class.java.classLoader,
        arrayOf(TransactionView::class.java)
    ) { _, method, args ->
        try {
            method.invoke(fragment.requireActivity(), *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    } as TransactionView
}
