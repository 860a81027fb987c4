package screen;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;
import androidx.navigation.NavDirections;

/** Navigation arguments of the code screen (VerifyFragment): the phone the code was sent to. */
public class VerifyArgs implements NavArgs {
  private String phoneNumber;

  @NonNull
  public static VerifyArgs fromBundle(@NonNull Bundle bundle) {
    VerifyArgs __result = new VerifyArgs();
    bundle.setClassLoader(VerifyArgs.class.getClassLoader());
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

  /** An action of the auth graph with its arguments, as the generated Directions classes return. */
  public static class Action implements NavDirections {
    private final int actionId;
    private final Bundle arguments;

    public Action(int actionId, @NonNull Bundle arguments) {
      this.actionId = actionId;
      this.arguments = arguments;
    }

    @Override
    public int getActionId() {
      return actionId;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      return arguments;
    }
  }
}
