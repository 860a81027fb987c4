/*
 * Runs the flight refund flow as a single screen. It builds a toolbar and a hairline divider into
 * the layout, then follows the navigation host's destination changes to restyle a three-step
 * indicator and set the toolbar title. The injected PaymentPresenter is attached in onCreate and
 * detached in onDestroy. Back presses move back through the flow, and the activity closes only
 * from informationFragment.
 */
package ir.mimelin.android.ui.vitrin.flight.refund

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ActivityRefundBinding
import ir.mimelin.android.R
import javax.inject.Inject
import app.bill.payment.PaymentPresenter
import app.ui.layout.ToolbarView
import app.ui.layout.createDivider
import app.ui.layout.createToolbar
import app.util.ViewExtensions
import views.TextViewUtils

@AndroidEntryPoint
class RefundActivity : Hilt_RefundActivity() {

    companion object

    @Inject
    lateinit var mPresenter: PaymentPresenter<Any>

    /**
     * Assigned in setupViews and read by the destination listener and onBackPressed.
     */
    private lateinit var refundNativationController: NavController
    /**
     * Created with a generic refund title, which the destination listener replaces on most pages.
     */
    private lateinit var mToolbar: ToolbarView
    private lateinit var binding: ActivityRefundBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must become the content view before setupViews, because findNavController
        // looks the host container up by id in the content view.
        binding = ActivityRefundBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mPresenter.attachView(this)
        setupViews()
    }

    private fun setupViews() {

        // Resolves the NavController of the navigation host that sits inside the refund layout.
        refundNativationController = findNavController(R.id.refund_host_container_flight_system)

        mToolbar = this.createToolbar(
            R.string.refund
        )
        val mainContainer = binding.container
        // The toolbar is added before the divider, so the divider follows it in the container's
        // child order.
        mainContainer.addView(
            mToolbar.root, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        val divider = createDivider()
        // The divider's height comes from ViewExtensions.getHairlineWidth rather than a fixed
        // size.
        mainContainer.addView(
            divider, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewExtensions.getHairlineWidth(this)
            )


        )
        // Updates the step indicator and the toolbar title for each page of the refund flow
        refundNativationController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                // Passenger selection page: the refund-amount label is highlighted, the payment
                // label is greyed out, and the first step and the connecting line show their
                // success drawables.
                R.id.list_of_person -> {
                    binding.stepsContainer.visibility = View.VISIBLE
                    TextViewUtils.setTextColor(
                        binding.tvRefundAmount,
                        ContextCompat.getColor(
                            this,
                            R.color.colorAccent_900
                        )
                    )

                    TextViewUtils.setTextColor(
                        binding.tvPayWay,
                        ContextCompat.getColor(
                            this,
                            R.color.colorCategoryDisable
                        )
                    )

                    binding.ivFirstStep.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_round_circle_step_2_success
                        )
                    )


                    binding.ivThirdStep.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_square_step_3
                        )
                    )

                    mToolbar.setToolbarTitle(getString(R.string.label_esterdad_my_ticket))
                    binding.ivStepLine.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_line_step_2_success
                        )
                    )
                    binding.ivSecondStep.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_square_step_2
                        )
                    )
                }

                // Hides the step indicator without touching the title, so the title stays as it
                // was before, which is the initial refund title on first entry.
                R.id.informationFragment -> {
                    binding.stepsContainer.visibility = View.GONE
                }
                // Result page: the payment label turns accent and the line shows the step-3
                // success drawable. The refund-amount colour is not set here, so it keeps whatever
                // the previous page left, for example accent when coming from list_of_person.
                R.id.refund_result_page -> {

                    TextViewUtils.setTextColor(
                        binding.tvPayWay,
                        ContextCompat.getColor(
                            this,
                            R.color.colorAccent_900
                        )
                    )
                    binding.stepsContainer.visibility = View.VISIBLE
                    binding.ivFirstStep.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_round_circle_step_2_success
                        )
                    )
                    binding.ivThirdStep.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_square_step_3
                        )
                    )
                    binding.ivStepLine.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_line_step_3_success
                        )
                    )
                    binding.ivSecondStep.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,

                            R.drawable.ic_square_step_3
                        )
                    )
                    mToolbar.setToolbarTitle(getString(R.string.label_esterdad_my_ticket))
                }

                // Flight list page: it resets the first step to its plain circle and greys out
                // both labels. This also undoes the styling of later pages when the user navigates
                // back here.
                R.id.list_of_flights -> {
                    binding.stepsContainer.visibility = View.VISIBLE
                    mToolbar.setToolbarTitle(getString(R.string.label_esterdad_my_ticket))
                    binding.ivFirstStep.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_circle_step_1
                        )
                    )

                    binding.ivThirdStep.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_square_step_2
                        )
                    )
                    binding.ivStepLine.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_line_step_2_success
                        )
                    )
                    binding.ivSecondStep.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_square_step_2
                        )
                    )
                    TextViewUtils.setTextColor(
                        binding.tvRefundAmount,
                        ContextCompat.getColor(
                            this,
                            R.color.colorCategoryDisable
                        )
                    )

                    TextViewUtils.setTextColor(
                        binding.tvPayWay,
                        ContextCompat.getColor(
                            this,
                            R.color.colorCategoryDisable
                        )
                    )
                }

                // Hides the indicator and sets the title, unlike informationFragment, which leaves
                // the title unchanged.
                R.id.information_info -> {
                    binding.stepsContainer.visibility = View.GONE
                    mToolbar.setToolbarTitle(getString(R.string.label_esterdad_my_ticket))
                }
            }
        }
    }

    override fun onBackPressed() {
        // A null current destination falls through to popBackStack.
        val currentDestId = refundNativationController.currentDestination?.id
        when (currentDestId) {
            // در اسکرین اول، اکتیویتی بسته می‌شود
            R.id.informationFragment -> finish()
            else -> {
                // On any other page, back returns to the previous destination in the flow instead
                // of leaving the activity.
                refundNativationController.popBackStack()
            }
        }
    }

    override fun onDestroy() {
        // Detaches before super.onDestroy, matching the attachView call in onCreate.
        mPresenter.detachView()
        super.onDestroy()
    }
}
