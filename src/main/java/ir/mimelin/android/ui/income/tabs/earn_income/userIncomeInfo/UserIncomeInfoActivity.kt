package ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo

import android.os.Bundle
import android.widget.LinearLayout
import app.ui.binding.ActivityUserIncomeInfoBinding
import app.ui.layout.createToolbar
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.DailyIncomeRow
import javax.inject.Inject
import model.TransactionItem
import model.TransactionRequest
import transactions.TransactionsMvpPresenter
import transactions.TransactionsMvpView
import transactions.UserIncomeInfoInjector
import user.DailyProfitResponse

/**
 * The user's income details, opened from the earn-income tab with the kind of income to show as
 * the "TYPE" extra: a row for each day's income (DailyIncomeRow), newest first as the server sends them.
 */
class UserIncomeInfoActivity : BaseActivity(), TransactionsMvpView {

    /** The kinds of income the screen can be opened for. */
    enum class IncomeType {
        RECENTLY_INCOME
    }

    /** Set by the app's component (UserIncomeInfoInjector; IncomeInfoInjectorHelper writes the same field). */
    @Inject
    lateinit var provider: TransactionsMvpPresenter<TransactionsMvpView>

    private lateinit var rows: LinearLayout

    override fun inject() = (generatedComponent() as UserIncomeInfoInjector).injectActivity(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rows = ActivityUserIncomeInfoBinding.inflate(layoutInflater).root as LinearLayout
        rows.addView(createToolbar(R.string.income_details).root)
        setContentView(rows)
        provider.attachView(this)
        provider.loadDailyProfit(TransactionRequest())
    }

    override fun onDestroy() {
        provider.detachView()
        super.onDestroy()
    }

    override fun showDailyProfit(dailyProfitList: List<DailyProfitResponse.DailyProfit>) {
        dailyProfitList.forEach { rows.addView(DailyIncomeRow(this).apply { setValue(it) }) }
    }

    override fun isLoading() = false

    override fun hideTransactionsProgress() = hideProgress()

    override fun showProgress() = showLoading()

    override fun showItems(data: ArrayList<TransactionItem>) = Unit
}
