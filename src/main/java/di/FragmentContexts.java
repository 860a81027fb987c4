package di;

import android.content.Context;

/**
 * Stands where Hilt reads its "fragment getContext() fix" flag. The app turns the fix off nowhere,
 * so a detached fragment reports no context, as Hilt does by default.
 */
public final class FragmentContexts {
  private FragmentContexts() {}

  public static boolean isGetContextFixDisabled(Context context) {
    return false;
  }
}
