package nornelia;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the previous insurer step: on to the last policy's start date.
 */
public class PreviousInsuranceCompanyDirections {
  private PreviousInsuranceCompanyDirections() {
  }

  @NonNull
  public static NavDirections actionToLastPolicyStartDate() {
    return new ActionOnlyNavDirections(R.id.action_previousInsuranceCompany_to_lastPolicyStartDate);
  }
}
