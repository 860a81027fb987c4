/*
 * Copies the refund arguments from the Bundle into the public arguments map, checking each as it
 * goes, and the getters cast the map entries back to their types.
 */
package refundpayway;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import flight.FlightRefundBody;

import java.util.HashMap;

/**
 * Navigation arguments of the refund's pay-way page: the ticket, its leg, the reason and the chosen passengers.
 */
public class PayWayFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static PayWayFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PayWayFragmentArgs __result = new PayWayFragmentArgs();
    bundle.setClassLoader(PayWayFragmentArgs.class.getClassLoader());
    // Only presence is checked: a key stored with a null string passes, so getIdentifier may
    // return null.
    if (!bundle.containsKey("identifier")) {
      throw new IllegalArgumentException("Required argument \"identifier\" is missing and does not have an android:defaultValue");
    }
    __result.arguments.put("identifier", bundle.getString("identifier"));
    // tripType and reason are read as strings and passengers as a Serializable. Any absent or null
    // one throws with its own key in the message; for example, a bundle without reason fails on
    // "reason" after identifier and tripType are stored.
    for (String key : new String[] {"tripType", "reason", "passengers"}) {
      Object value = key.equals("passengers") ? bundle.getSerializable(key) : bundle.getString(key);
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

  /** The chosen passengers, as the refund body's personId. */
  @NonNull
  public FlightRefundBody getPassengers() {
    // This cast is the only place the passengers value is checked as a FlightRefundBody.
    return (FlightRefundBody) arguments.get("passengers");
  }
}
