/*
 * Builds a three-tab screen for gas, electricity and water bill inquiry, with one inquiry fragment
 * per tab in a ViewPager2 that is linked to a TabLayout, and builds all of its views in code
 * through the nested UI class. onCreate attaches the injected presenter, starts a bill fetch in
 * the view model and sets up the pager. It then reads the "page" and "bill_id" extras to choose
 * the starting tab and to fill in one fragment's bill id. Each added fragment refreshes the
 * adapter and rebuilds the custom tab title views. When the presenter holds bill info with a
 * profit entry, a markup view floats in the bottom-start corner.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.utility

import adapter.TabPagerAdapter
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.layout.createDivider
import app.ui.layout.createMarkupView
import app.ui.layout.toolbar as topToolbar
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.VeltaLixInquiryFragment
import javax.inject.Inject
import app.presenter.AppPresenter
import profit.ProfitCalculator
import splitties.views.dsl.core.Ui
import splitties.views.dsl.material.MaterialComponentsStyles
import splitties.views.dsl.core.wrapCtxIfNeeded
import app.util.getAppFont
import app.util.getColorCompat
import app.util.setBackgroundColorRes
import app.util.wrapContent

@AndroidEntryPoint
class VeltaLixActivity : Hilt_VeltaLixActivity() {

    companion object

    private val viewModel: VeltaLixViewModel by viewModels()


    /**
     * All three ids start empty, and at most one is filled from the intent before the fragments
     * are created with them.
     */
    var gasBillId = ""
    var electricityBillId = ""
    var waterBillId = ""

    /**
     * Both fields are assigned in onCreate before use, so calling addFragment or refreshTabTitles
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var ui: VeltaLixUi
    lateinit var mAdapter: TabPagerAdapter
    @Inject
    lateinit var mPresenter: AppPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        setTransactionFetcher(mPresenter)

        // The UI must exist before setupViewPager, which reads ui.pager and ui.tabLayout.
        ui = VeltaLixUiImpl(this)

        viewModel.fetchUserBills();

        // This has to run before any addFragment call, because addFragment writes into mAdapter.
        setupViewPager()
        // Find page from extra
        val page: Int =
            try {
                // A missing extra gives 0, which is gas. A non-numeric value such as "abc" throws
                // NumberFormatException and falls back to 2, which is water. A number outside 0..2
                // fills no bill id.
                intent.getStringExtra("page")?.toInt() ?: 0
            } catch (e: Exception) {
                2
            }
        // Find bills from extra
        if (intent != null) {
            // The bill_id extra goes only to the tab chosen by page. For example, page "1" fills
            // electricityBillId and leaves the other two empty.
            if (page == 0)
                intent.getStringExtra("bill_id")?.also { gasBillId = it }
            if (page == 1)
                intent.getStringExtra("bill_id")?.also { electricityBillId = it }
            if (page == 2)
                intent.getStringExtra("bill_id")?.also { waterBillId = it }
        }

        // The order of these three calls sets the tab positions 0, 1 and 2, and these must match
        // the page numbers checked above.
        addFragment(
            VeltaLixInquiryFragment.newInstance(
                VeltaLixInquiryFragment.BillType.BILL_GAS,
                gasBillId
            ), R.string.gas
        )
        addFragment(
            VeltaLixInquiryFragment.newInstance(
                VeltaLixInquiryFragment.BillType.BILL_ELEC,
                electricityBillId
            ), R.string.electricity
        )
        addFragment(
            VeltaLixInquiryFragment.newInstance(
                VeltaLixInquiryFragment.BillType.BILL_WATER,
                waterBillId
            ), R.string.water
        )

        if (intent != null) {
            // The page is selected at once and again in a posted block. The posted block runs
            // after the current work, once setContentView has attached the views, and it selects
            // the page again, refreshes the adapter and rebuilds the titles so the selected title
            // matches the final current item.
            ui.pager.setCurrentItem(page)
            ui.pager.post {
                ui.pager.setCurrentItem(page)
                ui.pager.adapter?.notifyDataSetChanged()
                refreshTabTitles()
            }
        }
        setContentView(ui.root)

        // With no bill info, no markup view is added.
        mPresenter.getBillInfo()?.let {
            val markupView = createMarkupView { mPresenter.showMarkup(it) }.apply {

                setMarkUpKey(it.profit?.key.orEmpty())
                // The profit is computed from the profit entry and the rate, with the rate
                // defaulting to 0f. A missing profit entry or a null result from the calculator
                // gives 0L. A missing detail gives false and 0.
                setProfit(
                    it.profit?.let { profit ->
                        ProfitCalculator.calculate(profit, it.rate?.value ?: 0f)?.toLong()
                    } ?: 0L,
                    true,
                    it.profit?.detail?.enabled ?: false,
                    it.profit?.detail?.amount?.toInt() ?: 0
                )
            }
            // Floating markup view in the bottom-start corner
            if (it.profit != null)
                (ui.root as CoordinatorLayout).addView(
                    markupView.root,
                    CoordinatorLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    ).apply {
                        gravity = Gravity.START or Gravity.BOTTOM
                        // The margin is 16dp converted to pixels, so a density of 2.0 gives 32px
                        // on every side.
                        val margin = (16 * resources.displayMetrics.density).toInt()
                        leftMargin = margin
                        topMargin = margin
                        rightMargin = margin
                        bottomMargin = margin
                    }
                )
        }
    }

    override fun onDestroy() {
        mPresenter.showError()
        super.onDestroy()
    }

    /**
     * The activity needs only the pager and the tab layout from its UI, so it can wire the adapter
     * and the mediator without knowing how the views are laid out.
     */
    interface VeltaLixUi : Ui {
        val pager: ViewPager2
        val tabLayout: TabLayout
    }

    /**
     * offscreenPageLimit 2 keeps every page within two positions of the current one alive, so all
     * three tabs keep their fragments. The mediator reads each tab's text from the adapter
     * whenever it regenerates the tabs.
     */
    private fun setupViewPager() {
        val ui = ui
        mAdapter = TabPagerAdapter(
            supportFragmentManager,
            lifecycle
        )
        ui.pager.apply {
            adapter = mAdapter
            offscreenPageLimit = 2
        }
        TabLayoutMediator(ui.tabLayout, ui.pager) { tab, position ->
            tab.text = mAdapter.getTitle(position)
        }.attach()
    }

    /**
     * Resolves the string resource, then uses the String overload.
     */
    fun addFragment(fragment: Fragment, @StringRes title: Int) {
        addFragment(fragment, getString(title))
    }

    /**
     * notifyDataSetChanged makes the attached mediator regenerate its tabs, which drops any custom
     * views, so refreshTabTitles must run after it.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mAdapter.apply {
            addFragment(fragment, title)
            notifyDataSetChanged()
        }
        refreshTabTitles()
    }

    /**
     * Replaces each tab's view with a TextView that uses the app font and 14sp text. The count
     * comes from the pager's adapter, and with no adapter the count is 0 and nothing changes. Only
     * the tab at the current item is marked selected.
     */
    fun refreshTabTitles() {
        val ui = ui
        val tabCount = ui.pager.adapter?.itemCount ?: 0
        for (i in 0 until tabCount) {
            val titleView = TextView(ui.ctx).apply {
                text = mAdapter.getTitle(i)
                gravity = Gravity.CENTER
                typeface = getAppFont()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(context.getColorCompat(R.color.T2))
                if (i == ui.pager.currentItem) {
                    isSelected = true
                }
            }
            ui.tabLayout.getTabAt(i)?.customView = titleView

        }
    }

    /**
     * Builds a CoordinatorLayout root with the toolbar on top and, below it, a vertical column
     * holding the tab strip, a divider and the pager.
     */
    private class VeltaLixUiImpl(override val ctx: Context) : VeltaLixUi {

        private val builder: MaterialComponentsStyles = MaterialComponentsStyles(ctx)

        /**
         * The TabLayout uses the Material tab layout style attribute, a 3dp indicator in the
         * primary color and T1 or primary text colors for its default tab text.
         */
        override val tabLayout: TabLayout = TabLayout(
            builder.ctx.wrapCtxIfNeeded(0),
            null,
            splitties.views.dsl.material.R.attr.Widget_MaterialComponents_TabLayout
        ).apply {
            id = View.NO_ID
            setBackgroundColorRes(android.R.color.transparent)
            setSelectedTabIndicator(ContextCompat.getDrawable(context, R.drawable.tab_indicator_line))
            setSelectedTabIndicatorHeight((3 * context.resources.displayMetrics.density).toInt())
            setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.colorPrimary))
            setTabTextColors(
                ContextCompat.getColor(context, R.color.T1),
                ContextCompat.getColor(context, R.color.colorPrimary)
            )
        }

        override val pager: ViewPager2 = ViewPager2(ctx).apply { id = View.generateViewId() }

        override val root: CoordinatorLayout = CoordinatorLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // Back navigation casts ctx to VeltaLixActivity, so building this UI with any other
            // context makes the click throw ClassCastException. The scroll flags are applied only
            // when the toolbar's layout params are AppBarLayout.LayoutParams. Otherwise the safe
            // cast yields null and the flags are skipped.
            val toolbarUi = this@VeltaLixUiImpl.topToolbar(
                R.string.utility_bill,
                onNavigationClick = {
                    (ctx as VeltaLixActivity).onBackPressed()
                }
            )
            (toolbarUi.toolbar.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            addView(toolbarUi.root, CoordinatorLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                gravity = Gravity.NO_GRAVITY
                width = MATCH_PARENT
                height = WRAP_CONTENT
            })

            val contentLayout = LinearLayout(context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                orientation = LinearLayout.VERTICAL

                val tabContainer = FrameLayout(context.wrapCtxIfNeeded(0)).apply {
                    id = View.NO_ID
                    setBackgroundColorRes(R.color.S1)
                    // Adds 4dp of horizontal padding around the tab strip.
                    setPadding((4 * context.resources.displayMetrics.density).toInt(), 0, (4 * context.resources.displayMetrics.density).toInt(), 0)

                    addView(tabLayout, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                        gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                    })
                }
                // The strip is 44dp tall, so a density of 3.0 gives 132px.
                addView(
                    tabContainer,
                    LinearLayout.LayoutParams(MATCH_PARENT, (44 * context.resources.displayMetrics.density).toInt())
                )

                // The 0.5dp height is truncated to an int. A density of 1.0 gives 0px, so the
                // divider does not show, and a density of 3.0 gives 1px.
                addView(
                    this@VeltaLixUiImpl.createDivider(),
                    LinearLayout.LayoutParams(MATCH_PARENT, (context.resources.displayMetrics.density * 0.5f).toInt())
                )

                // The width and height set inside apply replace the WRAP_CONTENT values passed to
                // the constructor.
                addView(pager, CoordinatorLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.NO_GRAVITY
                    width = MATCH_PARENT
                    height = WRAP_CONTENT
                    behavior = AppBarLayout.ScrollingViewBehavior()
                })
            }
            // The content column fills the root. ScrollingViewBehavior places a view beneath an
            // AppBarLayout sibling when the root has one.
            addView(contentLayout, CoordinatorLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.NO_GRAVITY
                width = MATCH_PARENT
                height = MATCH_PARENT
                behavior = AppBarLayout.ScrollingViewBehavior()
            })
        }

    }
}
