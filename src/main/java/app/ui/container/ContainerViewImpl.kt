package app.ui.container

import android.content.Context
import android.view.View
import android.view.ViewGroup
import yo.b_2

class ContainerViewImpl(override val ctx: Context) : ContainerView {

    /**
     * Starts full width and zero high, so it takes no space until setHeight is called.
     */
    override val root: View =
        b_2.a(ctx).a(View::class.java, b_2.b(ctx, 0)).apply {
            id = -1
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
            )
        }

    override fun setHeight(height: Int) {
        // Reassigning the same params object makes the view lay itself out again at the new
        // height.
        root.layoutParams = root.layoutParams.apply {
            this.height = height
        }
    }

}
