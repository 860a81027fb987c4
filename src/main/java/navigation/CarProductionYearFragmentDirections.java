package navigation;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The actions out of the car body production year step: a car of this year or the last to its production month, an older one to its value.
 */
public class CarProductionYearFragmentDirections {
  private CarProductionYearFragmentDirections() {
  }

  @NonNull
  public static NavDirections toYearMonth() {
    return new ActionOnlyNavDirections(R.id.toYearMonth);
  }

  @NonNull
  public static NavDirections toCarValue() {
    return new ActionOnlyNavDirections(R.id.toCarValue);
  }
}
