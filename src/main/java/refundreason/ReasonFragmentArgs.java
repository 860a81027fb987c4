/*
 * Pulls the ticket identifier and trip leg out of the navigation Bundle into the arguments map,
 * which the casting getters read back.
 */
package refundreason;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments of the refund's reason page: the ticket (identifier) and its leg (tripType).
 */
public class ReasonFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static ReasonFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ReasonFragmentArgs __result = new ReasonFragmentArgs();
    bundle.setClassLoader(ReasonFragmentArgs.class.getClassLoader());
    // Presence alone is checked: a key holding null passes, and getIdentifier then returns null.
    if (!bundle.containsKey("identifier")) {
      throw new IllegalArgumentException("Required argument \"identifier\" is missing and does not have an android:defaultValue");
    }
    __result.arguments.put("identifier", bundle.getString("identifier"));
    // getString returns null both for a missing key and for a stored null, so either case throws
    // below.
    String tripType = bundle.getString("tripType");
    if (tripType == null) {
      throw new IllegalArgumentException("Argument \"tripType\" is marked as non-null but was passed a null value.");
    }
    __result.arguments.put("tripType", tripType);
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
}
