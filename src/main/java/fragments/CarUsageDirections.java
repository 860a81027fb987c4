package fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the third-party usage step: on to the car's brand.
 */
public class CarUsageDirections {
  private CarUsageDirections() {
  }

  @NonNull
  public static NavDirections actionCarUsageFragmentToCarBrandFragment() {
    return new ActionOnlyNavDirections(R.id.action_carUsage_to_carBrand);
  }
}
