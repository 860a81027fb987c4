/*
 * Rebuilds password entry's navigation arguments from a Bundle and exposes the phone number,
 * failing fast when the bundle lacks it.
 */
package enterpassword;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** Navigation arguments of password entry: the phone number. */
public class EnterPasswordFragmentArgs implements NavArgs {
  private String phoneNumber;

  @NonNull
  public static EnterPasswordFragmentArgs fromBundle(@NonNull Bundle bundle) {
    EnterPasswordFragmentArgs __result = new EnterPasswordFragmentArgs();
    bundle.setClassLoader(EnterPasswordFragmentArgs.class.getClassLoader());
    __result.phoneNumber = bundle.getString("phoneNumber");
    // A missing or null phoneNumber entry is refused here, which lets getPhoneNumber promise a
    // non-null value.
    if (__result.phoneNumber == null) {
      throw new IllegalArgumentException("Required argument \"phoneNumber\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public String getPhoneNumber() {
    return phoneNumber;
  }
}
