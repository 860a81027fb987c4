package nornelia;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the last policy's expiry date: on to its no-damage discount.
 */
public class LastPolicyExpireDateDirections {
  private LastPolicyExpireDateDirections() {
  }

  @NonNull
  public static NavDirections actionToNoDamageFactor() {
    return new ActionOnlyNavDirections(R.id.action_lastPolicyExpireDate_to_noDamageFactor);
  }
}
