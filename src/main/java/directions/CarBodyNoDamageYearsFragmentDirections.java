package directions;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the car body no-damage years step: on to the third-party policy's no-damage years.
 */
public class CarBodyNoDamageYearsFragmentDirections {
  private CarBodyNoDamageYearsFragmentDirections() {
  }

  @NonNull
  public static NavDirections toNextStep() {
    return new ActionOnlyNavDirections(R.id.toCarBodyThirdPartyNoDamageYears);
  }
}
