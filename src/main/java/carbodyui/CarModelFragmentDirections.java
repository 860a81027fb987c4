package carbodyui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the car body model step: on to the car's usage.
 */
public class CarModelFragmentDirections {
  private CarModelFragmentDirections() {
  }

  @NonNull
  public static NavDirections toCarUsage() {
    return new ActionOnlyNavDirections(R.id.toCarUsage);
  }
}
