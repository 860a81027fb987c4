/*
 * Shows the fines screen as two tabs, a query service tab and an inquiry tab prefilled with a
 * barcode from the "param_barcode" extra. The selected tab comes from the "page" extra. A profit
 * markup overlay is attached at the bottom-start corner when the presenter has bill info and a
 * profit markup. The presenter is attached in onCreate and detached in onDestroy.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.fines

import app.bills.inquiry.SelnoRelFragment
import android.os.Bundle
import android.view.Gravity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.mimelin.android.R
import javax.inject.Inject
import app.presenter.AppPresenter
import profit.ProfitCalculator
import views.LayoutParamsUtils
import app.ui.layout.createMarkupView
import app.bill.service.BillServiceFragment

class BillFinesActivity : Hilt_BillFinesActivity() {
    /**
     * The floating button is handed a no-op listener through getFabClickListener.
     */
    private val fabClickListener: (FloatingActionButton, Int) -> Unit = { _, _ -> }

    override fun getFabClickListener(): (FloatingActionButton, Int) -> Unit = fabClickListener

    /**
     * Stays empty when the intent has no barcode extra.
     */
    private var barcodeParam = ""

    @Inject
    lateinit var mPresenter: AppPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        // Attach happens before the presenter is handed over as the transaction fetcher.
        setTransactionFetcher(mPresenter)

        intent?.let {
            barcodeParam = it.getStringExtra("param_barcode") ?: ""
        }

        ui.addTab(BillServiceFragment.newInstance(), R.string.query)

        ui.addTab(SelnoRelFragment.newInstance(barcodeParam), R.string.inquiry)

        intent?.let {
            // Page 0 is query and 1 is inquiry; without the extra, inquiry is selected.
            ui.selectTab(it.getIntExtra("page", 1))
        }

        ui.setTitle(getString(R.string.fines))

        val generalProfits = mPresenter.getBillInfo()
        if (generalProfits != null) {

            val markup = createMarkupView {
                mPresenter.showMarkup(it)
            }
            markup.setMarkUpKey(generalProfits.profitMarkup?.key.orEmpty())
            // The markup is null-safe throughout; a missing markup or calculator result gives 0L
            // profit, and a missing rate is passed as 0.0f.
            markup.setProfit(
                profit = generalProfits.profitMarkup?.let { profitMarkup ->
                    ProfitCalculator.calculate(
                        profitMarkup,
                        generalProfits.profitRate?.value ?: 0.0f
                    )?.toLong()
                } ?: 0L,
                isGeneral = true,
                isCountBased = generalProfits.profitMarkup?.details?.enabled
                    ?: false,
                baseRial = generalProfits.profitMarkup?.details?.percent
                    ?: 0
            )
            // Nothing follows this block, so the return only skips attaching the overlay, which
            // stays detached.
            if (generalProfits.profitMarkup == null)
                return

            val root = ui.root as CoordinatorLayout
            val view = markup.root
            val params = CoordinatorLayout.LayoutParams(
                LayoutParamsUtils.wrapContent(),
                LayoutParamsUtils.wrapContent()
            )
            params.gravity = Gravity.BOTTOM or Gravity.START
            // 16dp in pixels, for example 48 px at density 3.0.
            val margin = (16 * resources.displayMetrics.density).toInt()
            params.leftMargin = margin
            params.topMargin = margin
            params.rightMargin = margin
            params.bottomMargin = margin
            root.addView(view, params)

        }
    }

    override fun onDestroy() {
        // Detach before the superclass teardown.
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object
}
