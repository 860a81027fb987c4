package nornelia;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the owner change step: on to the previous insurer.
 */
public class OwnerChangeDirections {
  private OwnerChangeDirections() {
  }

  @NonNull
  public static NavDirections actionToInsuranceCompany() {
    return new ActionOnlyNavDirections(R.id.action_ownerChange_to_previousInsuranceCompany);
  }
}
