package navigation;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the car body value step: on to the accessories' value.
 */
public class CarValueFragmentDirections {
  private CarValueFragmentDirections() {
  }

  @NonNull
  public static NavDirections toAccessoriesValue() {
    return new ActionOnlyNavDirections(R.id.toAccessoriesValue);
  }
}
