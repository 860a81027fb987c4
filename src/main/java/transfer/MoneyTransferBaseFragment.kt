package transfer

import base.BaseFragment
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of the money transfer steps: the host activity, and dropping focus / the keyboard before a
 * picker or a submit.
 */
abstract class MoneyTransferBaseFragment : BaseFragment() {

    @get:JvmName("baseActivityOrNull")
    protected val baseActivity: BaseActivity?
        get() = getBaseActivity()

    /** Takes the focus off the field being edited. */
    fun clearForm() {
        view?.findFocus()?.clearFocus()
    }

    /** This install's device id, sent with a transfer. */
    fun getDeviceId(): String? = baseActivity?.getDeviceUniqueId()
}
