package insurance;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The actions out of the third-party offer list: its filter sheet, and the review of the offer picked.
 */
public class InsuranceOfferListDirections {
  private InsuranceOfferListDirections() {
  }

  @NonNull
  public static NavDirections actionOfferFilter() {
    return new ActionOnlyNavDirections(R.id.action_offerList_to_offerFilter);
  }

  @NonNull
  public static NavDirections actionToOfferReview() {
    return new ActionOnlyNavDirections(R.id.action_offerList_to_offerReview);
  }
}
