/*
 * Builds a tabbed screen for mobile charge and internet packages, with a floating profit button
 * pinned to the bottom-start corner. onCreate attaches the presenter, reads intent extras that
 * choose which of three tabs to show and which page to open, and adds the tabs. Once the pager has
 * been laid out, it registers a page callback. Both that callback and the direct-charge fragment's
 * page listener call updateProfits. updateProfits reads the presenter's profit data and fills the
 * button for whichever tab and sub-page is showing.
 */
package ir.mimelin.android.ui.vitrin.phone

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import app.charge.ui.ChargeTabsFragment
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.myItems.view.MyItemsFragment
import ir.mimelin.android.widget.MyItemsCardView
import ir.mimelin.android.widget.splitties.TabUiImp
import javax.inject.Inject
import views.LayoutParamsUtils
import phone.PhoneNumber
import phonenumber.PhoneNumberFragment
import app.presenter.AppPresenter
import common.GeneralProfitsResponse.Data.GeneralProfits
import app.ui.layout.BackPressAction
import app.ui.layout.FabNoOpAction
import app.ui.layout.ProfitSettings
import app.ui.layout.TabScreen
import app.ui.layout.createMarkupView
import app.util.Logger

@AndroidEntryPoint
class MobileNetAndChargeActivity : ParentActivity() {
    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var mPresenter: AppPresenter

    /**
     * Each flag defaults to true and is switched off only by an intent extra.
     */
    private var showDirectTab: Boolean = true
    private var showChargeCodeTab: Boolean = true
    private var showMobileNetTab: Boolean = true

    private lateinit var ui: TabScreen

    /**
     * Held as fields so that updateProfits and the page listener can match the current tab by
     * identity; the charge-code fragment is created inline, so it can only be matched by type.
     */
    private val mobileNetFragment: PhoneNumberFragment = PhoneNumberFragment.newInstance()
    private val directChargeFragment: ChargeTabsFragment = ChargeTabsFragment()

    private lateinit var profitFloatingActionButtonUi: ProfitSettings

    /**
     * Sends the same number to both phone-based tabs; the charge-code tab gets nothing.
     */
    fun propagateUserPhoneNumber(userPhoneNumber: PhoneNumber) {
        mobileNetFragment.setSelectedPhone(userPhoneNumber)
        directChargeFragment.updatePhoneNumber(userPhoneNumber)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The presenter must be attached before it is used as the transaction fetcher and by the
        // markup callback; onDestroy detaches it.
        mPresenter.attachView(this)
        setTransactionFetcher(mPresenter)

        profitFloatingActionButtonUi = createMarkupView { mu ->
            mPresenter.showMarkup(mu)
        }

        ui = TabUiImp(
                this@MobileNetAndChargeActivity, lifecycle, true,
                supportFragmentManager,
                FabNoOpAction, null, BackPressAction(this@MobileNetAndChargeActivity),
        )

        (ui.root as CoordinatorLayout).addView(profitFloatingActionButtonUi.root, (CoordinatorLayout.LayoutParams(
                LayoutParamsUtils.size(),
                LayoutParamsUtils.size()
        ).apply {
            this.gravity = Gravity.START or Gravity.BOTTOM
            // 16 dp in pixels, e.g. density 2.0 gives 32 px on every side.
            val margin = (16 * resources.displayMetrics.density).toInt()
            this.leftMargin = margin
            this.topMargin = margin
            this.rightMargin = margin
            this.bottomMargin = margin
        }))

        val label = getString(R.string.chargeAndInternet)
        ui.setTitle(label)

        intent?.let {
            // A present extra whose text is not "true" (case ignored) hides the tab; a null string
            // also converts to false.
            if (it.hasExtra("hasChargeCodeTab")) showChargeCodeTab = try {
                intent.getStringExtra("hasChargeCodeTab").toBoolean()
            } catch (e: Exception) {
                true
            }
            if (it.hasExtra("hasDirectTab")) showDirectTab = try {
                intent.getStringExtra("hasDirectTab").toBoolean()
            } catch (e: Exception) {
                true
            }
            if (it.hasExtra("hasMobileNetTab")) showMobileNetTab = try {
                intent.getStringExtra("hasMobileNetTab").toBoolean()
            } catch (e: Exception) {
                true
            }
        }

        // Tabs take positions in the order added: direct 0, mobile net 1, charge code 2. Hiding a
        // tab shifts the later ones down, so the checks below look at the tab's fragment.
        if (showDirectTab)
            ui.addTab(directChargeFragment, R.string.straight_charge)

        if (showMobileNetTab)
            ui.addTab(mobileNetFragment, R.string.mobile_network)

        if (showChargeCodeTab) ui.addTab(
                MyItemsFragment.newInstance(MyItemsCardView.MyItem.MY_CHARGES),
                R.string.charge_by_code
        )

        with(ui) {
            val pager = getViewPager()
            // With no "page" extra, page 2 opens, which is the charge-code tab only when all three
            // tabs are shown.
            val cur = intent?.getStringExtra("page")?.toInt() ?: 2

            pager.setCurrentItem(cur)

            // Runs after the pager is attached and laid out. It repeats the page selection, fills
            // the profit button, and rebinds the adapter and tabs. Only then does it start
            // listening for page changes.
            pager.post {
                val postedPager = getViewPager()
                val postedCur = intent?.getStringExtra("page")?.toInt() ?: 2
                postedPager.setCurrentItem(postedCur)
                updateProfits()
                getViewPager().adapter?.notifyDataSetChanged()
                refresh()
                getViewPager().registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        updateProfits()

                        // The floating profit button is hidden on the charge-code tab
                        profitFloatingActionButtonUi.setShown(frFromTab(position) !is MyItemsFragment)

                    }
                })
            }

            // Switching sub-pages inside the direct-charge fragment changes which profit applies,
            // but only while that fragment is the visible tab.
            directChargeFragment.setPageListener {
                if (frFromTab(getViewPager().currentItem) == directChargeFragment)
                    updateProfits()
            }
        }
        // The content view is set only after all tabs and the button are added to the root.
        setContentView(ui.root)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Returns silently when the presenter has no profit data yet, and swallows any exception, so
     * the button then keeps its previous values.
     */
    private fun updateProfits() {
        try {

            val generalProfits = mPresenter.getBillInfo()
                    ?: return

            Logger.logDebug("generalProfits==> $generalProfits")

            fun applyProfit(
                    profit: GeneralProfits.ProfitDetail?,
            ) {
                if (profit == null) return
                // A missing detail or a null amount leaves the button unchanged.
                val amount = profit.getAmount(generalProfits.profitInfo()?.amount())
                if (amount != null) {
                    val extra = generalProfits.mobileNetProfit()?.extra()
                    // The extended flag and percent always come from the mobile-net profit,
                    // whichever tab is shown, and fall back to false and 0 when absent.
                    profitFloatingActionButtonUi.setProfit(amount.toInt().toLong(), true,
                            extra?.isExtended() ?: false,
                            extra?.percent() ?: 0)
                }
            }

            // The charge-code tab has no profit, so the button keeps its last values while hidden.
            when (ui.frFromTab(ui.getViewPager().currentItem)) {
                directChargeFragment -> {
                    // Sub-page 0 uses the direct-charge profit and markup key, and any other
                    // sub-page uses the charge-code profit and key.
                    if (directChargeFragment.getCurrentPage() == 0) {
                        applyProfit(generalProfits.directChargeProfit())
                        profitFloatingActionButtonUi.setMarkUpKey(generalProfits.directChargeProfit()?.markupKey())

                    } else {
                        applyProfit(generalProfits.chargeCodeProfit())
                        profitFloatingActionButtonUi.setMarkUpKey(generalProfits.chargeCodeProfit()?.markupKey())

                    }
                }
                mobileNetFragment -> {
                    applyProfit(generalProfits.mobileNetProfit())
                    profitFloatingActionButtonUi.setMarkUpKey(generalProfits.mobileNetProfit()?.markupKey())

                }
            }
        } catch (e: java.lang.Exception) {

        }

    }

    companion object
}
