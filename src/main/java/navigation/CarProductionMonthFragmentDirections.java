package navigation;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the car body production month step: on to the car's value.
 */
public class CarProductionMonthFragmentDirections {
  private CarProductionMonthFragmentDirections() {
  }

  @NonNull
  public static NavDirections toCarValue() {
    return new ActionOnlyNavDirections(R.id.toCarValue);
  }
}
