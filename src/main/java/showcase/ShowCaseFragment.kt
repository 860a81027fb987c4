/*
 * Builds a screen entirely in code: a three-column grid with two titled sections of tiles,
 * separated by spacer rows. A tile tap opens one of two activities, with a "page" extra chosen by
 * the tile's title resource. createContentView assigns rvItems, and setupViews fills mAdapter and
 * then attaches it to rvItems, so the view must exist before setupViews runs. The presenter is
 * registered with the activity in onCreate, attached in onViewCreated and destroyed in
 * onDestroyView.
 */
package showcase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx
import ir.mimelin.android.ui.main.sections.showcase.main.ShowCaseItemModel
import ir.mimelin.android.ui.vitrin.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.VeltaLixActivity
import app.flight.model.LayoutParamsFactory
import app.section.ItemAdapter
import app.section.ItemModel
import base.BaseFragment

class ShowCaseFragment : BaseFragment() {

    /**
     * Created in setupViews. The span lookup reads its items, but layout only asks for spans once
     * this adapter is attached.
     */
    private lateinit var mAdapter: ItemAdapter
    /**
     * Assigned inside createContentView, and setupViews later uses it.
     */
    private lateinit var rvItems: RecyclerView

    /**
     * Injected, and used only through the lifecycle callbacks below.
     */
    @javax.inject.Inject
    lateinit var mPresenter: ShowCasePresenter<Any>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If getBaseActivity returns null, the presenter is not registered.
        getBaseActivity()?.registerPresenter(mPresenter)
    }

    override fun onDestroyView() {
        // The presenter is torn down before the base class releases the view.
        mPresenter.onDestroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached to this fragment before the base onViewCreated runs.
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = createContentView(inflater.context)

    override fun setupViews(view: View) {
        // The trailing lambda gets an ItemModel; only ShowCaseItem leads to an action, and every
        // other kind is ignored.
        mAdapter = ItemAdapter({}) {
            when (it) {
                is ItemModel.ShowCaseItem -> {

                    // The branch is chosen by title resource id. All five tile titles added below
                    // are handled, and any other id does nothing.
                    when(it.item.titleRes){

                        2131952127 -> {
                            startActivity(Intent(activity, VeltaLixActivity::class.java).apply {
                                putExtra("page","1")
                            })
                        }

                       2131952829  -> {
                            startActivity(Intent(activity, BillPhoneActivity::class.java).apply {
                                putExtra("page","0")
                            })
                        }

                     2131953151  -> {
                            startActivity(Intent(activity, BillPhoneActivity::class.java).apply {
                                putExtra("page","1")
                            })
                        }

                       2131952333  -> {

                            startActivity(Intent(activity, VeltaLixActivity::class.java).apply {
                                putExtra("page","0")
                            })
                        }

                      2131953314  -> {

                            startActivity(Intent(activity, VeltaLixActivity::class.java).apply {
                                putExtra("page","2")
                            })
                        }
                    }

                }
                is ItemModel.TitleItem -> Unit
                is ItemModel.ButtonItem -> Unit
                is ItemModel.SpaceItem -> Unit
                is ItemModel.PlaceholderItem -> Unit
                is ItemModel.EmptyItem -> Unit
                is ItemModel.BannerItem -> Unit
            }
        }
        // Order values rise from 1 to 8 in the sequence the rows are added.
        mAdapter.addItem(
            ItemModel.SpaceItem(
                order = 1f,
                spaceInDip = requireContext().dpToPx(16)
            )
        )
        mAdapter.addItem(
            ItemModel.TitleItem(
                order = 2f,
                titleRes = 2131953283
            ),
        )
        mAdapter.addItem(
            ItemModel.SpaceItem(
                order = 3f,
                spaceInDip = requireContext().dpToPx(16)
            )
        )
        // Tile orders are 4 plus index/10, giving 4.0, 4.1 and 4.2, which keeps them between the
        // spacer at 3 and the spacer at 5.
        mAdapter.addItems(
            listOf(
                ShowCaseItemModel(
                    2131231131,
                    2131953314
                ),
                ShowCaseItemModel(
                    2131231124,
                    2131952127
                ),
                ShowCaseItemModel(
                    2131231126,
                    2131952333
                )
            ).mapIndexed { index, item ->
                ItemModel.ShowCaseItem(
                    order = 4f + (index.toFloat() / 10f),
                    item = item
                )
            }
        )
        // This spacer is 24dp, wider than the 16dp spacers, and it separates the two sections.
        mAdapter.addItem(
            ItemModel.SpaceItem(
                order = 5f,
                spaceInDip = requireContext().dpToPx(24)
            )
        )
        mAdapter.addItem(
            ItemModel.TitleItem(
                order = 6f,
                titleRes = 2131953152
            ),
        )
        mAdapter.addItem(
            ItemModel.SpaceItem(
                order = 7f,
                spaceInDip = requireContext().dpToPx(16)
            )
        )
        // Orders 8.0 and 8.1 place these two tiles after the second title and its spacer.
        mAdapter.addItems(
            listOf(
                ShowCaseItemModel(
                    2131231128,
                    2131953151
                ),
                ShowCaseItemModel(
                    2131231127,
                    2131952829
                )
            ).mapIndexed { index, item ->
                ItemModel.ShowCaseItem(
                    order = 8f + (index.toFloat() / 10f),
                    item = item
                )
            }
        )
        // The adapter is attached only after every row has been added.
        rvItems.adapter = mAdapter
    }

    /**
     * The outer container is left-to-right, but the grid itself is right-to-left, so tiles fill
     * columns starting from the right edge.
     */
    fun createContentView(context: Context): View =
        NestedScrollView(context).apply {
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            setBackgroundColor(ContextCompat.getColor(requireContext(), 2131099904))
            addView(
                ScrollView(context).apply {
                    layoutParams = LayoutParamsFactory.params(LayoutParamsFactory.fill, LayoutParamsFactory.fill)
                    addView(
                        RecyclerView(context).apply {
                            // Vertical grid with three spans per row, not reversed.
                            val gridLayoutManager =
                                GridLayoutManager(null, 3, GridLayoutManager.VERTICAL, false).apply {
                                    // Showcase tiles take one of three columns, every other row the full width
                                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                        // A tile takes one span and every other row takes all
                                        // three. So the first section's three tiles fill one row,
                                        // and the second section's two tiles leave one column
                                        // empty.
                                        override fun getSpanSize(position: Int): Int =
                                            when (mAdapter.items[position]) {
                                                is ItemModel.ShowCaseItem -> 1
                                                else -> 3
                                            }
                                    }
                                }
                            layoutManager = gridLayoutManager
                            layoutDirection = View.LAYOUT_DIRECTION_RTL
                            // Keeps the grid so setupViews can attach the adapter.
                            rvItems = this
                        },
                        LayoutParamsFactory.childParams(LayoutParamsFactory.fill, LayoutParamsFactory.wrap)
                    )
                }
            )
        }

    companion object {
        /**
         * Both factories return a fresh fragment with no arguments.
         */
        fun create() = ShowCaseFragment()

        fun newInstance() = create()
    }
}
