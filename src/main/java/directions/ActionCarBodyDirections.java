package directions;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the last car body step (the third-party policy's no-damage years): on to the offers.
 */
public class ActionCarBodyDirections {
  private ActionCarBodyDirections() {
  }

  @NonNull
  public static NavDirections actionToNextStep() {
    return new ActionOnlyNavDirections(R.id.actionToCarBodyOffers);
  }
}
