/*
 * `action` wraps the store in an Action whose constructor rejects null and keeps it in a raw map
 * under "store". Each `getArguments` call copies that value into a new Bundle as a Serializable.
 * Action overrides neither `equals` nor `hashCode`, so two actions for the same store are still
 * different objects to each other.
 */
package screens;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import ir.mimelin.android.data.model.api.shop.Store;

import java.util.HashMap;

/**
 * The action out of the charity more-items list: a listed charity's page. Each call returns a new
 * action object.
 */
public class MoreItemsDirections {
  @NonNull
  public static Action action(@NonNull Store store) {
    return new Action(store);
  }

  public static class Action implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Action(@NonNull Store store) {
      // The @NonNull annotation does not stop a Java caller from passing null, so this check fails
      // early, before any navigation is attempted.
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
      return R.id.more_items_to_store;
    }
  }
}
