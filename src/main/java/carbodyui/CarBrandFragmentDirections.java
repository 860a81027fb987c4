package carbodyui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the car body brand step: on to the choice of the car model.
 */
public class CarBrandFragmentDirections {
  private CarBrandFragmentDirections() {
  }

  @NonNull
  public static NavDirections toCarModelFragment() {
    return new ActionOnlyNavDirections(R.id.toCarModelFragment);
  }
}
