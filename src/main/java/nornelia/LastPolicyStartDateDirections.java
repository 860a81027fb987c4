package nornelia;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the last policy's start date: on to its expiry date.
 */
public class LastPolicyStartDateDirections {
  private LastPolicyStartDateDirections() {
  }

  @NonNull
  public static NavDirections actionToLastPolicyExpireDate() {
    return new ActionOnlyNavDirections(R.id.action_lastPolicyStartDate_to_lastPolicyExpireDate);
  }
}
