/*
 * Reads the refund passengers page arguments from a Bundle into a raw HashMap, checking the
 * required ones, and hands them back through getters that cast to String. The getters' non-null
 * promises rest on fromBundle's checks.
 */
package app.refund;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments of the refund's passengers page: the ticket, its leg and the refund reason.
 */
public class ListOfPersonArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static ListOfPersonArgs fromBundle(@NonNull Bundle bundle) {
    ListOfPersonArgs __result = new ListOfPersonArgs();
    bundle.setClassLoader(ListOfPersonArgs.class.getClassLoader());
    // identifier needs its key but may hold null, matching the nullable getIdentifier; a missing
    // key throws.
    if (!bundle.containsKey("identifier")) {
      throw new IllegalArgumentException("Required argument \"identifier\" is missing and does not have an android:defaultValue");
    }
    __result.arguments.put("identifier", bundle.getString("identifier"));
    // A missing tripType or reason key also reads as null and raises the same non-null error.
    for (String key : new String[] {"tripType", "reason"}) {
      String value = bundle.getString(key);
      if (value == null) {
        throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put(key, value);
    }
    return __result;
  }

  @Nullable
  public String getIdentifier() {
    return (String) arguments.get("identifier");
  }

  @NonNull
  public String getTripType() {
    return (String) arguments.get("tripType");
  }

  @NonNull
  public String getReason() {
    return (String) arguments.get("reason");
  }
}
