/*
 * Declares a single inject operation that takes the AddBillActivity instance to be filled in.
 */
package app.bill.injection;

import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity;

public interface AddBillInjector {
    void inject(AddBillActivity instance);
}
