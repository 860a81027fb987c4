/*
 * Supplies a blank full-width view used as vertical space. It starts at zero height, and setHeight
 * changes the height in its layout parameters.
 */
package app.ui.container

import android.content.Context
import android.view.View
import android.view.ViewGroup
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

class ContainerViewImpl(override val ctx: Context) : ContainerView {

    override val root: View =
        ctx.viewFactory.invoke(View::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
            )
        }

    override fun setHeight(height: Int) {
        // Setting layoutParams again, rather than only changing the field, makes the view request
        // a new layout so the new height takes effect.
        root.layoutParams = root.layoutParams.apply {
            this.height = height
        }
    }

}
