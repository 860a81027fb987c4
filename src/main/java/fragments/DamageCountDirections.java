package fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the damage count step: on to the offers.
 */
public class DamageCountDirections {
  private DamageCountDirections() {
  }

  @NonNull
  public static NavDirections actionDamageCountFragmentToNext() {
    return new ActionOnlyNavDirections(R.id.action_damageCount_to_offerList);
  }
}
