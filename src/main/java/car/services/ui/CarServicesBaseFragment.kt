/*
 * Gives car service screens their host CarServicesActivity. onCreate casts the host and stores it,
 * and requireServiceActivity returns it, so it works only after onCreate.
 */
package car.services.ui

import android.os.Bundle
import app.payment.view.BaseFragment
import ir.mimelin.android.ui.venesh.view.CarServicesActivity

abstract class CarServicesBaseFragment : BaseFragment() {

    private lateinit var mActivity: CarServicesActivity

    fun setActivity(activity: CarServicesActivity) {
        this.mActivity = activity
    }

    fun requireServiceActivity(): CarServicesActivity {
        return mActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivity((requireActivity() as CarServicesActivity))
    }
}
