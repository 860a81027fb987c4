/*
 * Static helper that stores the given bills presenter in an AddBillActivity's mPresenter field.
 */
package app.bill.injection;

import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity;

public final class AddBillInjections {

  public static void injectFactory(AddBillActivity instance,
      BillsPresenter<BillsView> presenter) {
    instance.mPresenter = presenter;
  }
}
