package transfer

import app.payment.view.BaseFragment
import app.util.AndroidUtilities
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of the money transfer steps: the host activity, and dropping focus / the keyboard before a
 * picker or a submit.
 */
abstract class MoneyTransferBaseFragment : BaseFragment() {

    protected val baseActivity: BaseActivity?
        get() = getBaseActivity()

    /** Takes the focus off the field being edited. */
    fun clearForm() {
        view?.findFocus()?.clearFocus()
    }

    fun hideKeyboard() {
        AndroidUtilities.hideKeyboard(view)
    }
}
