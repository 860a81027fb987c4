package nornelia;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the driver's no-damage discount step: on to the damages paid on the last policy.
 */
public class DriverNoDamageFactorFragmentDirections {
  private DriverNoDamageFactorFragmentDirections() {
  }

  @NonNull
  public static NavDirections toDamageCountFragment() {
    return new ActionOnlyNavDirections(R.id.action_driverNoDamageFactor_to_damageCount);
  }
}
