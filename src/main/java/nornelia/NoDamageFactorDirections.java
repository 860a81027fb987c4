package nornelia;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the no-damage discount step: on to the driver's no-damage discount.
 */
public class NoDamageFactorDirections {
  private NoDamageFactorDirections() {
  }

  @NonNull
  public static NavDirections actionToNext() {
    return new ActionOnlyNavDirections(R.id.action_noDamageFactor_to_driverNoDamageFactor);
  }
}
