/*
 * Reads the phone number from the navigation Bundle once and keeps it in a private field for the
 * getter.
 */
package resetpass;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** Navigation arguments of the password reset screen: the phone number. */
public class ResetPassFragmentArgs implements NavArgs {
  private String phoneNumber;

  @NonNull
  public static ResetPassFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ResetPassFragmentArgs __result = new ResetPassFragmentArgs();
    bundle.setClassLoader(ResetPassFragmentArgs.class.getClassLoader());
    // getString gives null for a missing key or a stored null; both throw, so an instance from
    // fromBundle always has a number.
    __result.phoneNumber = bundle.getString("phoneNumber");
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
