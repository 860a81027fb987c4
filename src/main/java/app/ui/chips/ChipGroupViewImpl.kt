/*
 * Renders a horizontally scrolling, single-selection row of chips, one per ValueName, and reports
 * the chosen value through onChipSelected. setChips rebuilds the row: it cancels pending icon
 * loads, clears the group, builds one styled chip per plan with the plan kept in the chip's tag,
 * then scrolls to the checked chip after layout. Chip icons load asynchronously from each plan's
 * logoUrl, and iconJobs tracks one job per chip so a newer load replaces an older one.
 * refreshChipIcons resets every chip's checked styling and reloads its icon.
 */
package app.ui.chips

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import app.ui.extensions.setCenterAlignment
import app.ui.layout.dpToPx
import app.util.setChipChecked
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.util.FontUtils
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import kotlin.jvm.internal.Ref
import app.util.DimensionUtils
import views.LayoutParamsUtils
import views.ViewBackgroundUtils
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

class ChipGroupViewImpl(
    override val ctx: Context,
    private val primaryColor: Int?,
    private val onChipSelected: ChipGroupView.(String?) -> Unit,
) : ChipGroupView {

    // The running icon load for each chip, so a new load or a new chip list cancels the old one.
    private val iconJobs = HashMap<Chip, Job>()

    // The chip group is wrapped in a horizontally scrolling container, which is the root
    override val root: HorizontalScrollView =
        ctx.viewFactory.invoke(ChipGroup::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            // setChips, refreshChipIcons and scrollToSelectedChip use this id to find the group
            // inside the scroll view root.
            id = R.id.chipGroup
            // Single selection with selection required keeps at most one chip checked and stops a
            // tap from unchecking the current chip.
            isSingleSelection = true
            isSingleLine = true
            isSelectionRequired = true

            chipSpacingVertical = 0
            chipSpacingHorizontal = 0
            offsetLeftAndRight(0)
            offsetTopAndBottom(0)
        }.run {
            // Inside run, this is the ChipGroup; the block builds the scroll view, puts the group
            // inside it and returns the scroll view as root.
            val scrollViewHeight = LayoutParamsUtils.scrollHeight()
            val horizontalScrollView = HorizontalScrollView(this.context.wrapCtxIfNeeded(0))
            horizontalScrollView.id = View.NO_ID

            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                scrollViewHeight
            )
                .apply {
                    gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                }
                .also { horizontalScrollView.addView(this, it) }

            // Without a primaryColor the row uses the web background colour resource; otherwise
            // the raw colour int is the background.
            if (primaryColor == null) {
                ViewBackgroundUtils.setBackgroundColorRes(horizontalScrollView, R.color.web_background_color)
            } else {
                horizontalScrollView.setBackgroundColor(primaryColor)
            }
            horizontalScrollView.apply {
                // Turning off clipToPadding lets chips draw and scroll under the 12dp side padding
                // instead of being cut off at it.
                clipToPadding = false
                val horizontalPadding = DimensionUtils.dip(context, 12)
                setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)

                isHorizontalScrollBarEnabled = false
                foregroundGravity = Gravity.CENTER_VERTICAL
            }
        }

    /**
     * When called from setChips, group and cgView are the same ChipGroup. selectedPlan belongs to
     * one setChips call and holds the plan of the last checked chip.
     */
    private fun onChipCheckedChanged(selectedPlan: Ref.ObjectRef<ValueName?>, cgView: ChipGroup, group: ChipGroup, checkedId: Int) {
        if (checkedId != View.NO_ID) {
            selectedPlan.element = group.findViewById<Chip>(checkedId).tag as? ValueName
            cgView.findViewById<Chip>(checkedId).apply {
                setChipChecked(isChecked = true, primaryColor = primaryColor)
            }
            onChipSelected(this@ChipGroupViewImpl, selectedPlan.element?.value)
        } else {
            // NO_ID means no chip is checked, so the callback receives null.
            onChipSelected(this, null)
        }
    }

    private fun scrollToSelectedChip() {
        val chipGroup = root.findViewById<ChipGroup>(R.id.chipGroup)
        // checkedChipId is View.NO_ID when no chip is checked, and then no chip is found.
        val selectedChip = chipGroup.findViewById<Chip>(chipGroup.checkedChipId)
        if (selectedChip == null) {
            // With no checked chip, the row scrolls to its right end.
            root.fullScroll(View.FOCUS_RIGHT)
        } else {
            // Scrolls by the chip's position inside the ChipGroup, which moves the selected chip
            // toward the start of the visible area.
            root.scrollTo(
                selectedChip.x.toInt(),
                selectedChip.y.toInt()
            )
        }
    }

    override fun setChips(planList: List<ValueName>) {
        val chipGroup = root.findViewById<ChipGroup>(R.id.chipGroup)
        val selectedPlan = Ref.ObjectRef<ValueName?>()
        // The listener captures this call's selectedPlan and replaces any listener set by an
        // earlier call.
        chipGroup.setOnCheckedChangeListener { group, checkedId ->
            onChipCheckedChanged(selectedPlan, chipGroup,group, checkedId)
        }
        // Icon jobs are cancelled before the old chips are removed, so no load finishes on a chip
        // that is no longer shown.
        iconJobs.values.forEach { it.cancel() }
        iconJobs.clear()
        chipGroup.removeAllViews()
        (planList).forEach { plan ->
            chipGroup.context.viewFactory.invoke(Chip::class.java, chipGroup.context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                isCheckable = true
                checkedIcon = null
                text = plan.name
                // The tag carries the plan, and onChipCheckedChanged and updateChipIcon read it
                // back.
                tag = plan
                isChecked = plan.isSelected

                // In the stroke and text lists, the first entry is the unselected colour and the
                // second is the selected colour.
                val colorStates = arrayOf(
                    intArrayOf(-android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_selected)
                )
                // With primaryColor set, an unselected chip gets a white stroke and a selected
                // chip the primary colour; without it the colours are whiteDarkBlue and
                // colorPrimary.
                val strokeColors = intArrayOf(
                    if (primaryColor == null) ContextCompat.getColor(context, R.color.whiteDarkBlue) else Color.WHITE,
                    primaryColor ?: ContextCompat.getColor(context, R.color.colorPrimary),
                )
                chipStrokeColor = ColorStateList(colorStates, strokeColors)

                val textColorStates = arrayOf(
                    intArrayOf(-android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_selected)
                )
                val textColors = intArrayOf(
                    if (primaryColor == null) ContextCompat.getColor(context, R.color.text_color_title) else Color.WHITE,
                    primaryColor ?: ContextCompat.getColor(context, R.color.colorPrimary),
                )
                setTextColor(ColorStateList(textColorStates, textColors))

                setCenterAlignment()

                typeface = FontUtils.medium(context)
                textSize = 10f
                elevation = 0F
                translationZ = 0F
                offsetTopAndBottom(0)
                offsetLeftAndRight(0)

                // Sets the 24dp icon size and starts this chip's icon load if its plan has a logo
                // URL.
                updateChipIcon(this, primaryColor)
                chipStrokeWidth = DimensionUtils.dip(context, 1).toFloat()

                // Here the order is reversed and the selected state comes first. With primaryColor
                // set, a selected chip gets a white background and an unselected chip the primary
                // colour; without it, both states use the web background colour.
                val backgroundColorStates = arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(-android.R.attr.state_selected)
                )
                val backgroundColors = intArrayOf(
                    if (primaryColor == null) ContextCompat.getColor(context, R.color.web_background_color) else Color.WHITE,
                    primaryColor ?: ContextCompat.getColor(context, R.color.web_background_color),
                )
                chipBackgroundColor = ColorStateList(backgroundColorStates, backgroundColors)
            }
                .apply {
                    ChipGroup.LayoutParams(
                        ChipGroup.LayoutParams.WRAP_CONTENT,
                        ChipGroup.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        // Chip spacing is zero, so these 4dp side margins leave 8dp between
                        // neighbouring chips.
                        val horizontalMargin = DimensionUtils.dip(chipGroup.context, 4)
                        leftMargin = horizontalMargin
                        rightMargin = horizontalMargin
                    }.also {
                        chipGroup.addView(this, it)
                    }
                }
        }

        // Posted so the scroll runs after the new chips are laid out and their x positions are
        // known.
        root.post {
            scrollToSelectedChip()
        }


    }

    /**
     * Each chip's checked styling is reset with no primary colour, and its icon is loaded again.
     * Children that are not chips are skipped.
     */
    override fun refreshChipIcons() {
        val group = root.findViewById<ChipGroup>(R.id.chipGroup)
        for (child in group.children) {
            val chip = child as? Chip ?: continue
            chip.setChipChecked(isChecked = false, primaryColor = null)
            updateChipIcon(chip, primaryColor = primaryColor)
        }
    }

    /**
     * Any earlier load for the chip is cancelled first, so at most one job per chip is tracked.
     * Nothing loads when the tag is not a ValueName, when logoUrl is null or when the URL is
     * empty. The load needs a view tree lifecycle owner; without one, no job is launched or
     * stored.
     */
    fun updateChipIcon(chip: Chip, primaryColor: Int?) {
        val tag = chip.tag as? ValueName

        chip.chipIconSize = dpToPx(24).toFloat()
        iconJobs.remove(chip)?.cancel()
        val url = tag?.logoUrl ?: return
        if (url.isNotEmpty()) {
            chip.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenCreated {
                // repeatOnLifecycle runs the load each time the owner reaches RESUMED and cancels
                // it when the owner drops below that state, so the icon is fetched again on every
                // resume.
                chip.findViewTreeLifecycleOwner()?.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    val request = coil.request.ImageRequest.Builder(chip.context)
                        .data(url)
                        .build()
                    // Coil's execute suspends until the request finishes, and the result's
                    // drawable then becomes the chip icon.
                    coil.Coil.imageLoader(chip.context).execute(request).apply {
                        chip.chipIcon = drawable
                    }
                }
            }?.let { iconJobs[chip] = it }
        }
    }
}
