/*
 * Validates the two arguments in fromBundle and stores them in the public arguments map, and the
 * getters cast them back. equals, hashCode and toString are built from those getters, so two
 * instances with an equal action and charity id compare equal.
 */
package screens;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.Action;

import java.util.HashMap;

/**
 * Navigation arguments of the recurrent donation screen: the action (a payment to edit, or
 * none yet) and the id it is for. Both keys are required, and fromBundle throws if one is missing.
 */
public class AddRecurrentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static AddRecurrentArgs fromBundle(@NonNull Bundle bundle) {
    AddRecurrentArgs __result = new AddRecurrentArgs();
    bundle.setClassLoader(AddRecurrentArgs.class.getClassLoader());
    // Each key needs both presence and a non-null value; a missing key and a stored null throw
    // different messages.
    if (bundle.containsKey("action")) {
      Action action;
      // The setClassLoader call above lets getSerializable resolve the app's Action class.
      action = (Action) bundle.getSerializable("action");
      if (action == null) {
        throw new IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("action", action);
    } else {
      throw new IllegalArgumentException("Required argument \"action\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("charityId")) {
      String charityId;
      charityId = bundle.getString("charityId");
      if (charityId == null) {
        throw new IllegalArgumentException("Argument \"charityId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("charityId", charityId);
    } else {
      throw new IllegalArgumentException("Required argument \"charityId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Action getAction() {
    return (Action) arguments.get("action");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getCharityId() {
    return (String) arguments.get("charityId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AddRecurrentArgs that = (AddRecurrentArgs) object;
    // Null-safe comparison: the actions match when both are null or when equals agrees. fromBundle
    // never leaves them null, but an instance made with new has an empty map.
    if (getAction() != null ? !getAction().equals(that.getAction()) : that.getAction() != null) {
      return false;
    }
    return getCharityId() != null ? getCharityId().equals(that.getCharityId()) : that.getCharityId() == null;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the 31-multiplier combination; with both fields null, the result is 31 * (31 * 1 + 0) +
    // 0 = 961.
    result = 31 * result + (getAction() != null ? getAction().hashCode() : 0);
    result = 31 * result + (getCharityId() != null ? getCharityId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Goes through the getters, so an unset field prints as null.
    return "AddRecurrentArgs{"
        + "action=" + getAction()
        + ", charityId=" + getCharityId()
        + "}";
  }
}
