package preregister

import android.content.Context
import android.view.View
import injection.Injectors
import ir.mimelin.android.ui.base.view.BaseActivity

/** Base of the MVP screens (pre-register, flights): injected through the application's component on attach. */
abstract class BaseMvpFragment : base.BaseFragment() {
    override fun onAttach(context: Context) {
        Injectors.inject(context, this)
        super.onAttach(context)
    }

    /** The host activity, null once detached. */
    @get:JvmName("baseActivityValue")
    val baseActivity: BaseActivity?
        get() = getBaseActivity()

    fun baseActivity(): BaseActivity? = getBaseActivity()

    /** Runs once the view exists, before [setupViews]. */
    open fun initViews(view: View) {}

    override fun onViewCreated(view: View) {
        initViews(view)
    }

    fun hideLoading() {
        getBaseActivity()?.hideLoading()
    }

    fun showErrorToast(message: String) {
        getBaseActivity()?.showErrorMessage(message)
    }
}
