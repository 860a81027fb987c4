/*
 * Shows the passengers of a flight ticket that can be refunded and collects the user's selection.
 * setupView attaches the fragment to the injected RefundPresenter and sends a FlightRefundRequest
 * built from the navigation arguments. showRefundResult then fills the RecyclerView and the flight
 * header from a RefundPenaltyResponse. Each checkbox change updates selectedIds, the refund total
 * and personId. The accept button passes personId on to the next destination only after the terms
 * are checked and at least one passenger is selected.
 */
package ir.mimelin.android.ui.vitrin.flight.refund.list_of_person

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.flight.PersonId
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.android.synthetic.main.fragment_list_of_person.*
import flight.FlightRefundRequest
import flight.RefundPenaltyResponse
import refund.BaseFragment
import app.refund.ListOfPersonArgs
import app.refund.PersonAdapter
import app.refund.RefundNavigationActions
import app.refund.RefundPresenter
import app.refund.RefundView
import app.util.PriceFormatter

@AndroidEntryPoint
class ListOfPersonFragment : BaseFragment(), RefundView {

    companion object FragmentArgumentsProviderHolder;

    /**
     * Typed to RefundView; this fragment registers itself in setupView.
     */
    @Inject
    lateinit var mPresenter: RefundPresenter<RefundView>
    /**
     * Rebuilt from selectedIds on every checkbox change, and passed to the next destination by the
     * accept button.
     */
    var personId = PersonId()
    val selectedIds = ArrayList<String>()
    private val requestParams = FlightRefundRequest()
    /**
     * Reads identifier, tripType and reason from the fragment's navigation arguments.
     */
    private val args: ListOfPersonArgs by navArgs()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_of_person, container, false)
    }

    override fun setupView(view: View) {
        mPresenter.attachView(this)
        // The same three arguments are forwarded again when navigating onward.
        val request = FlightRefundRequest(args.identifier, args.tripType, args.reason)
        mPresenter.refund(request)

        // Keeps the accept button's enabled state in step with the terms checkbox.
        cbTerms.setOnCheckedChangeListener { _, isChecked ->
            btn_accept_rule.isEnabled = isChecked
        }

        btn_accept_rule.setOnClickListener {
            // Rechecks the terms before the selection, so the terms message takes priority when
            // both checks fail.
            if (!cbTerms.isChecked) {
                showMessage("باید ابتدا قوانین را بپذیرید")
            } else if (selectedIds.isEmpty()) {
                showMessage("شما باید حداقل یک مسافر انتخاب کنید")
            } else {
                findNavController().navigate(
                    RefundNavigationActions.action(
                        args.identifier,
                        args.tripType,
                        args.reason,
                        personId
                    )
                )
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onDetach() {
        mPresenter.detachView()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun showRefundResult(refund: RefundPenaltyResponse) {
        // An empty or missing passenger list takes this branch.
        if (refund.data?.passengers.isNullOrEmpty()) {

            showMessage("شما مسافری در این بلیط برای استرداد ندارید")
            // Shows the empty-state card and hides both the list and the bottom card with the
            // accept action.
            emptyStateCV.visibility = View.VISIBLE
            person_list_rcv.visibility = View.GONE
            bottom_card.visibility = View.GONE
        } else {
            emptyStateCV.visibility = View.GONE
            person_list_rcv.visibility = View.VISIBLE
        }

        //---------------------------person List---------------------------
        // A new adapter starts with no passenger checked, so the selection list starts empty too.
        selectedIds.clear()
        person_list_rcv.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // No adapter is set if data or its passenger list is null.
            adapter = refund.data?.passengers?.let { PersonAdapter(it, context, listener = null) }?.apply {
                // Replaces the null listener given to the constructor; this is the only listener
                // the adapter gets.
                setListener(object : PersonAdapter.OnItemCheckListener {
                    override fun onItemChecked(id: String, isChecked: Boolean) {
                        // Clearing the text first means a zero total leaves the amount blank.
                        this@ListOfPersonFragment.all_amount_of_refund.text = ""
                        if (isChecked) {
                            selectedIds.add(id)
                        } else {
                            selectedIds.remove(id)
                        }
                        // The filter matches on passengerInfo id, so a passenger with no
                        // passengerInfo never counts toward the total.
                        val penaltiesList = refund.data?.passengers?.map { it }?.filter { selectedIds.contains(it.passengerInfo?.id) }
                        // Each selected passenger adds (amount − |penalty|) / 10. For example,
                        // amount 500000 with penalty −100000 gives (500000 − 100000) / 10 = 40000.
                        val sum = penaltiesList?.sumOf { (it.amount - abs(it.penalty)) / 10 } ?: 0
                        if (sum != 0L) {
                            // The sum is formatted by PriceFormatter and followed by the rial
                            // label.
                            this@ListOfPersonFragment.all_amount_of_refund.text = "${PriceFormatter.format(sum.toLong())} ${requireContext().getString(R.string.rial)}"
                        }
                        // personId is a fresh PersonId made from the current selectedIds.
                        personId = PersonId(selectedIds)
                    }
                })
            }
        }
//--------------------------Show Airlines Name And Trip Info-------------------------
        val logo = refund.data?.segments?.firstOrNull()
        val logoImg = logo?.details?.logoUrl

        img_logo.load(logoImg)
        txt_title.text = "پرواز ${logo?.origin?.name} به ${logo?.destination?.name}"
        txt_sub_tit.text = "هواپیمایی ${logo?.details?.airlineName}"
        // The date is read from segment index 0, the same segment the header uses.
        txt_sub_date.text = refund.data?.segments?.get(0)?.date

    }
}
