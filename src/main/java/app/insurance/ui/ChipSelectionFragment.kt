/*
 * Base screen for picking one value from a grid of chips. Subclasses supply the values, the column
 * count, the title and both callbacks. Chips are added after the group has been laid out. The
 * action button is enabled only while a chip is checked, and checking a chip passes its ValueName
 * to the subclass callback.
 */
package app.insurance.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import app.ui.binding.ChipSelectionBinding
import app.util.dpToPx
import com.google.android.material.chip.ChipGroup
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.ui.widgets.CustomChip

abstract class ChipSelectionFragment : BaseFragment() {
    private lateinit var binding: ChipSelectionBinding
    /**
     * Exposed so subclasses can fill in the description once onCreateView has bound it.
     */
    lateinit var tvDescription: AppCompatTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChipSelectionBinding.inflate(inflater, container, false)
        tvDescription = binding.tvDescription
        return binding.root
    }

    abstract fun getColumnCount(): Int
    abstract fun getValueNames(): ArrayList<ValueName>
    abstract fun getChipCallback(): (ValueName) -> Unit
    abstract fun getActionCallback(): () -> Unit

    @get:StringRes
    abstract val titleRes: Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.chipGroup.removeAllViews()
        binding.tvTitle.text = getString(titleRes)
        // Posting defers chip creation until after layout. Before that, measuredWidth is 0 and
        // every computed chip width would be negative.
        binding.chipGroup.post { populateChips(this, binding) }
        binding.chipGroup.setOnCheckedChangeListener { group, checkedId ->
            onChipChecked(binding, this, group, checkedId)
        }
        binding.button.setOnClickListener { onActionClick(this, it) }
    }

    companion object {
        fun populateChips(fragment: ChipSelectionFragment, binding: ChipSelectionBinding) {
            // The integer width per chip is the group width divided by the columns, minus the
            // horizontal spacing. For example, 1000 px over 3 columns with 16 px spacing gives 333
            // - 16 = 317 px per chip.
            fragment.getValueNames().forEach {
                // Splits the group's measured width evenly across the column count
                val width = binding.chipGroup.measuredWidth / fragment.getColumnCount() - binding.chipGroup.chipSpacingHorizontal
                val chip = CustomChip(fragment.requireContext())
                chip.valueName = it
                binding.chipGroup.addView(chip, FrameLayout.LayoutParams(width, 56.dpToPx, Gravity.CENTER))
            }
        }

        fun onChipChecked(
            binding: ChipSelectionBinding,
            fragment: ChipSelectionFragment,
            group: ChipGroup,
            checkedId: Int
        ) {
            // NO_ID means the selection was cleared, which disables the button. The id lookup then
            // finds no chip, so the chip callback is not called.
            binding.button.isEnabled = checkedId != View.NO_ID
            (group.findViewById<CustomChip>(checkedId))?.valueName?.let(fragment.getChipCallback())
        }

        /**
         * The clicked view is ignored; the fragment's action lambda is fetched and invoked on each
         * click.
         */
        fun onActionClick(fragment: ChipSelectionFragment, view: View) = fragment.getActionCallback()()
    }
}
