package directions;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the car body accessories value step: on to whether the car had car body insurance.
 */
public class CarAccessoriesValueFragmentDirections {
  private CarAccessoriesValueFragmentDirections() {
  }

  @NonNull
  public static NavDirections toCarBodyHadInsuranceFragment() {
    return new ActionOnlyNavDirections(R.id.toCarBodyHadInsuranceFragment);
  }
}
