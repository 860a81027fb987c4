package app.payment.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of the app's plain fragments: [initViews] and [setupViews] (subclasses use one of the two)
 * run once the view exists; loading, cards and
 * element actions go to the host [BaseActivity]; [screenParams] / [eventParams] carry the
 * analytics parameters of the next logged event.
 */
abstract class BaseFragment : Fragment() {

    protected val screenParams = Bundle()
    protected val eventParams = HashMap<String, String>()

    protected val analytics: FirebaseAnalytics
        get() = FirebaseAnalytics.getInstance(requireContext())

    open fun initViews(view: View) {}

    open fun setupViews(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setupViews(view)
    }

    fun getBaseActivity(): BaseActivity? = activity as? BaseActivity

    @get:JvmName("baseActivityOrNull")
    private val baseActivity: BaseActivity?
        get() = getBaseActivity()

    open fun showLoading() {
        baseActivity?.showLoading()
    }

    open fun hideProgress() {
        baseActivity?.hideProgress()
    }

    open fun showCardSelection() {
        baseActivity?.showCardSelection()
    }

    /** Opens what the element points at (deep link or address). */
    open fun showElement(element: Element?) {
        baseActivity?.openElementIntent(element)
    }
}
