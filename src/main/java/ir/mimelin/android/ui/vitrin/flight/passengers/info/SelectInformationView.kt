/*
 * Builds a screen frame in code with a toolbar of action-bar height at the top, a container
 * filling the space below it, and a 3dp shadow strip over the container's top edge. Children of a
 * FrameLayout stack on top of each other, so top margins equal to the action-bar height place the
 * container and the shadow under the toolbar. The shadow is added last, so it is drawn above the
 * container.
 */
package ir.mimelin.android.ui.vitrin.flight.passengers.info

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.yalantis.ucrop.R
import ir.mimelin.android.widget.CustomToolbar
import app.util.dpToPx
import app.util.getActionBarHeight

class SelectInformationView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    val mToolbar: CustomToolbar
    val mToolbarShadow: View
    val mToolbarParent: FrameLayout
    val mContainer: FrameLayout

    init {
        mToolbar = CustomToolbar(context)
        // Reads the theme's colorPrimary for the toolbar background, uses transparent if it is not
        // found, and recycles the array once read.
        context.obtainStyledAttributes(TypedValue().data, intArrayOf(R.attr.colorPrimary)).run {
            mToolbar.setBackgroundColor(getColor(0, Color.TRANSPARENT))
            recycle()
        }
        mToolbar.elevation = 0f

        mToolbarShadow = View(context).apply {
            setBackgroundResource(ir.mimelin.android.R.drawable.bg_ripple_bottom_shadow)
        }
        mToolbarParent = FrameLayout(context)
        mContainer = FrameLayout(context).apply {
            // The container gets a fixed id so it can be found by id later.
            id = R.id.container
        }

        mToolbarParent.addView(mToolbar, FrameLayout.LayoutParams(MATCH_PARENT, getActionBarHeight(context)))
        addView(mToolbarParent, LayoutParams(MATCH_PARENT, getActionBarHeight(context)))
        addView(mContainer, LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            topMargin = getActionBarHeight(context)
        })
        addView(mToolbarShadow,
            LayoutParams(MATCH_PARENT, dpToPx(3)).apply {
                topMargin = getActionBarHeight(context)
            }
        )
    }

}
