/*
 * Builds the bill screen as a three-tab pager: buy showcase, services, and my bills. It logs an
 * analytics event, then attaches a profit markup overlay when the presenter has bill info. The
 * overlay is hidden whenever the my-bills page (index 2) is shown. The presenter is attached first
 * in onCreate and detached in onDestroy. The tab UI's two-argument callback opens AddBillActivity.
 */
package ir.mimelin.android.ui.vitrin.bill

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import app.bill.service.BillServiceFragment
import com.google.firebase.analytics.FirebaseAnalytics
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.vitrin.myItems.view.MyItemsFragment
import ir.mimelin.android.widget.MyItemsCardView.MyItem.MY_BILLS
import ir.mimelin.android.widget.splitties.TabUiImp
import javax.inject.Inject
import app.presenter.AppPresenter
import profit.ProfitCalculator
import showcase.ShowCaseFragment
import views.LayoutParamsUtils
import app.ui.layout.BackPressAction
import app.ui.layout.TabScreen
import app.ui.layout.createMarkupView

class BillActivity : Hilt_BillActivity() {

    lateinit var ui: TabScreen

    @Inject
    lateinit var mPresenter: AppPresenter

    /**
     * This is the tab selected synchronously during onCreate. The posted block then overrides the
     * page from the "page" extra.
     */
    var selectedPage = 1

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        FirebaseAnalytics.getInstance(this).logEvent(
            "select_content", bundleOf(
                "item_name" to "Bill",
                "content_type" to "vitrin_item"
            )
        )

        ui = TabUiImp(
            this,
            lifecycle,
            true,
            supportFragmentManager,
            { _, _ ->
                startActivity(Intent(this, AddBillActivity::class.java))
            },
            null,
            BackPressAction(this)
        )

        // Tabs are added in page order: 0 buy, 1 services, 2 my bills. The overlay's visibility
        // checks depend on my bills staying at index 2.
        ui.addTab(ShowCaseFragment.newInstance(), R.string.tab_title_buy)

        ui.addTab(BillServiceFragment.newInstance(), R.string.services)

        ui.addTab(
            MyItemsFragment.newInstance(MY_BILLS),
            MY_BILLS.title, hasFab = true
        )

        ui.getViewPager().setCurrentItem(selectedPage)

        // Runs after the first layout pass. With no "page" extra the pager lands on 0, not
        // selectedPage; a non-numeric extra makes toInt throw.
        ui.getViewPager().post {
            val viewPager = ui.getViewPager()
            viewPager.currentItem = intent?.getStringExtra("page")?.toInt() ?: 0
            viewPager.adapter?.notifyDataSetChanged()
            ui.refresh()
        }

        // This runs before the posted block above, so the posted page change is what the user
        // finally sees.
        ui.selectTab(selectedPage)

        //todo page add bill is 2
        val generalProfits = mPresenter.getBillInfo()
        if (generalProfits != null) {

            val markup = createMarkupView {
                mPresenter.showMarkup(it)
            }
            // With no markup the key falls back to an empty string.
            markup.setMarkUpKey(generalProfits.profitMarkup?.markupKey.orEmpty())
            // Profit is 0 when the markup is null or the calculator returns null. A missing rate
            // is passed as 0.0f, and the count flag and base value default to false and 0.
            markup.setProfit(
                profit = generalProfits.profitMarkup?.let { profitMarkup ->
                    ProfitCalculator.calculate(
                        markup = profitMarkup,
                        rate = generalProfits.profitRate?.value ?: 0.0f
                    )?.toLong()
                } ?: 0,
                isGeneral = true,
                isCountBased = generalProfits.profitMarkup?.details?.enabled
                    ?: false,
                baseRial = generalProfits.profitMarkup?.details?.percent
                    ?: 0
            )

            // Without a profit markup the view is configured but never added to the layout.
            if (generalProfits.profitMarkup != null) {
                val root = ui.root as CoordinatorLayout
                val view = markup.root
                val params = CoordinatorLayout.LayoutParams(
                    LayoutParamsUtils.wrapContent(),
                    LayoutParamsUtils.wrapContent()
                )
                params.gravity = Gravity.BOTTOM or Gravity.START
                // Converts 16dp to pixels; for example, density 2.0 gives 32 px on each side.
                val margin = (16 * resources.displayMetrics.density).toInt()
                params.leftMargin = margin
                params.topMargin = margin
                params.rightMargin = margin
                params.bottomMargin = margin
                root.addView(view, params)
            }

            // The markup is hidden on the my-bills tab
            ui.getViewPager().post {

                // Queued after the page-change post, so the initial page switch happens before
                // this callback exists. The explicit setShown below covers that state.
                ui.getViewPager().registerOnPageChangeCallback(object :
                        ViewPager2.OnPageChangeCallback() {

                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            markup.setShown(position != 2)
                        }

                })
                markup.setShown(ui.getViewPager().currentItem != 2)
            }

            // Sets visibility right away from the synchronously selected page (1, so the overlay
            // is shown) until the posted blocks run.
            markup.setShown(ui.getViewPager().currentItem != 2)
        }

        // Set only after the overlay has been added, so the root view already contains it.
        setContentView(ui.root)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
