package nornelia;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the third-party offer review: on to the insured's details.
 */
public class OfferReviewDirections {
  private OfferReviewDirections() {
  }

  @NonNull
  public static NavDirections actionToInsuranceUserInfo() {
    return new ActionOnlyNavDirections(R.id.action_offerReview_to_insuranceUserInfo);
  }
}
