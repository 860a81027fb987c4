/*
 * Shows insurance offers from the shared view model in a RecyclerView built in code, with an
 * empty-state message and a floating filter button. onCreateView builds the view tree and
 * registers a view-model refresh callback that redraws the adapter. onViewCreated then sets the
 * layout manager, chooses the empty or list state from viewModel().offers and wires the button to
 * the filter destination. Row clicks come back through OfferListView.onOfferClicked, which records
 * the chosen offer before opening the review screen. onDestroyView swaps the refresh callback for
 * a no-op so it stops touching the destroyed list.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import app.insurance.ui.BaseFragment
import insurance.InsuranceOfferListDirections
import app.insurance.ui.OfferListView

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.google.android.material.floatingactionbutton.FloatingActionButton

import ir.mimelin.android.R

import app.util.FontUtils
import app.util.hide
import app.util.imageTint
import app.util.show
import app.util.toggleVisibility

import app.ui.binding.ItemOfferBinding

import app.flight.model.LayoutParamsFactory

import offer.OfferData

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ThirdPartyOfferListFragment : BaseFragment(), OfferListView {

    /**
     * Holds the list it was given, so notifyDataSetChanged only shows changes made to that same
     * list object.
     */
    inner class OfferListAdapter(val offers: List<OfferData>) :
        RecyclerView.Adapter<OfferListAdapter.OfferViewHolder>() {

        inner class OfferViewHolder(val binding: ItemOfferBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = offers.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
            val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return OfferViewHolder(ItemOfferBinding.inflate(inflater, parent, false))
        }

        /**
         * Holders are recycled, so every bind resets the discount views to hidden, the detail
         * section to collapsed and the arrow to zero rotation before applying this offer.
         */
        override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
            holder.binding.apply {
                offer = offers[position]
                viewModel = this@ThirdPartyOfferListFragment.viewModel().filter
                tvDiscount.hide()
                tvDiscountValue.hide()
                if (offer?.hasTotalDiscountValue() == true) {
                    tvDiscount.show()
                    tvDiscountValue.show()
                    // Discount as a percentage of the pre-discount price: discount * 100 / (tariff
                    // + discount), with integer division. For example, tariff 800 and discount 200
                    // give 200 * 100 / 1000 = 20 %. A missing tariff counts as 1 and a missing
                    // discount as 0.
                    tvDiscount.text = "${(offers[position].getTotalDiscountValue()?.toLong()
                        ?: 0L) * 100 / ((offers[position].getTariff()?.toLong() ?: 1L) + (offers[position].getTotalDiscountValue()?.toLong()
                        ?: 0L))
                    } %"
                }
                listener = this@ThirdPartyOfferListFragment
                // Applies the new offer, view model and listener to the row at once, so a recycled
                // row never shows the previous item's data.
                executePendingBindings()
                linear.hide()
                ivArrow.rotation = 0F
                ivArrow.setOnClickListener {
                    // Animates the list around the expand or collapse. Each tap adds 180 degrees
                    // to the arrow, so it alternates between collapsed (0 or 360) and expanded
                    // (180), matching the toggled detail section.
                    TransitionManager.beginDelayedTransition(recyclerView)
                    ivArrow.rotation += 180
                    linear.toggleVisibility()
                }
            }

        }
    }

    /**
     * These views are assigned in onCreateView, and reading any of them before that call throws.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var fab: FloatingActionButton
    private lateinit var emptyStateImage: ImageView
    private lateinit var emptyStateLayout: LinearLayout
    private lateinit var descriptionText: TextView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
        val layout = FrameLayout(requireContext()).apply {
            layoutParams = LayoutParamsFactory.createFrame(LayoutParamsFactory.matchParent, LayoutParamsFactory.matchParent)
            // The RecyclerView is added first and the empty-state layout second, so the empty
            // state draws on top of the list when shown.
            frameLayout {
                recyclerView = RecyclerView(requireContext())
                addView(recyclerView, ViewGroup.LayoutParams(matchParent, matchParent))
                verticalLayout {
                    emptyStateLayout = this
                    frameLayout {
                        emptyStateImage = imageView {
                            setImageResource(R.drawable.ic_offer)
                        }
                    }.apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    }
                    space().lparams(wrapContent, dip(16))
                    descriptionText = textView {
                        textSize = 16f
                        backgroundColorResource = R.color.gray
                        typeface = FontUtils.iranSansFontMedium(context)
                        gravity = Gravity.CENTER_HORIZONTAL
                        setText(R.string.not_found)
                    }
                }.lparams(matchParent, matchParent) {
                    topMargin = dip(40)
                }

            }
            // A transparent-tinted button with a white filter icon, pinned bottom-left with 24
            // margins on the outer frame above the list.
            fab = FloatingActionButton(requireContext()).apply {
                backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
                        R.color.transparent))
                setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_filter))
                imageTint = R.color.white
            }
            addView(
                fab,
                LayoutParamsFactory.createFrame(
                    LayoutParamsFactory.wrapContent,
                    LayoutParamsFactory.wrapContent,
                    Gravity.BOTTOM or Gravity.LEFT,
                    leftMargin = 24f,
                    bottomMargin = 24f
                )
            )
        }
        // The callback captures this view's RecyclerView, which is why onDestroyView replaces it.
        viewModel().setRefreshCallback {
            recyclerView.adapter?.notifyDataSetChanged()
        }
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The empty or list state is chosen only here. The refresh callback just redraws the
        // adapter and does not switch this state.
        viewModel().offers.let {
            if (it.isEmpty()) {
                emptyStateLayout.show()
                descriptionText.textResource = R.string.empty_offer_list
            } else
                emptyStateLayout.hide()
            recyclerView.adapter = OfferListAdapter(it)
        }
        fab.setOnClickListener {
            try {
                // Any exception from navigating, such as an action that is not valid from the
                // current destination, is swallowed and the tap does nothing.
                findNavController().navigate(InsuranceOfferListDirections.actionOfferFilter())
            } catch (e: Exception) {
                // navigation failures are ignored
            }
        }
    }

    override fun onDestroyView() {
        // Runs before super so the view model no longer holds a callback that touches the
        // destroyed RecyclerView.
        viewModel().setRefreshCallback { }
        super.onDestroyView()
    }

    /**
     * The offer is stored in the view model before navigating, so the review screen can read the
     * selection when it opens.
     */
    override fun onOfferClicked(offer: OfferData) {
        viewModel().selectOffer(offer)
        findNavController().navigate(InsuranceOfferListDirections.actionToOfferReview())
    }

}
