/*
 * Builds a rounded card in code: a header row with a title and an optional icon sits above a
 * horizontal RecyclerView of either passenger or charity items. Both item setters post their work
 * to contentLayout, so it runs after layout, when the row's measured width is known. That width
 * goes to the shared adapter, then the items are set, and only then is the adapter attached. Click
 * listeners go to the same adapter field, so they take effect whichever setter is used and whether
 * they are registered before or after the items.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import charity.CharityItem
import ir.mimelin.android.widget.HSTextView
import app.ui.passenger.PassengerItem
import app.util.ResourceUtils
import app.util.hide
import app.util.loadRoundedImage
import app.util.setImageTint
import app.util.show
import vitrin.VitrinAdapter

class VitrinRow(context: Context) : CardView(context) {

    /**
     * This single adapter serves both item kinds and both click listeners, and it reaches
     * recyclerView only inside the posted blocks.
     */
    val adapter = VitrinAdapter()
    /**
     * Stays -1 until a posted item setter runs and copies contentLayout's measured width into it.
     */
    var parentWidth = -1
    private val titleView: HSTextView
    private val iconView: ImageView
    private val headerLayout: LinearLayout
    private val recyclerView: RecyclerView
    private val contentLayout: LinearLayout

    init {

        radius = ResourceUtils.dpToPxFloat(16)
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        headerLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // RIGHT gravity packs the children against the right edge, and the icon, added after
            // the title, sits to the title's right.
            gravity = Gravity.RIGHT
        }
        titleView = HSTextView(context, 2131296263, 16f, 2131100916)
        iconView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            // The icon stays hidden until a setIcon call shows it.
            hide()
        }
        headerLayout.addView(
            titleView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = ResourceUtils.dpToPx(8)
                rightMargin = ResourceUtils.dpToPx(8)
            }
        )

        headerLayout.addView(
            iconView, LinearLayout.LayoutParams(
                ResourceUtils.dpToPx(28),
                ResourceUtils.dpToPx(28)
            ).apply {
                rightMargin = ResourceUtils.dpToPx(16)
                topMargin = ResourceUtils.dpToPx(8)
            }
        )

        recyclerView = RecyclerView(context).apply {
            // This VitrinAdapter is a different instance from the adapter field, and it stays
            // attached until an item setter's posted block swaps in the field.
            adapter = VitrinAdapter()
            clipToPadding = false
        }

        contentLayout.addView(
            headerLayout,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        contentLayout.addView(recyclerView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, ResourceUtils.dpToPx(8), 0, ResourceUtils.dpToPx(8))
        })

        addView(
            contentLayout,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setTitleColor(@ColorRes color: Int) {
        titleView.setTextColor(ResourceUtils.getColor(context, color))
    }

    fun setIconColor(@ColorRes color: Int) {
        iconView.setImageTint(color)
    }

    fun setIcon(iconUrl: String) {
        iconView.loadRoundedImage(iconUrl)
        iconView.show()
    }

    fun setIcon(@DrawableRes res: Int) {
        iconView.setImageDrawable(ResourceUtils.getDrawable(context, res))
        iconView.show()
    }

    fun setRecyclerCharityItems(rowItems: ArrayList<CharityItem>) {
        // With reverseLayout set to true the first item is placed at the end edge, which is the
        // right in a left-to-right layout, and later items run toward the start.
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)

        // Posting defers the work until after the pending layout pass, because measuredWidth is 0
        // before the row is measured; a row 360px wide passes 360 to setParentWidth.
        contentLayout.post {
            parentWidth = contentLayout.measuredWidth

            adapter.setParentWidth(
                parentWidth
            )

            adapter.setCharityItems(rowItems)
            // Width and items are already set when the adapter is attached, so the list binds its
            // first views with both in place.
            recyclerView.adapter = adapter
        }
    }

    fun setRecyclerItems(rowItems: ArrayList<PassengerItem>) {
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        // Same deferred order as the charity setter: first the width, then the items, then the
        // adapter is attached.
        contentLayout.post {
            parentWidth = contentLayout.measuredWidth

            adapter.setParentWidth(
                parentWidth
            )

            adapter.setItems(rowItems)
            recyclerView.adapter = adapter
        }
    }

    /**
     * Forwards to the adapter field, which the item setters attach, so the listener can be set
     * before or after the items.
     */
    fun setOnItemClickListener(function: (PassengerItem) -> Unit) =
        adapter.setOnItemClickListener(function)

    fun setOnCharityItemClickListener(function: (CharityItem) -> Unit) =
        adapter.setOnCharityItemClickListener(function)

}
