/*
 * Binds a banner item to an ImageView root with 16dp side and bottom margins, loads the image from
 * a URL or a drawable resource, and forwards clicks to the supplied listener.
 */
package app.section

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import app.util.loadImageAdjustHeight
import coil.Coil
import coil.request.ImageRequest
import ir.mimelin.android.R
import splitties.views.dsl.core.Ui

class ImageItemHolder(ui: Ui,
                      val onItemClickListener: (ItemModel) -> Unit) :
    BaseItemHolder<ItemModel.BannerItem, Ui>(ui) {
    override fun bind(data: ItemModel.BannerItem, position: Int) {
        ui.root.let {
            val params =  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            val marginPixel = 16 * it.context.resources.displayMetrics.density
            params.rightMargin = marginPixel.toInt()
            params.leftMargin = marginPixel.toInt()
            params.gravity = Gravity.CENTER
            params.bottomMargin = (16 * it.context.resources.displayMetrics.density).toInt()
            val root = ui.root
            // Images load only when the root is an ImageView; otherwise the layout params and the
            // click listener are still set.
            if (root is ImageView) {
                // A non-null bannerUrl wins and loads with a placeholder; only when it is null
                // does drawableRes go to Coil, and with both null nothing is loaded.
                data.bannerUrl?.let { url ->
                    root.loadImageAdjustHeight(url, R.drawable.ic_place_holder)
                } ?: kotlin.run {
                    data.drawableRes?.let { resID ->
                        Coil.imageLoader(root.context).enqueue(
                            ImageRequest.Builder(root.context).data(resID).target(root).build()
                        )
                    }
                }
            }
            it.layoutParams = params
            it.setOnClickListener {
                onItemClicked(data)
            }
        }
    }

    private fun onItemClicked(data: ItemModel) {
        onItemClickListener(data)
    }
}
