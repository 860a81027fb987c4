/*
 * Collects how many driver, life and property damage claims apply to the third-party request.
 * initViews loads the stored counts into three fields, wires a plus/minus pair for each type, and
 * wires the yes/no radio group and the next button. The counts change only in these fields until
 * navigate writes all three back and moves on. Any answer other than yes resets the counts and
 * navigates at once, while the next button navigates with the current counts.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import base.BaseFragment
import fragments.DamageCountDirections
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.binding.DamageCountBinding
import app.util.hide
import app.util.visible
import ir.mimelin.android.R

class DamageCountFragment : BaseFragment() {

    lateinit var binding: DamageCountBinding
    /**
     * These are working copies of the request's counts; the request is updated only in navigate.
     */
    private var propertyCount = 0
    private var lifeCount = 0
    private var driverCount = 0
    private var restoringCounts = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        binding = DamageCountBinding.inflate(layoutInflater, container, false)
        return binding.root
    }


    fun initViews() {
        restoringCounts=false
        // Stored counts are strings. A null falls back to 0, while a non-numeric string makes
        // toInt throw.
        propertyCount=norneLiaActivity.thirdPartyRequest().propertyDamageCount()?.toInt()?:0
        lifeCount=norneLiaActivity.thirdPartyRequest().lifeDamageCount()?.toInt()?:0
        driverCount=norneLiaActivity.thirdPartyRequest().driverDamageCount()?.toInt()?:0

        // Each call shows that type's loaded count and sets its minus icon, so reopening the
        // screen resumes the earlier values.
        bindCounterButtons(binding.ivPlusProperty, binding.ivMinusProperty, binding.tvProperty, DamageType.PROPERTY)
        bindCounterButtons(binding.ivPlusLife, binding.ivMinusLife, binding.tvLife, DamageType.LIFE)
        bindCounterButtons(binding.ivPlusDriver, binding.ivMinusDriver, binding.tvDriver, DamageType.DRIVER)

        binding.radioGroup.let {
            it.setOnCheckedChangeListener { group, checkedId ->
                onDamageCheckedChanged(binding, this, group, checkedId)

            }
        }
        binding.nextButton.let { button ->
            button.setOnClickListener { view -> onNextClicked(this, view) }
        }
        restoringCounts=false

    }

    private fun onDamageCheckedChanged(
        binding: DamageCountBinding,
        fragment: DamageCountFragment,
        group: RadioGroup?,
        checkedId: Int
    ) {
        // Animates the show or hide of nsv that follows.
        TransitionManager.beginDelayedTransition(binding.root)
        if (checkedId == R.id.rb_yes)
            binding.nsv.visible()
        else binding.nsv.hide()
        // RadioGroup reports -1 when the selection is cleared, so the next button is enabled only
        // while some answer is checked.
        binding.nextButton.isEnabled = checkedId != -1
        // A cleared selection also hides nsv, so it too resets the counts and navigates.
        if (binding.nsv.visibility != View.VISIBLE) {
            fragment.propertyCount = 0; fragment.lifeCount = 0; fragment.driverCount = 0
            fragment.navigate()
        }

    }

    fun bindCounterButtons(
        plusImage: ImageView,
        minusImage: ImageView,
        text: TextView,
        damageCountType: DamageType
    ) {
        text.text = when (damageCountType) { DamageType.PROPERTY -> propertyCount; DamageType.LIFE -> lifeCount; DamageType.DRIVER -> driverCount }.toString()
        updateMinusIcon(minusImage, damageCountType)

        plusImage.let {
            it.setOnClickListener { view ->
                onCountIncremented(
                    damageCountType,
                    this,
                    text,
                    minusImage,
                    view
                )

            }
        }
        minusImage.let { minus ->
            minus.setOnClickListener { view ->
                onCountDecremented(
                    damageCountType,
                    this,
                    text,
                    minusImage,
                    view
                )

            }
        }

    }

    private fun onCountIncremented(
        damageCountType: DamageType,
        fragment: DamageCountFragment,
        text: TextView,
        minusImage: ImageView,
        view: View
    ) {
        // Pre-increment updates the field and yields the new value. There is no upper limit.
        val newCount = when (damageCountType) {
            DamageType.PROPERTY -> ++fragment.propertyCount
            DamageType.LIFE -> ++fragment.lifeCount
            DamageType.DRIVER -> ++fragment.driverCount
        }
        text.text = newCount.toString()
        fragment.updateMinusIcon(minusImage, damageCountType)
    }

    private fun onCountDecremented(
        damageCountType: DamageType,
        fragment: DamageCountFragment,
        text: TextView,
        minusImage: ImageView,
        view: View
    ) {
        val newCount = when (damageCountType) {
            // Counts never go below zero. Pressing minus at 0 leaves 0 and still refreshes the
            // text and icon.
            DamageType.PROPERTY -> if (fragment.propertyCount > 0) --fragment.propertyCount else fragment.propertyCount
            DamageType.LIFE -> if (fragment.lifeCount > 0) --fragment.lifeCount else fragment.lifeCount
            DamageType.DRIVER -> if (fragment.driverCount > 0) --fragment.driverCount else fragment.driverCount
        }
        text.text = newCount.toString()
        fragment.updateMinusIcon(minusImage, damageCountType)
    }

    private fun onNextClicked(fragment: DamageCountFragment, view: View) {
        fragment.navigate()
    }

    fun navigate() {
        // A zero count is written as null, so 0 becomes null and 2 becomes "2". This mirrors the
        // null-to-0 fallback in initViews.
        norneLiaActivity.thirdPartyRequest().updateDriverDamageCount(if (driverCount == 0) null else driverCount.toString())
        norneLiaActivity.thirdPartyRequest().updatePropertyDamageCount(if (propertyCount == 0) null else propertyCount.toString())
        norneLiaActivity.thirdPartyRequest().updateLifeDamageCount(if (lifeCount == 0) null else lifeCount.toString())


        norneLiaActivity.navigateTo(DamageCountDirections.actionDamageCountFragmentToNext())


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews needs the binding set in onCreateView, so it runs here and not earlier.
        initViews()
    }

    fun updateMinusIcon(
        minusImage: ImageView,
        damageCountType: DamageType
    ) {

        // The icon only reflects whether the count is zero. The minus button stays clickable
        // either way, and onCountDecremented does the clamping.
        val zero =
            when (damageCountType) {
                DamageType.PROPERTY -> propertyCount == 0
                DamageType.LIFE -> lifeCount == 0
                DamageType.DRIVER -> driverCount == 0
            }
        if (zero) {
            minusImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_minus))
        } else {
            minusImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_minus_enabled))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Selects which of the three counter fields a plus/minus pair reads and changes.
     */
    enum class DamageType {
        DRIVER, LIFE, PROPERTY
    }

}
