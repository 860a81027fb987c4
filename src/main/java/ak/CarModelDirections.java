package ak;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the third-party model step: on to the car's production year.
 */
public class CarModelDirections {
  private CarModelDirections() {
  }

  @NonNull
  public static NavDirections action() {
    return new ActionOnlyNavDirections(R.id.action_carModel_to_carProductionYear);
  }
}
