/*
 * Shows text rows in a bottom-sheet dialog, each row optionally carrying a trailing drawable that
 * is tinted, along with its text, in a given colour. Callers append rows with addItem, which grows
 * the shared items list that the inner adapter reads for both count and binding, and taps are
 * reported by row index. Initialisation order matters: the background exists before init builds
 * root, the dialog is created after init so it can host root, and the behavior is taken last from
 * the parent the dialog gave root.
 */
package app.cart.summary

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import splitties.resources.color
import splitties.views.dsl.core.add
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.inflate
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import ir.mimelin.android.R
import app.util.getColor
import app.util.getTypeface
import app.util.onItemClick

class ActionSheet(override val ctx: Context) : ActionSheetView {

    /**
     * Read directly by ItemAdapter for count and binding, so every change needs a matching notify
     * call or the rows fall out of step with it.
     */
    var items = ArrayList<IconTitleData>()
    val adapter: ItemAdapter = ItemAdapter()

    /**
     * Corners are 16dp scaled by density, e.g. 32px at density 2; declared above init because init
     * assigns it to root.
     */
    private val background = GradientDrawable().apply {
        setColor(getColor(ctx, 2131099907))
        cornerRadius = ctx.resources.displayMetrics.density * 16f
    }

    val icon: ImageView
    val recyclerView: RecyclerView
    override val root: LinearLayout

    init {

        icon = imageView()

        // Inflated from a layout that has the scrollbars enabled
        recyclerView = ctx.inflate<RecyclerView>(R.layout.recyclerview_with_scrollbars) {
            layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
            // The label is needed because inside this block a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@ActionSheet.adapter
        }

        root = verticalLayout {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            // Same reason: a bare background here would refer to the layout's own property, not
            // the drawable above.
            background = this@ActionSheet.background

            // 32dp wide with a 12dp top gap, e.g. 96px and 36px at density 3, centred across the
            // sheet.
            add(icon, LinearLayout.LayoutParams(
                (32 * context.resources.displayMetrics.density).toInt(),
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = (12 * context.resources.displayMetrics.density).toInt()
                gravity = Gravity.CENTER_HORIZONTAL
            })

            add(recyclerView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
        }
    }

    /**
     * Must come after init since it reads root; setContentView places root inside the sheet's
     * container, which gives root the parent read below, with a 20dp gap under it.
     */
    private var dialog = BottomSheetDialog(ctx, 2132017441).apply {
        setContentView(root.apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    0, 0, 0, (20 * context.resources.displayMetrics.density).toInt()
                )
            }
        })
    }

    /**
     * root.parent is only set once the dialog has taken root as content, so this must stay below
     * the dialog; opening expanded with a peek height of zero leaves no half-visible collapsed
     * state.
     */
    private var behavior: BottomSheetBehavior<View> = (root.parent as View).let {
        BottomSheetBehavior.from(it).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            setPeekHeight(0, true)
        }
    }

    override fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        // The position is the row's index in items, since rows are bound in the order addItem
        // appended them.
        recyclerView.onItemClick { _, position -> listener(position) }
    }

    override fun addItem(title: String, icon: Int?, iconColor: Int?) {
        items.add(IconTitleData(title, icon, iconColor))
        // Notified after the add so the count already includes the new row, e.g. a third item is
        // announced at index 2.
        adapter.notifyItemInserted(items.lastIndex)
    }

    override fun dismiss() {
        dialog.dismiss()
        dialog.setOnDismissListener { }
    }

    override fun show() {
        dialog.show()
    }

    /**
     * Inner so it can read the outer items and ctx; it has a single view type, one TextView per
     * row.
     */
    inner class ItemAdapter : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(ctx.textView {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                typeface = getTypeface(ctx)
                setTextColor(color(2131099795))
                val value = TypedValue()
                // Resolving the theme attribute with references followed yields the resource id of
                // a touch-feedback drawable.
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                setBackgroundResource(value.resourceId)
                // 16dp on the left, top and right and nothing below, so rows are separated only by
                // their top margins.
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(
                        (16 * context.resources.displayMetrics.density).toInt(),
                        (16 * context.resources.displayMetrics.density).toInt(),
                        (16 * context.resources.displayMetrics.density).toInt(),
                        (0 * context.resources.displayMetrics.density).toInt()
                    )
                }
            })
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ItemViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView) {

            fun bind(model: IconTitleData) {
                textView.apply {
                    text = model.title

                    // A recycled row is reset to no drawable and the default colour first.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    setTextColor(color(2131099795))
                    // The icon goes in the right slot, index 2 of left, top, right and bottom,
                    // which is why the tint below reads compoundDrawables[2].
                    model.icon?.let {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, it, 0)
                        compoundDrawablePadding = (16 * context.resources.displayMetrics.density).toInt()
                        // The colour is applied only when an icon is present; with no icon,
                        // iconColor is ignored and the text keeps the default colour.
                        model.iconColor?.let { iconColor ->
                            setTextColor(color(iconColor))
                            if (compoundDrawables[2] != null) {
                                compoundDrawables[2].setTint(getColor(context, iconColor))
                            }
                        }
                    }
                }
            }
        }
    }
}
