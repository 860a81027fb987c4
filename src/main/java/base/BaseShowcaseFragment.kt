package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of the showcase tabs: [setUp] runs once the view exists; messages go to the host activity.
 */
abstract class BaseShowcaseFragment : Fragment() {

    abstract fun setUp(view: View)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp(view)
    }

    fun showMessage(message: String) {
        (activity as? BaseActivity)?.showMessage(message)
    }

    /** Opens what the element points at (deep link or address). */
    fun openElement(element: Element?) {
        (activity as? BaseActivity)?.openElementIntent(element)
    }
}
