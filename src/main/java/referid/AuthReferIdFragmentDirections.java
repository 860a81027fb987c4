package referid;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/** The action out of the sign-up (referrer id) screen: to the code screen, with the phone. */
public class AuthReferIdFragmentDirections {
  @NonNull
  public static NavDirections actionAuthReferIdFragmentToVerifyFragment(@NonNull String phoneNumber) {
    Bundle args = new Bundle();
    args.putString("phoneNumber", phoneNumber);
    return new screen.VerifyArgs.Action(R.id.action_authReferIdFragment_to_verifyFragment, args);
  }
}
