/*
 * Wraps a LoadingContract view as a list row holder. Each bind ignores the showcase item and its
 * position and gives the root new centered FrameLayout params from LayoutParamsUtils.matchParent()
 * for both dimensions.
 */
package loading

import app.ui.mvp2.BaseBindingViewHolder
import android.view.Gravity
import android.widget.FrameLayout
import views.LayoutParamsUtils
import app.charity.data.ShopShowCaseResponse

class LoadingViewHolder(ui: LoadingContract) : BaseBindingViewHolder<LoadingContract>(ui) {
    override fun bind(data: ShopShowCaseResponse.Data.ShowcaseItem, position: Int) {
        val root = binding.root
        val params = FrameLayout.LayoutParams(LayoutParamsUtils.matchParent(), LayoutParamsUtils.matchParent())
        params.gravity = Gravity.CENTER
        root.layoutParams = params
    }
}
