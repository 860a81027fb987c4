/*
 * Declares one method that takes a UserIncomeInfoActivity as its injection target.
 */
package transactions;

import ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo.UserIncomeInfoActivity;

public interface UserIncomeInfoInjector
{
	void injectActivity(UserIncomeInfoActivity target);
}
