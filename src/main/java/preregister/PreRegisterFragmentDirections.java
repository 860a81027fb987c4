/*
 * Builds the navigation actions that leave the phone entry screen. Each action is a Bundle of
 * arguments wrapped in a VerifyArgs.Action with its action id. The sign-up action carries the
 * phone and the server's pre-register answer. The code and password actions carry only the number,
 * under the key phoneNumber.
 */
package preregister;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse;
import screen.VerifyArgs;

/** The actions out of the pre-register (phone entry) screen. */
public class PreRegisterFragmentDirections {
  /** To sign-up (referrer id), with the phone and the pre-register answer. */
  @NonNull
  public static NavDirections actionPreRegisterFragmentToPreRegisteredFragment(@NonNull String phone, @Nullable PreRegisterResponse preRegisterResponse) {
    Bundle args = new Bundle();
    args.putString("phone", phone);
    // A null answer is still put into the bundle under the same key.
    args.putSerializable("preRegisterResponse", preRegisterResponse);
    return new VerifyArgs.Action(R.id.action_preRegisterFragment_to_preRegisteredFragment, args);
  }

  /** To the code screen. */
  @NonNull
  public static NavDirections actionPreRegisterFragmentToVerifyFragment(@NonNull String phoneNumber) {
    Bundle args = new Bundle();
    // This key differs from the sign-up action's phone, so the code screen has to read
    // phoneNumber.
    args.putString("phoneNumber", phoneNumber);
    return new VerifyArgs.Action(R.id.action_preRegisterFragment_to_verifyFragment, args);
  }

  /** To password entry. */
  @NonNull
  public static NavDirections actionPreRegisterFragmentToEnterPassword(@NonNull String phoneNumber) {
    Bundle args = new Bundle();
    args.putString("phoneNumber", phoneNumber);
    return new VerifyArgs.Action(R.id.action_preRegisterFragment_to_enterPassword, args);
  }
}
