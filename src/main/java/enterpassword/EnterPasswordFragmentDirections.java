package enterpassword;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import screen.VerifyArgs;

/** The action out of password entry: to the password reset screen, with the phone. */
public class EnterPasswordFragmentDirections {
  @NonNull
  public static NavDirections toNextScreen(@NonNull String phoneNumber) {
    Bundle args = new Bundle();
    args.putString("phoneNumber", phoneNumber);
    return new VerifyArgs.Action(R.id.to_next_screen, args);
  }
}
