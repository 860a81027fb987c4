package ir.mimelin.android.ui.main.sections.showcase.shopshowcase.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * A store cell of the stores grid: the store's icon above its title, inside a shimmer frame
 * that runs while the store is still loading.
 */
class StoreItemView(context: Context) : FrameLayout(context) {

    val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val tvTitle = TextView(context).apply { gravity = Gravity.CENTER }
    val shimmerFrameLayout = ShimmerFrameLayout(context)

    init {
        val size = (64 * resources.displayMetrics.density).toInt()
        shimmerFrameLayout.addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(imageView, LinearLayout.LayoutParams(size, size))
            addView(tvTitle, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        })
        addView(shimmerFrameLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
