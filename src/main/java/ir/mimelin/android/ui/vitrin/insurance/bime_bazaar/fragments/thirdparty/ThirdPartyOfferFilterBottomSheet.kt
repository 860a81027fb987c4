/*
 * Shows a full-height, non-draggable sheet with radio buttons for each policy term, a stepped
 * slider over liability amounts and chips from policyTermItems, all read from the host's
 * thirdPartyConfig and filterState. Confirm reads the checked radio button, the slider index and
 * the checked chip, sends all three to applyFilter in one call, and dismisses. mActivity must be
 * set in onCreate before onViewCreated runs. The chips are added in a posted task because their
 * width depends on a measured size.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import app.flight.model.LayoutParamsFactory
import app.ui.binding.FragmentThirdPartyOfferFilterBinding
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.formatColoredPriceOptional
import app.util.formatPriceOptional
import util.setSliderLabelAppearance
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yalantis.ucrop.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity
import ir.mimelin.android.ui.widgets.CustomChip

/**
 * Filter sheet for third-party offers. It reads options and the current filter from
 * NorneLiaActivity and writes back only through applyFilter on confirm.
 */
class ThirdPartyOfferFilterBottomSheet : BottomSheetDialogFragment() {

    lateinit var binding: FragmentThirdPartyOfferFilterBinding
    lateinit var mActivity: NorneLiaActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        binding = FragmentThirdPartyOfferFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the host is not NorneLiaActivity. It must run before onViewCreated, which
        // reads mActivity.
        mActivity = requireActivity() as NorneLiaActivity
    }

    /**
     * The show listener makes onSheetShown run once the sheet view exists, so it can be resized
     * and expanded.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener { dialog -> onSheetShown(dialog) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {

            with(binding) {
                // Each term number becomes a ValueName whose value is the number as a string and
                // whose name is the number plus a fixed suffix; that value is later compared with
                // filterState.policyTerm.
                val monthItems = mActivity.thirdPartyConfig.policyTerm.map { month -> ValueName("$month", "$month ماهه ") }

                b.setOnClickListener(::onCloseClick)

                // Clears earlier buttons so that rebuilding the view does not duplicate them.
                w.removeAllViews()
                monthItems.forEach { item ->
                    with(RadioButton(requireContext())) {
                        compoundDrawablePadding = ResourceUtils.dpToPx(8)
                        setPadding(
                            ResourceUtils.dpToPx(8),
                            ResourceUtils.dpToPx(8),
                            ResourceUtils.dpToPx(8),
                            ResourceUtils.dpToPx(8)
                        )
                        gravity = Gravity.START or Gravity.CENTER

                        typeface = FontUtils.getTypeface(requireContext())

                        // Resolves selectableItemBackground from a theme style and uses it as the
                        // touch-feedback background of each button.
                        requireContext().theme.obtainStyledAttributes(
                            R.style.Theme_Material_Light,
                            intArrayOf(android.R.attr.selectableItemBackground)
                        ).apply {
                            val resourceId = getResourceId(
                                0,
                                0
                            )
                            background = ContextCompat.getDrawable(requireContext(), resourceId)
                        }

                        // If no term matches the current filter, nothing is checked, and confirm
                        // then applies no term.
                        isChecked = mActivity.filterState.policyTerm?.value == item.value
                        text = item.name
                        // The tag carries the ValueName, so confirm can read it back from the
                        // checked button.
                        tag = item

                        // A unique id lets checkedRadioButtonId identify this button and
                        // findViewById return it on confirm.
                        id = View.generateViewId()

                        w.addView(
                            this,
                            LayoutParamsFactory.linearLayoutParams(
                                LayoutParamsFactory.matchParent(),
                                LayoutParamsFactory.wrapContent(),
                                Gravity.RIGHT
                            )
                        )
                    }

                    // Slider positions are indexes into the liability property damage amounts
                    y.valueFrom = 0F
                    // Slider positions run from 0 to the last index; with four amounts the range
                    // is 0..3 in steps of 1. An empty list makes first() below throw, and the
                    // catch at the end stops the rest of the setup.
                    y.valueTo = mActivity.thirdPartyConfig.liabilityPropertyDamage.lastIndex.toFloat()
                    // Starts at the index of filterState.liabilityValue, or at 0 (the first
                    // amount) when no amount matches.
                    y.value = mActivity.thirdPartyConfig.liabilityPropertyDamage.withIndex()
                        .firstOrNull { item -> item.value == mActivity.filterState.liabilityValue }?.index?.toFloat()
                        ?: 0F
                    y.setLabelFormatter(::formatLabel)
                    y.stepSize = 1f

                    // The end labels show the smallest and largest selectable amounts, formatted
                    // as prices.
                    A.text = mActivity.thirdPartyConfig.liabilityPropertyDamage.first()
                        .formatPriceOptional()
                    B.text = mActivity.thirdPartyConfig.liabilityPropertyDamage.last()
                        .formatPriceOptional()
                }

                // Posted so that a has been measured before chip widths are computed from
                // measuredWidth.
                a.post { addPolicyTermChips(this) }

                y.setSliderLabelAppearance(R.style.Theme_App7030_Slider_TextAppearance)

                z.setOnClickListener { onConfirmClick(this, it) }
            }
        } catch (e: Exception) {
            // Setup errors are printed and swallowed, so the sheet still opens with whatever was
            // built before the failure.
            e.printStackTrace()
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * The slider float is truncated to an index into the amounts; policyTerm and discount are null
     * when no button or chip is checked.
     */
    private fun onConfirmClick(binding: FragmentThirdPartyOfferFilterBinding, view: View) {
        with(binding) {
            mActivity.applyFilter(
                liability = mActivity.thirdPartyConfig.liabilityPropertyDamage[y.value.toInt()],
                policyTerm = (w.findViewById<RadioButton>(w.checkedRadioButtonId)?.tag as ValueName?),
                discount = a.findViewById<CustomChip>(a.checkedChipId)?.valueName
            )

            dismiss()
        }
    }

    /**
     * Turns a slider position back into its amount; with stepSize 1 the value is already whole, so
     * toInt loses nothing.
     */
    private fun formatLabel(value: Float) : String {
        return mActivity.thirdPartyConfig.liabilityPropertyDamage[value.toInt()].formatColoredPriceOptional().toString()
    }

    private fun addPolicyTermChips(binding: FragmentThirdPartyOfferFilterBinding) {
        mActivity
            .policyTermItems()
            .forEach { item ->
                val chipWidth = (binding.a.measuredWidth / 2 - binding.a.chipSpacingHorizontal)
                binding.a.addView(
                    CustomChip(requireContext()).apply {
                        valueName = item
                    }, FrameLayout.LayoutParams(
                        chipWidth,
                        ResourceUtils.dpToPx(56),
                        Gravity.CENTER
                    )
                )
            }
    }

    private fun onSheetShown(dialogInterface: DialogInterface) {
        val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)

        bottomSheet?.apply {
            val behavior = BottomSheetBehavior.from(this)
            setFullHeight(this)

            // Expanded and not draggable, so the sheet cannot be swiped away and closes only
            // through the close click or confirm.
            behavior.isDraggable = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun setFullHeight(bottomSheet: View) {
        bottomSheet.layoutParams.also { layoutParams ->
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The params are reassigned, not only mutated, so that the view requests a new layout
            // with the new height.
            bottomSheet.layoutParams = layoutParams
        }
    }
}
