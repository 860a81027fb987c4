/*
 * Builds the navigation actions that leave the recurrent payments list, and pairs each one with a
 * fixed action id and its arguments. The static factories only call the constructors. The
 * constructors reject nulls and store every argument in a raw HashMap under its argument name.
 * Each time navigation asks for the arguments, getArguments copies those entries into a new
 * Bundle.
 */
package hj;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import ir.mimelin.android.data.model.api.shop.Store;
import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.Action;

import java.util.HashMap;

/**
 * Factories for the two actions out of the recurrent payments list: editing a payment, and a
 * charity's donation settings. Each call returns a new action object.
 */
public class RecurrentDirections {
  @NonNull
  public static ToRecurrentEdit toRecurrentEdit(@NonNull Action action, @NonNull String charityId) {
    return new ToRecurrentEdit(action, charityId);
  }

  @NonNull
  public static ToStoreDetail toStoreDetail(@NonNull Store store) {
    return new ToStoreDetail(store);
  }

  public static class ToRecurrentEdit implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ToRecurrentEdit(@NonNull Action action, @NonNull String charityId) {
      // The @NonNull annotations do not stop Java callers, so these checks make a null fail here,
      // when the action is built.
      if (action == null) {
        throw new IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.");
      }
      arguments.put("action", action);
      if (charityId == null) {
        throw new IllegalArgumentException("Argument \"charityId\" is marked as non-null but was passed a null value.");
      }
      arguments.put("charityId", charityId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Keys are copied only when present: arguments is public and can be edited from outside, and
      // a removed key is then just left out of the Bundle.
      if (arguments.containsKey("action")) {
        __result.putSerializable("action", (Action) arguments.get("action"));
      }
      if (arguments.containsKey("charityId")) {
        __result.putString("charityId", (String) arguments.get("charityId"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.to_recurrent_edit;
    }
  }

  /**
   * Same scheme with one argument: the Store goes into the Bundle as a Serializable under "store".
   */
  public static class ToStoreDetail implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ToStoreDetail(@NonNull Store store) {
      if (store == null) {
        throw new IllegalArgumentException("Argument \"store\" is marked as non-null but was passed a null value.");
      }
      arguments.put("store", store);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("store")) {
        __result.putSerializable("store", (Store) arguments.get("store"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.to_store_detail;
    }
  }
}
