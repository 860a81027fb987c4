/*
 * Lists terms-of-service items as title and description rows in a bottom sheet dialog fragment,
 * with a close button under the list. Callers hand in the items through setItems, which replaces
 * the fragment's own list and returns the fragment for chaining. The list is written to the
 * saved-state bundle and read back in onCreate, so it outlives recreation. onCreateView builds the
 * layout and assigns rv. onViewCreated then gives rv its layout manager and an adapter that reads
 * that same list by index, so items set before the view exists show up on first layout.
 */
package ir.mimelin.android.ui.shop.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.text.LineBreaker
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.util.FontUtils
import app.util.getHairlineWidth
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.TermsOfServicesItem
import app.ui.layout.createDivider
import splitties.dimensions.dip
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.material.MaterialComponentsStyles
import splitties.views.dsl.recyclerview.R.layout
import splitties.views.inflate
import splitties.resources.color
import splitties.views.backgroundResource

class TermOfServiceBottomSheet : BottomSheetDialogFragment() {

    /**
     * This is assigned in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rv: RecyclerView
    /**
     * The fragment owns this list; setItems copies the caller's elements into it instead of
     * keeping the caller's list.
     */
    private val items = ArrayList<TermsOfServicesItem>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = requireActivity().verticalLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        backgroundResource = R.drawable.bg_top_rounded_corners_white
        rv = context.inflate(layout.recyclerview_with_scrollbars)
        // A height of 0 with weight 1 gives the list all the vertical space the divider and close
        // button leave free.
        addView(rv, LinearLayout.LayoutParams(matchParent, 0).apply {
            topMargin = dip(24)
            weight = 1f
        })
        // The divider is one hairline tall and spans the full width between the list and the
        // button.
        addView(context.createDivider(), LinearLayout.LayoutParams(matchParent, context.getHairlineWidth()))

        // The same medium_button_size dimension serves as both the corner radius and the height of
        // the button.
        val buttonCornerRadius = context.resources.getDimension(R.dimen.medium_button_size).toInt()
        val closeButton = MaterialComponentsStyles(context).button.unelevated {
            setIncludeFontPadding(false)
            setTextColor(context.color(R.color.teal))
            typeface = ResourcesCompat.getFont(context, R.font.iransans_bold)
            textSize = 14f
            setText(R.string.close_dialog)
            // Zeroing the insets removes MaterialButton's default vertical inset, so the height
            // set below is the visible height.
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.white_ripple)
            cornerRadius = buttonCornerRadius
            setHeight(context.resources.getDimension(R.dimen.medium_button_size).toInt())
            // The first matching state wins: an enabled button is tinted teal_ripple, and a
            // disabled one textdark_primary_gray.
            backgroundTintList = ColorStateList(
                    arrayOf(
                            intArrayOf(android.R.attr.state_enabled),
                            intArrayOf(-android.R.attr.state_enabled)
                    ),

                    intArrayOf(
                            ContextCompat.getColor(
                                    context,
                                    R.color.teal_ripple
                            ),
                            ContextCompat.getColor(
                                    context,
                                    R.color.textdark_primary_gray
                            )
                    )
            )

            // dismiss closes this dialog fragment.
            setOnClickListener { dismiss() }
        }
        addView(closeButton, LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            leftMargin = dip(16)
            rightMargin = leftMargin
            topMargin = dip(16)
            bottomMargin = dip(24)
        })

    }

    fun setItems(items: List<TermsOfServicesItem>): TermOfServiceBottomSheet {
        // Clearing first makes the call a full replacement; an empty argument leaves the sheet
        // with no rows.
        this.items.clear()
        this.items.addAll(items)
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet recreated after a rotation or process death gets back the terms it was given.
        savedInstanceState?.getParcelableArrayList<TermsOfServicesItem>(KEY_ITEMS)?.let { setItems(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // TermsOfServicesItem must be Parcelable for this put and for the matching read in
        // onCreate.
        outState.putParcelableArrayList(KEY_ITEMS, items)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv.layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        rv.adapter = TermsAdapter()
    }

    /**
     * The adapter is inner, so it reads the enclosing fragment's items, and getItemCount follows
     * whatever size that list has now.
     */
    inner class TermsAdapter : RecyclerView.Adapter<TermsAdapter.TermViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermViewHolder {
            val itemView = ItemView(parent.context)
            return TermViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: TermViewHolder, position: Int) =
                holder.bind(items[position])

        override fun getItemCount() = items.size

        inner class TermViewHolder(val itemLayout: ItemView) :
                RecyclerView.ViewHolder(itemLayout) {
            fun bind(data: TermsOfServicesItem) {
                itemLayout.tvTitle.text = data.title
                itemLayout.tvDescription.text = data.description
                // The row is created without layout params, so each bind sets full width and
                // content height.
                itemLayout.layoutParams =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            }
        }

        /**
         * Each row is a vertical RTL layout with the title above the description, both aligned to
         * view start, so text begins at the right edge.
         */
        inner class ItemView : LinearLayout {
            val tvTitle: TextView
            val tvDescription: TextView

            constructor(context: Context) : super(context) {
                // The title uses a regular 14 sp face in the secondary text color.
                tvTitle = textView {
                    typeface = FontUtils.regularTypeface(context)
                    textSize = 14f
                    setTextColor(this.context.color(R.color.colorTextSecondary))
                    textAlignment = TEXT_ALIGNMENT_VIEW_START
                }

                tvDescription = textView {
                    // The description uses a smaller 12 sp bold face in gray.
                    typeface = FontUtils.boldTypeface(context)
                    textSize = 12f
                    setTextColor(this.context.color(R.color.textGray))
                    textAlignment = TEXT_ALIGNMENT_VIEW_START
                    // Inter-word justification is only available from API 29 (Q); older devices
                    // keep ragged lines.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        justificationMode = LineBreaker.JUSTIFICATION_MODE_INTER_WORD
                    }

                }
                layoutDirection = LAYOUT_DIRECTION_RTL
                orientation = LinearLayout.VERTICAL
                addView(tvTitle, LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                    leftMargin = dip(16)
                    rightMargin = leftMargin
                    // The title gets 16 dp of space above it, which separates it from the previous
                    // row.
                    topMargin = dip(16)

                })
                addView(tvDescription, LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                    leftMargin = dip(16)
                    rightMargin = leftMargin
                    // Only 8 dp separates the description from its own title.
                    topMargin = dip(8)
                })
            }

        }
    }

    companion object {
        /**
         * This bundle key is shared by onSaveInstanceState and onCreate.
         */
        private const val KEY_ITEMS = "items"
    }
}
