/*
 * Contract with one method taking a RecentPaymentActivity for injection.
 */
package recentpayment;

import ir.mimelin.android.ui.vitrin.myItems.recentPayment.view.RecentPaymentActivity;

public interface RecentPaymentInjector {
    void inject(RecentPaymentActivity activity);
}
