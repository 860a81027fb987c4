package directions;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the review of a car body offer: on to the insured's details.
 */
public class CarBodyOfferReviewFragmentDirections {
  private CarBodyOfferReviewFragmentDirections() {
  }

  @NonNull
  public static NavDirections toInsuranceUserInfo() {
    return new ActionOnlyNavDirections(R.id.toInsuranceUserInfo);
  }
}
