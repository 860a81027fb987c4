package car.services.ui

import accidents.CarAccidentsResultFragmentArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.navigation.NavDirections
import ir.mimelin.android.ui.venesh.view.CarServicesActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.FragmentInquire

/**
 * Base of the three car inquiries (technical inspection, negative score, accident history): the
 * [FragmentInquire] form with a car/motorcycle toggle, the number field (filled from a saved card's
 * "vinNumber" argument) and the inquiry button, which stays disabled while the field is empty.
 * The button runs [getNavigateAction]; its directions go through [navigateTo], which asks the host
 * activity for this inquiry's answer and navigates to the result once it arrives.
 */
abstract class BaseScoreInquiryFragment : CarServicesBaseFragment() {

    lateinit var layout: FragmentInquire

    /** The car side of the toggle is chosen at first; each tap on the toggle flips it. */
    var isCar = true

    @StringRes abstract fun getTitleRes(): Int
    @StringRes abstract fun getDescriptionRes(): Int
    abstract fun getNavigateAction(): (() -> Unit)?

    /** The field's second line of explanation, 0 for none. */
    @StringRes open fun getSubtitleRes(): Int = 0
    @StringRes open fun getHintRes(): Int = 0
    /** The button's text, 0 to keep the form's own. */
    @StringRes open fun getButtonTextRes(): Int = 0
    /** Shown when the field holds nothing but spaces. */
    @StringRes open fun getMessageRes(): Int = getHintRes()

    /** The number typed: a VIN for vehicle inquiries, a licence number for the negative score. */
    val vinNumber: String
        get() = layout.etCar.getText().trim()

    /** What the result screen reads: the vehicle kind chosen on the toggle. */
    val resultArgs: CarAccidentsResultFragmentArgs
        get() = CarAccidentsResultFragmentArgs(isCar, true)

    fun inquiryData(): CarAccidentsResultFragmentArgs = resultArgs

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentInquire(requireContext()).also { layout = it }

    override fun initViews(view: View) {
        layout.tvDescription.text = listOf(getSubtitleRes(), getDescriptionRes()).filter { it != 0 }.joinToString("\n") { getString(it) }
        layout.etCar.setTitle(getString(getTitleRes()))
        if (getHintRes() != 0) layout.etCar.setHint(getString(getHintRes()))
        if (getButtonTextRes() != 0) layout.btn.setText(getButtonTextRes())
        layout.customToggle.setOnItemClickListener { isCar = !isCar }
        layout.etCar.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener {
            override fun onTextChanged(text: String?) {
                layout.btn.isEnabled = !text.isNullOrEmpty()
            }

            override fun onTextCleared() {
                layout.btn.isEnabled = false
            }
        })
        arguments?.getString("vinNumber")?.let { layout.etCar.setText(it) }
        layout.btn.setOnClickListener {
            if (vinNumber.isEmpty()) requireServiceActivity().showToastRes(getMessageRes())
            else getNavigateAction()?.invoke()
        }
    }

    /** Asks the host for this inquiry's answer about [vinNumber]; the host navigates by [directions] with it. */
    fun navigateTo(directions: NavDirections) {
        val activity = requireServiceActivity()
        when (activity.serviceType) {
            CarServicesActivity.CarServiceType.TechnicalVisit -> activity.navigateWithDirection(vinNumber, directions)
            CarServicesActivity.CarServiceType.NegativeScore -> activity.navigateWithLicense(vinNumber, directions)
            CarServicesActivity.CarServiceType.CarAccidents -> activity.navigateWithVin(vinNumber, directions)
        }
    }

    fun navigate(directions: NavDirections) = navigateTo(directions)
}
