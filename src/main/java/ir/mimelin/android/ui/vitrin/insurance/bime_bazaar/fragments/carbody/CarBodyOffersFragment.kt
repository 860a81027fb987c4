/*
 * Shows the car body insurance offers held by norneLiaActivity() in a list, and lets the user
 * change cover options. Each option change is written into the shared carBodyRequest(), and offers
 * are then fetched again with this fragment as the listener. Both cover dialogs and all four
 * option toggles follow this path: update the request, then call fetchCarBodyOffers.
 * updateEmptyState refreshes the rows and toggles the empty-state block from the current offer
 * list. Picking an offer in a row comes back through OfferSelectionListener, which stores the
 * offer on the activity and navigates to the review screen.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import base.BaseFragment
import carbodyui.CarBodyOffersFragmentDirections
import carbodyui.OfferSelectionListener
import app.ui.binding.FragmentCarBodyOffersBinding
import app.ui.binding.ItemCarBodyOfferBinding
import app.util.hide
import app.util.show
import app.util.toggleVisibility
import ir.mimelin.android.R
import carbodyoffer.CarBodyOffersResponse
import app.util.setHtml

class CarBodyOffersFragment : BaseFragment(), OfferSelectionListener {

    /**
     * Set in onCreateView; any use before that throws, because the property is lateinit.
     */
    private lateinit var binding: FragmentCarBodyOffersBinding

    /**
     * Called from rows that were bound with setListener(this); the offer is stored on the activity
     * first, then the fragment navigates.
     */
    override fun onOfferSelected(offer: CarBodyOffersResponse.CarBodyOffer) {
        norneLiaActivity().selectOffer(offer)
        navigate()
    }

    /**
     * Rebinds every row from the adapter's list, then shows the empty-state block with its HTML
     * text when the activity's offer list is empty, and hides it otherwise.
     */
    fun updateEmptyState() {
        binding.recyclerView.adapter?.notifyDataSetChanged()

        if (norneLiaActivity().carBodyOffers().isEmpty()) {
            binding.llEmptyState.show()
            binding.tvDesc.setHtml(R.string.car_body_equity_certificates_empty_state)
        } else {
            binding.llEmptyState.hide()
        }
    }


    /**
     * Holds the cover dialog that was opened last; both cover callbacks dismiss it through this
     * field.
     */
    private lateinit var coverPriceFluctuationDialog: AlertDialog

    private fun setupViews() {
        setupRecyclerView()
        setupCoverageOptions()
        setupAdditionalOptions()
    }


    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The adapter keeps the list reference passed here, and notifyDataSetChanged only
            // rereads that list, so later offers appear only if they land in this same list.
            adapter = OffersAdapter(norneLiaActivity().carBodyOffers())
        }
    }


    private fun setupCoverageOptions() {
        binding.apply {
            // Labels start with an empty suffix; a chosen percentage is filled in later by the
            // dialog callback.
            discountOption.text = getString(R.string.car_body_some_cover_discount, "")
            theftOption.text = getString(R.string.car_body_some_cover_theft, "")


            discountOption.setOnClickListener {
                val dialogView = CoverItemListDialogView(requireContext()) {
                    coverPriceFluctuationDialog.dismiss()
                    // A null item or a null value means the dialog closed without a choice.
                    if (it?.value != null) {
                        it.value?.let {
                            // Only a changed value is written and triggers a new fetch; picking
                            // the current value again just closes the dialog.
                            if (it != norneLiaActivity().carBodyRequest().discountCover) {
                                norneLiaActivity().carBodyRequest().discountCover = it
                                norneLiaActivity().fetchCarBodyOffers(null, this@CarBodyOffersFragment)
                            }

                            // "0" counts as no cover: choosing "15" shows "15 %" and checks the
                            // option, while choosing "0" clears the suffix and unchecks it.
                            if (it != "0") {
                                discountOption.text =
                                    getString(R.string.car_body_some_cover_discount, "$it %")
                                discountOption.isChecked = true
                            } else {
                                discountOption.text =
                                    getString(R.string.car_body_some_cover_discount, "")
                                discountOption.isChecked = false
                            }
                        }
                    } else {
                        // Without a choice, the checked state is reset from the stored cover,
                        // which is checked only when it is neither null nor "0".
                        discountOption.isChecked =
                            norneLiaActivity().carBodyRequest().discountCover != null && norneLiaActivity().carBodyRequest().discountCover != "0"
                    }
                }
                // The dialog is not cancelable, so it closes only through the callback's dismiss;
                // show() returns the dialog instance stored for that dismiss.
                coverPriceFluctuationDialog = requireContext().let {
                    AlertDialog.Builder(it).setCancelable(false).setView(dialogView).show()
                }
                // Items are filled in after the dialog is already shown.
                dialogView.populateItems(norneLiaActivity().discountCoverItems())

            }

            // Same flow as the discount option, but it works on theftCover, with its own title
            // text and items.
            theftOption.setOnClickListener {
                val dialogView = CoverItemListDialogView(requireContext()) {
                    coverPriceFluctuationDialog.dismiss()
                    if (it?.value != null) {
                        it.value?.let {
                            if (it != norneLiaActivity().carBodyRequest().theftCover) {
                                norneLiaActivity().carBodyRequest().theftCover = it
                                norneLiaActivity().fetchCarBodyOffers(null, this@CarBodyOffersFragment)
                            }

                            if (it != "0") {
                                theftOption.text =
                                    getString(R.string.car_body_some_cover_theft, "$it %")
                                theftOption.isChecked = true
                            } else {
                                theftOption.text =
                                    getString(R.string.car_body_some_cover_theft, "")
                                theftOption.isChecked = false
                            }
                        }
                    } else {
                        theftOption.isChecked =
                            norneLiaActivity().carBodyRequest().theftCover != null && norneLiaActivity().carBodyRequest().theftCover != "0"
                    }
                }.apply {
                    tvTitle.text = "سرقت درجا قطعات"
                    tvSubTitle.text = "پوشش جهت جبران خسارت ناشی از سرقت لوازم خودرو"
                }
                coverPriceFluctuationDialog = requireContext().let {
                    AlertDialog.Builder(it).setCancelable(false).setView(dialogView).show()
                }
                dialogView.populateItems(norneLiaActivity().theftCoverItems())
            }

            // Same empty-state check as updateEmptyState, run once at setup without refreshing the
            // rows.
            if (norneLiaActivity().carBodyOffers().isEmpty()) {
                binding.llEmptyState.show()
                binding.tvDesc.setHtml(R.string.car_body_equity_certificates_empty_state)
            } else {
                binding.llEmptyState.hide()
            }
        }
    }

    private fun setupAdditionalOptions() {
        binding.apply {
            // Each toggle writes its flag into the request and refetches at once, so every checked
            // change fires a fetch, including one set in code.
            thirdOption.setOnCheckedChangeListener { _, isChecked ->
                norneLiaActivity().carBodyRequest().thirdOptionChecked = isChecked
                norneLiaActivity().fetchCarBodyOffers(listener = this@CarBodyOffersFragment)
            }

            fourthOption.setOnCheckedChangeListener { _, isChecked ->
                norneLiaActivity().carBodyRequest().fourthOptionChecked = isChecked
                norneLiaActivity().fetchCarBodyOffers(listener = this@CarBodyOffersFragment)
            }

            firstOption.setOnCheckedChangeListener { _, isChecked ->
                norneLiaActivity().carBodyRequest().firstOptionChecked = isChecked
                norneLiaActivity().fetchCarBodyOffers(listener = this@CarBodyOffersFragment)

            }

            secondOption.setOnCheckedChangeListener { _, isChecked ->
                norneLiaActivity().carBodyRequest().secondOptionChecked = isChecked
                norneLiaActivity().fetchCarBodyOffers(listener = this@CarBodyOffersFragment)
            }

        }
    }

    inner class OffersAdapter(private val offers: List<CarBodyOffersResponse.CarBodyOffer>) :
        RecyclerView.Adapter<OffersAdapter.OfferViewHolder>() {

        inner class OfferViewHolder(val binding: ItemCarBodyOfferBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
            /**
             * The inflater is taken from the parent's context as a system service rather than from
             * LayoutInflater.from.
             */
            val binding = ItemCarBodyOfferBinding.inflate(
                parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, parent, false
            )
            return OfferViewHolder(binding)
        }

        override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
            holder.binding.apply {
                // Row views are recycled, so the discount views are hidden first and shown again
                // only for offers whose hasDiscount is true.
                setOffer(offers[position])
                setRequest(norneLiaActivity().carBodyRequest())
                tvDiscount.hide()
                tvDiscountTitle.hide()
                tvDiscountValue.hide()
                // The percent is discount*100 divided by price plus discount: a price of 900 and a
                // discount of 100 give 100*100/1000 = 10 %; a null price counts as 1 and a null
                // discount as 0.
                if(getOffer()?.hasDiscount == true) {
                    tvDiscount.show()
                    tvDiscountTitle.show()
                    tvDiscountValue.show()
                    // Discount as a percentage of the price before the discount
                    tvDiscount.text = "${(offers[position].discount ?: 0) * 100 /
                        ((offers[position].price ?: 1) + (offers[position].discount ?: 0))} %"
                }
                setListener(this@CarBodyOffersFragment)
                // Applies the bound offer, request and listener now, before the manual visibility
                // changes below.
                executePendingBindings()
                // Recycled rows always start collapsed with the arrow at 0 degrees, whatever state
                // they were left in.
                linear.hide()
                arrowImage.rotation = 0f

                // Each tap animates the layout change across the fragment's recyclerView, turns
                // the arrow half a turn and flips the details block's visibility.
                arrowImage.setOnClickListener {
                    TransitionManager.beginDelayedTransition(binding.recyclerView)
                    arrowImage.rotation += 180
                    linear.toggleVisibility()
                }
            }
        }

        override fun getItemCount() = offers.size
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding must exist before onViewCreated runs setupViews.
        binding = FragmentCarBodyOffersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    fun navigate() =
        findNavController().navigate(CarBodyOffersFragmentDirections.toBodyOfferReview())

}
