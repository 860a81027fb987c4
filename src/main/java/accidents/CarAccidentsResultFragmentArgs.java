package accidents;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Navigation arguments of the car services result screens: hasStatusIcon (the inquiry was for a
 * car, not a motorcycle) and showAnimation (the accidents list opens with its arrow down). Both
 * default to true when absent.
 */
public class CarAccidentsResultFragmentArgs implements NavArgs {
  private final boolean hasStatusIcon;
  private final boolean showAnimation;

  public CarAccidentsResultFragmentArgs(boolean hasStatusIcon, boolean showAnimation) {
    this.hasStatusIcon = hasStatusIcon;
    this.showAnimation = showAnimation;
  }

  @NonNull
  public static CarAccidentsResultFragmentArgs fromBundle(@NonNull Bundle bundle) {
    bundle.setClassLoader(CarAccidentsResultFragmentArgs.class.getClassLoader());
    return new CarAccidentsResultFragmentArgs(bundle.getBoolean("hasStatusIcon", true), bundle.getBoolean("showAnimation", true));
  }

  public boolean getHasStatusIcon() {
    return hasStatusIcon;
  }

  public boolean getShowAnimation() {
    return showAnimation;
  }

  @NonNull
  public Bundle toBundle() {
    Bundle result = new Bundle();
    result.putBoolean("hasStatusIcon", hasStatusIcon);
    result.putBoolean("showAnimation", showAnimation);
    return result;
  }
}
