package directions;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The actions out of the car body step "had insurance": a car that had car body insurance to its no-damage years, any other to the third-party policy's no-damage years.
 */
public class ActionHadInsuranceDirections {
  private ActionHadInsuranceDirections() {
  }

  @NonNull
  public static NavDirections actionToCarBodyNoDamageYears() {
    return new ActionOnlyNavDirections(R.id.actionToCarBodyNoDamageYears);
  }

  @NonNull
  public static NavDirections actionToThirdPartyNoDamageYears() {
    return new ActionOnlyNavDirections(R.id.actionToThirdPartyNoDamageYears);
  }
}
