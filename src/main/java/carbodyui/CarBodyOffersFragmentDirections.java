package carbodyui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the car body offer list: on to the review of the chosen offer.
 */
public class CarBodyOffersFragmentDirections {
  private CarBodyOffersFragmentDirections() {
  }

  @NonNull
  public static NavDirections toBodyOfferReview() {
    return new ActionOnlyNavDirections(R.id.toBodyOfferReview);
  }
}
