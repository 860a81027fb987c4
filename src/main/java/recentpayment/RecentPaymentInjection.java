/*
 * Assigns the given presenter directly to the activity's mPresenter field, overwriting any prior
 * value; a null argument is stored unchanged.
 */
package recentpayment;

import ir.mimelin.android.ui.vitrin.myItems.recentPayment.view.RecentPaymentActivity;

import ui.filter.FilteredListPresenterContract;

public final class RecentPaymentInjection {
    public static void injectViewModelProvider(RecentPaymentActivity activity,
                                               FilteredListPresenterContract<RecentPaymentView> presenterProvider) {
        activity.mPresenter = presenterProvider;
    }
}
