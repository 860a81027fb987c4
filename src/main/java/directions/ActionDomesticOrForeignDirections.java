package directions;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the car body step domestic or foreign: on to the production year.
 */
public class ActionDomesticOrForeignDirections {
  private ActionDomesticOrForeignDirections() {
  }

  @NonNull
  public static NavDirections actionToProductionYear() {
    return new ActionOnlyNavDirections(R.id.actionToProductionYear);
  }
}
