/*
 * Shows the insurance showcase as a right-to-left, three-column grid with a spacer, a title,
 * another spacer and three tappable cards. onCreateView builds the frame and list, and
 * onViewCreated fills the adapter and attaches it. The click handler logs an analytics event,
 * records the insurance type on the host activity for the two car cards, then navigates. The
 * grid's span lookup reads the adapter, so it relies on onViewCreated having set it before the
 * first layout pass.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bundle.putParam
import app.section.ItemAdapter
import app.section.ItemModel
import component.BaseAnalyticsFragment
import component.InsuranceShowcaseFragmentDirections
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.sections.showcase.main.ShowCaseItemModel
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity
import ir.metrix.Metrix
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import splitties.views.dsl.recyclerview.recyclerView

class InsuranceShowcaseFragment : BaseAnalyticsFragment() {

    private lateinit var recyclerView: RecyclerView
    /**
     * Set in lifecycle order, with recyclerView assigned in onCreateView and mAdapter in
     * onViewCreated; reading mAdapter earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: ItemAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
        return requireContext().frameLayout {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            val list = context.recyclerView {
                layoutManager = GridLayoutManager(null, 3, GridLayoutManager.VERTICAL, false).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // Showcase cards take one of three columns, so they sit three per row;
                            // space and title rows take all three columns and span the full width.
                            return if (mAdapter.items[position] is ItemModel.ShowCaseItem) 1 else 3
                        }

                    }
                }

            }
            recyclerView = list
            addView(list, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
            })

        }.apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
            }
        }
    }


    override fun onViewCreated(view: View) {

        // Scrolling up triggers nothing, while taps on items are routed to ItemsCollector.
        mAdapter = ItemAdapter(onScrollPageUp = EmptyCallback, onItemClickListener = ItemsCollector())
        mAdapter.addItem(ItemModel.SpaceItem(0f, requireActivity().dip(16)))
        mAdapter.addItem(ItemModel.TitleItem(1f, R.string.insurance_showcase_title))
        mAdapter.addItem(ItemModel.SpaceItem(2f, requireActivity().dip(16)))
        // The first argument rises through the list: 0, 1 and 2 for the header rows, then index /
        // 10f + 3 gives 3.0, 3.1 and 3.2 for the cards, staying below 4 for up to ten cards.
        mAdapter.addItems(listOf(ShowCaseItemModel(R.drawable.ic_car_third_party_persuasion, R.string.third_party), ShowCaseItemModel(R.drawable.ic_car_body_persuasion, R.string.car_body_insurance), ShowCaseItemModel(R.drawable.ic_insurance, R.string.my_insurances)).mapIndexed { index, item ->
            ItemModel.ShowCaseItem((index) / 10f + 3, item)
        })
        recyclerView.adapter = mAdapter

    }

    object EmptyCallback : () -> Unit {
        override fun invoke() {

        }
    }

    /**
     * Handles only ShowCaseItem taps and picks the action by the card's title resource; other item
     * kinds and unknown titles do nothing.
     */
    inner class ItemsCollector : (ItemModel) -> Unit {
        override fun invoke(item: ItemModel) {
            if (item is ItemModel.ShowCaseItem)
                when (item.item.titleRes) {
                    R.string.third_party -> {
                        // Logs first, then stores the type on the activity before navigating, so
                        // the type is in place when the start screen builds its view; the cast
                        // requires the host to be NorneLiaActivity.
                        logItemSelected(getString(R.string.third_party))
                        (requireActivity() as NorneLiaActivity).setInsuranceType(NorneLiaActivity.InsuranceType.ThirdParty)
                        findNavController().navigate(InsuranceShowcaseFragmentDirections.actionInsuranceShowcaseFragmentToNorneLiaStart())
                    }
                    R.string.car_body_insurance -> {
                        logItemSelected(getString(R.string.car_body_insurance))
                        (requireActivity() as NorneLiaActivity).setInsuranceType(NorneLiaActivity.InsuranceType.CarBody)
                        findNavController().navigate(InsuranceShowcaseFragmentDirections.actionInsuranceShowcaseFragmentToNorneLiaStart())
                    }
                    R.string.my_insurances -> {
                        logItemSelected(getString(R.string.my_insurances))
                        // My insurances leaves the insurance type untouched and opens the
                        // direct-link dialog instead of the start screen.
                        findNavController().navigate(InsuranceShowcaseFragmentDirections.actionInsuranceShowcaseFragmentToDirectLinkDialog(""))
                    }
                }
        }
    }

    private fun logItemSelected(itemName: String) {
        // eventBundle and eventMap are inherited containers reused across events, so they are
        // cleared first to keep parameters from an earlier event out of this one.
        eventBundle.clear()
        eventMap.clear()

        // The same three parameters go to both the bundle for analytics() and the map for Metrix:
        // the item name, a fixed insurance item type and the place string.
        eventBundle.putParam("item_name", itemName)
        eventBundle.putParam("item_type", "insurance")
        eventBundle.putParam("place", getString(R.string.insurance))
        eventMap["item_name"] = itemName
        eventMap["item_type"] = "insurance"
        eventMap["place"] = getString(R.string.insurance)

        analytics().logEvent("select_item", eventBundle)
        Metrix.newEvent("", eventMap)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
