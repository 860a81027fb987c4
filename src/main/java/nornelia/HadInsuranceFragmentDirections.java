package nornelia;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The actions out of the third-party "had insurance" step: a new car to its release date, a car
 * with a policy to the owner change question, any other status on to the next step.
 */
public class HadInsuranceFragmentDirections {
  private HadInsuranceFragmentDirections() {
  }

  @NonNull
  public static NavDirections toCarReleaseDateFragment() {
    return new ActionOnlyNavDirections(R.id.action_hadInsurance_to_carReleaseDate);
  }

  @NonNull
  public static NavDirections toOwnerChangeFragment() {
    return new ActionOnlyNavDirections(R.id.action_hadInsurance_to_ownerChange);
  }

  @NonNull
  public static NavDirections toNextStep() {
    return new ActionOnlyNavDirections(R.id.action_hadInsurance_to_nextStep);
  }
}
