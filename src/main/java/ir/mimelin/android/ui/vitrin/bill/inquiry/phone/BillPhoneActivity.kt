/*
 * Builds a two-tab billing screen with a toolbar, a tab strip, a ViewPager2 holding
 * SelnoRelFragment and PhoneBillFragment, and an optional floating markup view for profit.
 * onCreate attaches the presenter and builds BillPhoneUi, then calls setupViewPager to wire the
 * adapter and tab mediator. It then reads the "page" and "phone" extras, which decide which
 * fragment receives the phone number and which tab opens first. Each fragment added rebuilds the
 * custom tab views, and the starting page is applied once directly and again in a runnable posted
 * after layout. onDestroy detaches the presenter that onCreate attached.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.phone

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
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import selnorel.SelnoRelFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import app.ui.layout.createDivider
import app.ui.layout.createMarkupView
import app.ui.layout.toolbar
import app.bill.phone.PhoneBillFragment
import app.presenter.AppPresenter
import profit.ProfitCalculator
import splitties.views.dsl.material.R.attr
import app.util.FontUtils
import app.util.ResourceUtils
import views.LayoutParamsUtils
import views.ViewBackgroundUtils
import javax.inject.Inject
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

@Suppress("DEPRECATION")
@AndroidEntryPoint
class BillPhoneActivity : Hilt_BillPhoneActivity() {

    /**
     * Must be assigned before setupViewPager runs, because that method reads ui.pager and
     * ui.tabLayout.
     */
    lateinit var ui: BillUi
    lateinit var mAdapter: TabPagerAdapter
    /**
     * Index of the tab to open; it also decides routing, since 0 sends the phone extra to the
     * first fragment and any other value sends it to the second.
     */
    var currentPage = 0

    @Inject
    lateinit var mPresenter: AppPresenter

    /**
     * Passed to the first fragment, while otherPhoneNumber goes to the second; at most one of the
     * two is filled from the intent, and the other stays empty.
     */
    var phoneNumber = ""
    var otherPhoneNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.onAttach(this)
        transactionFetcher = mPresenter

        ui = BillPhoneUi(this)
        setupViewPager()

        val intent = intent
        if (intent != null) {
            if (intent.hasExtra("page")) {
                // A missing value parses as "0" and a non-numeric one falls back to 0, so "1"
                // gives 1 and "abc" gives 0.
                currentPage = try {
                    Integer.parseInt(intent.getStringExtra("page") ?: "0")
                } catch (e: Exception) {
                    0
                }
                // For example, page "1" with phone X sets otherPhoneNumber to X, and
                // SelnoRelFragment then gets an empty string.
                if (currentPage == 0)
                    phoneNumber = intent.getStringExtra("phone") ?: ""
                else
                    otherPhoneNumber = intent.getStringExtra("phone") ?: ""
            }
        }
        // The order of these two calls fixes the tab positions: the inquiry fragment is at 0 and
        // PhoneBillFragment is at 1.
        addFragmentWithTitleRes(SelnoRelFragment.newInstance(phoneNumber), R.string.vitrin_inquiry_phone)
        addFragmentWithTitleRes(PhoneBillFragment.newInstance(otherPhoneNumber), R.string.bill_pardakht_bakhsh)

        // Set here before the view is attached; the posted runnable sets it again once the pager
        // is laid out and rebuilds the tab views so the selected one is marked.
        ui.pager.currentItem = currentPage
        ui.pager.post {
            restoreSelectedPage(ui, this)
        }

        setContentView(ui.root)

        FirebaseAnalytics.getInstance(this).logEvent("entered_bill_activity", null)

        // May be null, and then no markup view is created at all.
        val profits = mPresenter.getBillInfo()

        if (profits != null) {
            val markUp = createMarkupView { mPresenter.showMarkup(it) }
            markUp.setMarkUpKey(profits.profitMarkup?.key.orEmpty())

            // Uses a rate of 0f when none is given; a missing markup or a null result yields 0,
            // and fractional results are truncated by toLong.
            val amount = profits.profitMarkup?.let {
                ProfitCalculator.calculate(
                    it,
                    profits.profitRate?.value ?: 0f
                )?.toLong()
            } ?: 0L

            markUp.setProfit(
                profit = amount,
                isGeneral = true,
                isCountBased = profits.profitMarkup?.details?.enabled ?: false,
                baseRial = profits.profitMarkup?.details?.percent ?: 0
            )
            // setProfit above runs whenever bill info exists, but the view is only added to the
            // screen when a profit markup is present.
            if (profits.profitMarkup != null) {
                (ui.root as CoordinatorLayout).addView(markUp.root, CoordinatorLayout.LayoutParams(
                    LayoutParamsUtils.wrapContent(),
                    LayoutParamsUtils.wrapContent()
                ).apply {
                    gravity = Gravity.BOTTOM or Gravity.START
                    (16 * resources.displayMetrics.density).toInt().let {
                        leftMargin = it
                        topMargin = it
                        rightMargin = it
                        bottomMargin = it
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        // Detaches before super.onDestroy, which reverses the onAttach call made at the start of
        // onCreate.
        mPresenter.onDetach()
        super.onDestroy()
    }

    fun setupViewPager() {
        mAdapter = TabPagerAdapter(supportFragmentManager, lifecycle)
        ui.pager.adapter = mAdapter
        // A limit of 2 lets both pages stay alive off screen, so switching tabs does not recreate
        // either fragment.
        ui.pager.offscreenPageLimit = 2
        // The mediator calls attachTabTitle for each position when attached and again whenever the
        // adapter reports changes, which rebuilds the tabs.
        TabLayoutMediator(
            ui.tabLayout,
            ui.pager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position -> attachTabTitle(this, tab, position) }
        ).attach()
    }

    private fun attachTabTitle(activity: BillPhoneActivity, tab: TabLayout.Tab, position: Int) {
        tab.setText(activity.mAdapter.getTitle(position))
    }

    fun addFragmentWithTitleRes(fragment: Fragment, @StringRes title: Int) {
        val stringTitle = getString(title)
        addFragment(fragment, stringTitle)
    }

    fun addFragment(fragment: Fragment, title: String) {
        mAdapter.addFragment(fragment, title)
        // notifyDataSetChanged makes the mediator recreate the tabs with plain titles, so
        // refreshTabs must come after it to put the custom views back.
        mAdapter.notifyDataSetChanged()
        refreshTabs()
    }

    private fun restoreSelectedPage(ui: BillUi, activity: BillPhoneActivity) {
        ui.pager.currentItem = activity.currentPage
        ui.pager.adapter?.notifyDataSetChanged()
        activity.refreshTabs()
    }

    fun refreshTabs() {
        // Covers every page the adapter reports; with no adapter, the count is 0 and nothing is
        // changed.
        for (i in 0 until (ui.pager.adapter?.itemCount ?: 0)) {
            val textView = TextView(ui.ctx)
            textView.text = mAdapter.getTitle(i)
            textView.gravity = Gravity.CENTER
            textView.typeface = FontUtils.getTypeface(this)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.setTextColor(ResourceUtils.getColor(textView.context, R.color.textDark))
            // Only the tab matching the pager's current item is flagged selected, so this must run
            // after currentItem is set for the highlight to be correct.
            if (i == ui.pager.currentItem) textView.isSelected = true
            ui.tabLayout.getTabAt(i)?.setCustomView(textView)
        }
    }

    companion object

    interface BillUi : Ui {
        val tabLayout: TabLayout
        val pager: ViewPager2
    }

    class BillPhoneUi(override val ctx: Context) : BillUi {

        private val contextHolder = MaterialComponentsStyles(ctx)

        /**
         * Uses the Material tab style, with a transparent background, a rounded 3dp indicator and
         * separate colors for normal and selected text.
         */
        override val tabLayout: TabLayout = TabLayout(
            contextHolder.ctx.wrapCtxIfNeeded(0),
            null,
            attr.Widget_MaterialComponents_TabLayout
        ).apply {
            id = View.NO_ID
            ViewBackgroundUtils.setBackgroundColorRes(this, android.R.color.transparent)
            setSelectedTabIndicator(ContextCompat.getDrawable(context, R.drawable.radius_bottom_2dp))
            setSelectedTabIndicatorHeight((3 * context.resources.displayMetrics.density).toInt())
            setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.bluePrimary))
            setTabTextColors(
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.bluePrimary)
            )
        }

        override val pager: ViewPager2 = ViewPager2(ctx).apply {
            id = View.generateViewId()
        }

        override val root: CoordinatorLayout = CoordinatorLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID

            // The cast on navigation click requires ctx to be a BillPhoneActivity, so this UI
            // cannot be built with any other context.
            val toolbarView = this@BillPhoneUi.toolbar(R.string.bill_pardakht, onNavigationClick = {
                (ctx as BillPhoneActivity).onBackPressed()
            })
            (toolbarView.toolbar.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            addView(toolbarView.root, CoordinatorLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                gravity = Gravity.NO_GRAVITY
                width = MATCH_PARENT
                height = WRAP_CONTENT
            })

            val content = LinearLayout(context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                orientation = LinearLayout.VERTICAL

                addView(FrameLayout(context.wrapCtxIfNeeded(0)).apply {
                    id = View.NO_ID
                    ViewBackgroundUtils.setBackgroundColorRes(this, R.color.colorToolbar)

                    setPadding(
                        (context.resources.displayMetrics.density * 4).toInt(),
                        0,
                        (4 * context.resources.displayMetrics.density).toInt(),
                        0
                    )
                    addView(tabLayout, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                        gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                    })
                }, LinearLayout.LayoutParams(MATCH_PARENT, (44 * context.resources.displayMetrics.density).toInt()))

                addView(
                    this@BillPhoneUi.createDivider(),
                    LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        (context.resources.displayMetrics.density * 0.5f).toInt()
                    )
                )

                addView(
                    pager,
                    CoordinatorLayout.LayoutParams(
                        WRAP_CONTENT,
                        WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.NO_GRAVITY
                        width = MATCH_PARENT
                        height = WRAP_CONTENT
                        behavior = AppBarLayout.ScrollingViewBehavior()
                    })
            }
            // The content fills the coordinator, and ScrollingViewBehavior lets the coordinator
            // lay it out against an AppBarLayout sibling and scroll it with that bar.
            addView(content, CoordinatorLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.NO_GRAVITY
                width = MATCH_PARENT
                height = MATCH_PARENT
                behavior = AppBarLayout.ScrollingViewBehavior()
            })
        }
    }
}
