/*
 * Fills a certificate card for a car service inquiry. A subclass supplies the texts through the
 * abstract values, and onCreateView builds the CarCertificateItem. initViews then reads two icon
 * flags from the navigation arguments, sets the host activity's toolbar title and writes the
 * card's titles, colours and icon according to the activity's serviceType. initViews needs the
 * view to exist already. Only NegativeScore and TechnicalVisit change anything beyond the five
 * title texts.
 */
package car.services.ui

import accidents.CarAccidentsResultFragmentArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.util.resolveColor
import ir.mimelin.android.R
import ir.mimelin.android.ui.venesh.view.CarServicesActivity
import ir.mimelin.android.widget.CarCertificateItem

abstract class CarCertificateFragment : CarServicesBaseFragment() {

    /**
     * Assigned in onCreateView; a read before that throws UninitializedPropertyAccessException, so
     * initViews must run after the view is created.
     */
    private lateinit var layout: CarCertificateItem
    /**
     * Overwritten from the navigation arguments in initViews; in the NegativeScore branch false
     * selects 2131231241 and true selects 2131231147.
     */
    protected var hasStatusIcon: Boolean = true
    /**
     * Same choice of image as hasStatusIcon, but used by the TechnicalVisit branch.
     */
    protected var hasSecondIcon: Boolean = true

    abstract val descriptionValue: String
    /**
     * For NegativeScore, leftCount and rightCount go through toInt, so each must be a plain
     * integer string or initViews throws NumberFormatException.
     */
    abstract val leftCount: String
    abstract val leftValue: String
    abstract val plateNumber: String
    abstract val rightCount: String
    abstract val rightTitle: String
    abstract val title: String

    override fun initViews(view: View) {
        // Both flags are read here, before the branches below use them.
        hasStatusIcon = resolveArgsOne().hasStatusIcon
        hasSecondIcon = resolveArgsTwo().hasStatusIcon
        // The toolbar title is set independently of the card; any other service type keeps
        // whatever title the activity already shows.
        when (requireServiceActivity().serviceType) {
            CarServicesActivity.CarServiceType.NegativeScore -> {
                requireServiceActivity().toolbarTitle = getString(R.string.inquire_negative_score_license)
            }
            CarServicesActivity.CarServiceType.TechnicalVisit -> {
                requireServiceActivity().toolbarTitle = getString(R.string.inquire_technical_inspection)
            }
            else -> {
            }
        }

        // These five texts are written for every service type, and the when below adds the
        // per-type details on top.
        layout.apply {
            txtTitle.text = title
            txtTitleRight.text = rightTitle
            txtTitleLeft.text = leftValue
            txtTitleRightValue.text = rightCount
            txtTitleLeftValue.text = leftCount
            when (requireServiceActivity().serviceType) {
                CarServicesActivity.CarServiceType.NegativeScore -> {
                    // The description line becomes a fixed label followed by the plate number, and
                    // both description rows are hidden for this type, so descriptionValue is never
                    // shown.
                    this.txtDescript.text = String.format("%s: %s ", "شماره", plateNumber)
                    this.txtTitleDescript.visibility = View.GONE
                    this.txtTitleDescriptValue.visibility = View.GONE
                    // A count above zero gets one colour, zero or below the other: rightCount "3"
                    // gives 3 > 0 and 2131099846, while "0" gives 2131099818.
                    this.txtTitleRightValue.setTextColor(
                        if (rightCount.toInt() > 0) resolveColor(2131099846)
                        else resolveColor(2131099818)
                    )
                    this.txtTitleLeftValue.setTextColor(
                        if (leftCount.toInt() > 0) resolveColor(2131099846)
                        else resolveColor(2131099818)
                    )
                    imageView.setImageResource(
                        if (!hasStatusIcon) 2131231241
                        else 2131231147
                    )
                }
                CarServicesActivity.CarServiceType.TechnicalVisit -> {
                    // Format order puts the plate first, then the VIN marker, then the label, with
                    // a trailing space.
                    val text = String.format(
                        "%s %s %s ",
                        plateNumber,
                        ":VIN",
                        "شماره"
                    )
                    this.txtDescript.text = text
                    // Aligned to the view's start edge, which follows the view's layout direction.
                    this.txtDescript.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    this.txtTitleDescript.text = getString(2131952251)
                    // An expired inspection is the error; compared with == true below, so a null
                    // result is coloured the same as no error.
                    val hasPlateError = requireServiceActivity().licenseResponse.isExpired

                    this.txtTitleDescriptValue.text = descriptionValue
                    this.txtDescript.text = text

                    // Only the right value is coloured in this branch: isExpired true gives
                    // 2131099855, and false or null gives 2131099884. The left count keeps its
                    // default colour.
                    this.txtTitleRightValue.setTextColor(
                        if (hasPlateError == true) resolveColor(
                            2131099855
                        )
                        else resolveColor(
                            2131099884
                        )
                    )

                    imageView.setImageResource(
                        if (!hasSecondIcon) 2131231241
                        else 2131231147
                    )
                }
                else -> {}
            }
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The card is built in code rather than inflated, and layout keeps it for initViews.
        layout = CarCertificateItem(requireContext())
        return layout
    }

    /**
     * navArgs is a lazy delegate over the fragment's arguments; returning it reads and parses
     * them, which fails if the fragment has no arguments.
     */
    private fun resolveArgsOne(): CarAccidentsResultFragmentArgs {
        val navArgs by navArgs<CarAccidentsResultFragmentArgs>()
        return navArgs
    }

    private fun resolveArgsTwo(): CarAccidentsResultFragmentArgs {
        val navArgs by navArgs<CarAccidentsResultFragmentArgs>()
        return navArgs
    }
}
