/*
 * Static helper that stores the given SimplePresenter in a ProfitDonationFragment's mPresenter
 * field.
 */
package app.charity.fragment;

import ir.mimelin.android.ui.vitrin.charities.profitDonation.ProfitDonationFragment;

public final class ProfitDonationInjections {

  public static void injectFactory(ProfitDonationFragment instance,
      SimplePresenter factory) {
    instance.mPresenter = factory;
  }
}
