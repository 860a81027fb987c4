package ak;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the third-party brand step: on to the choice of the car model.
 */
public class CarBrandDirections {
  private CarBrandDirections() {
  }

  @NonNull
  public static NavDirections action() {
    return new ActionOnlyNavDirections(R.id.action_carBrand_to_carModel);
  }
}
