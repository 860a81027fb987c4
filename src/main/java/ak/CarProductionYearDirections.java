package ak;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the third-party production year step: on to whether the car had insurance.
 */
public class CarProductionYearDirections {
  private CarProductionYearDirections() {
  }

  @NonNull
  public static NavDirections action() {
    return new ActionOnlyNavDirections(R.id.action_carProductionYear_to_hadInsurance);
  }
}
