package fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of a new car's release date step: on to the offers.
 */
public class CarReleaseDateDirections {
  private CarReleaseDateDirections() {
  }

  @NonNull
  public static NavDirections actionToNext() {
    return new ActionOnlyNavDirections(R.id.action_carReleaseDate_to_offerList);
  }
}
