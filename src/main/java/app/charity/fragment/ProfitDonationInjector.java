/*
 * Declares a single inject operation that takes the ProfitDonationFragment instance to be filled
 * in.
 */
package app.charity.fragment;

import ir.mimelin.android.ui.vitrin.charities.profitDonation.ProfitDonationFragment;

public interface ProfitDonationInjector {
  void inject(ProfitDonationFragment instance);
}
