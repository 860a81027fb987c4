package app.insurance.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity

abstract class BaseFragment : Fragment() {
    lateinit var mActivity: NorneLiaActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException when hosted by any activity other than NorneLiaActivity.
        mActivity = requireActivity() as NorneLiaActivity
    }

    val bimeActivity: NorneLiaActivity get() = mActivity

    /** The host, which keeps the flow's offers, filter and choices. */
    fun viewModel(): NorneLiaActivity = mActivity

    fun hostActivity(): NorneLiaActivity = mActivity

    fun norneLiaActivity(): NorneLiaActivity = mActivity

    fun requireBimeActivity(): NorneLiaActivity = mActivity
}
