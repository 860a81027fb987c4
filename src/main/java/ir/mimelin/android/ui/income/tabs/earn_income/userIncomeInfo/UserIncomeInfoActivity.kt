package ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo

import android.os.Bundle
import app.ui.binding.ActivityUserIncomeInfoBinding
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * The user's income details, opened from the earn-income tab with the kind of income to show as
 * the "TYPE" extra.
 */
class UserIncomeInfoActivity : BaseActivity() {

    /** The kinds of income the screen can be opened for. */
    enum class IncomeType {
        RECENTLY_INCOME
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityUserIncomeInfoBinding.inflate(layoutInflater).root)
    }
}
