/*
 * Shows the car services as a three-column grid of shortcuts, with a spaced title above them.
 * onCreateView builds a FrameLayout that holds a RecyclerView. initViews then creates the adapter,
 * fills it with a header and five showcase items, and attaches it. The grid's span lookup reads
 * mAdapter, so initViews must run before the grid lays out any rows. A tap on a showcase item is
 * routed by its title resource, either to the host activity or to a navigation action.
 */
package ir.mimelin.android.ui.venesh.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import car.services.ui.CarServicesBaseFragment
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.sections.showcase.main.ShowCaseItemModel
import car.services.view.CarServicesItemsFragmentDirections
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import app.section.ItemAdapter
import app.section.ItemModel
import splitties.views.dsl.recyclerview.recyclerView

/**
 * Shows the car services as a grid of shortcuts.
 * */
class CarServicesItemsFragment : CarServicesBaseFragment() {

    /**
     * This is lateinit and is set only in initViews, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: ItemAdapter
    private lateinit var rv: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout =
        requireContext().frameLayout {
            backgroundResource = R.color.gray100
            layoutDirection = View.LAYOUT_DIRECTION_RTL

            rv = recyclerView {
                layoutManager =
                    GridLayoutManager(null, 3, RecyclerView.VERTICAL, false).apply {

                        // Showcase items take one column, everything else the full row
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            // The grid has 3 spans. A showcase item takes 1, so three sit on a row
                            // and the five shortcuts fill rows of 3 and 2. Space and title items
                            // take all 3 spans and fill the width.
                            override fun getSpanSize(position: Int): Int {
                                return when (mAdapter.items[position] is ItemModel.ShowCaseItem) {
                                    true -> 1
                                    else -> 3
                                }
                            }
                        }
                    }
            }
            // The list fills the whole frame in both directions.
            addView(rv, FrameLayout.LayoutParams(matchParent, matchParent).apply { gravity = -1 })
            FrameLayout.LayoutParams(matchParent, matchParent).apply { gravity = -1 }
        }

    override fun initViews(view: View) {

        // Only showcase items react to taps. The fines shortcut asks the host activity for the
        // "carFines" service, and this cast throws if the host is not a CarServicesActivity. The
        // other four shortcuts each follow their own navigation action.
        mAdapter = ItemAdapter(
            onScrollPageUp = {}, //Empty
            onItemClickListener = { item: ItemModel ->
                when (item) {
                    is ItemModel.ShowCaseItem ->
                        when (item.item.titleRes) {
                            R.string.fines -> (requireActivity() as CarServicesActivity)
                                .requestService("carFines")
                            R.string.my_cars -> findNavController()
                                .navigate(CarServicesItemsFragmentDirections.actionCarServicesItemsFragmentToMyCarsFragment())
                            R.string.car_accidents -> findNavController()
                                .navigate(CarServicesItemsFragmentDirections.actionInquiryFragmentToCarAccidentsFragment())
                            R.string.certificate_score -> findNavController()
                                .navigate(CarServicesItemsFragmentDirections.actionInquiryFragmentToCertificateScoreFragment())
                            R.string.technical_visit -> findNavController()
                                .navigate(CarServicesItemsFragmentDirections.actionInquiryFragmentToTechnicalVisitFragment())
                        }
                    else -> Unit
                }
            }
        )

        // The header is a 24dp space, the title, then an 8dp space. Their first arguments are 0, 1
        // and 2.
        mAdapter.addItem(ItemModel.SpaceItem(0.0f, requireActivity().dip(24)))
        mAdapter.addItem(
            ItemModel.TitleItem(
                1.0f,
                title = "خدمات خودرو"
            )
        )
        mAdapter.addItem(
            ItemModel.SpaceItem(
                2.0f,
                requireActivity().dip(8)
            )
        )

        // Each shortcut's first argument is 3 + index / 10, giving 3.0, 3.1, 3.2, 3.3 and 3.4.
        // These keep the array order and stay above the header's values.
        arrayOf(
            ShowCaseItemModel(R.drawable.ic_shochasi, R.string.certificate_score),
            ShowCaseItemModel(R.drawable.ic_insurance, R.string.technical_visit),
            ShowCaseItemModel(R.drawable.ic_divider, R.string.car_accidents),
            ShowCaseItemModel(R.drawable.ic_list, R.string.fines),
            ShowCaseItemModel(R.drawable.ic_travel, R.string.my_cars)
        ).toList().mapIndexed { index, item ->
            ItemModel.ShowCaseItem(
                3f + index / 10f,
                item
            )
        }.also { mAdapter.addItems(it) }

        // The adapter is attached only after all items are added.
        rv.adapter = mAdapter
    }

    companion object
}
