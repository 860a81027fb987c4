package app.cards

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import ir.mimelin.android.ui.base.view.BaseActivity

/** Base of the cards tab: a view-created hook, the host activity and text sharing. */
abstract class DebitCardsBaseFragment : Fragment() {

    /** Runs once the view exists. */
    open fun onViewCreated(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    /** The host activity, null while the fragment is detached. */
    val activityRef: Activity?
        get() = activity

    /** Shares [text] through the host's share sheet. */
    fun showText(text: String) {
        (activity as? BaseActivity)?.shareText(text)
    }
}
