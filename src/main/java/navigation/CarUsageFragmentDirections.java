package navigation;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the car body usage step: on to whether the car is made at home or abroad.
 */
public class CarUsageFragmentDirections {
  private CarUsageFragmentDirections() {
  }

  @NonNull
  public static NavDirections toDomesticOrForeign() {
    return new ActionOnlyNavDirections(R.id.toDomesticOrForeign);
  }
}
