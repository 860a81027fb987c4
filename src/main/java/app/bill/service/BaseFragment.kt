package app.bill.service

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.bill.model.BillResponse
import app.bill.request.BillPaymentRequest
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of the bill services page: the subclass sets up its list in setupRecyclerView (run from
 * onViewCreated) and shows each inquiry result in show.
 */
abstract class BaseFragment : Fragment() {

    val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    abstract fun setupRecyclerView(view: View)

    abstract fun show(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    fun requestAppPermissions(permissions: Array<String>, requestCode: Int) {
        @Suppress("DEPRECATION")
        requestPermissions(permissions, requestCode)
    }

    fun showToastRes(@StringRes resId: Int) {
        baseActivity?.showToastRes(resId)
    }
}
