/*
 * Reads the screen's two arguments out of the navigation Bundle once, in fromBundle, into private
 * fields that the getters return unchanged. The phone must be present and non-null, while the
 * pre-register answer may be absent.
 */
package referid;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import ir.mimelin.android.data.model.api.auth.PreRegisterResponse;

/**
 * Navigation arguments of the sign-up (referrer id) screen: the phone (required) and the
 * pre-register answer for it (nullable).
 */
public class AuthReferIdFragmentArgs implements NavArgs {
  private String phone;
  private PreRegisterResponse preRegisterResponse;

  @NonNull
  public static AuthReferIdFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AuthReferIdFragmentArgs __result = new AuthReferIdFragmentArgs();
    // Set before getSerializable so the Bundle can resolve the app's PreRegisterResponse class.
    bundle.setClassLoader(AuthReferIdFragmentArgs.class.getClassLoader());
    __result.phone = bundle.getString("phone");
    if (__result.phone == null) {
      throw new IllegalArgumentException("Required argument \"phone\" is missing and does not have an android:defaultValue");
    }
    // An absent key gives null here, which getPreRegisterResponse passes through.
    __result.preRegisterResponse = (PreRegisterResponse) bundle.getSerializable("preRegisterResponse");
    return __result;
  }

  @NonNull
  public String getPhone() {
    return phone;
  }

  @Nullable
  public PreRegisterResponse getPreRegisterResponse() {
    return preRegisterResponse;
  }
}
