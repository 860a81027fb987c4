/*
 * Stores a transactions presenter in a UserIncomeInfoActivity's provider field; there is no null
 * check.
 */
package transactions;

import ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo.UserIncomeInfoActivity;

public final class IncomeInfoInjectorHelper
{
	public static void injectProvider(UserIncomeInfoActivity target, TransactionsMvpPresenter<TransactionsMvpView> presenter) {
		target.provider = presenter;
	}
}
