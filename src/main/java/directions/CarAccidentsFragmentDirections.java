/*
 * Builds the direction from the accident inquiry to its result screen. The optional news arguments
 * are set through a chaining setter and turned into a Bundle only when the arguments are asked
 * for.
 */
package directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import accidents.CarAccidentsResultFragmentArgs;
import ir.mimelin.android.R;

/** Actions out of the accident history inquiry: to its result list, with the result screen's arguments ("news"). */
public class CarAccidentsFragmentDirections {
  private CarAccidentsFragmentDirections() {
  }

  @NonNull
  public static ActionCarAccidentsFragmentToCarAccidentsResultFragment actionCarAccidentsFragmentToCarAccidentsResultFragment() {
    return new ActionCarAccidentsFragmentToCarAccidentsResultFragment();
  }

  public static class ActionCarAccidentsFragmentToCarAccidentsResultFragment implements NavDirections {
    @Nullable
    private CarAccidentsResultFragmentArgs news;

    @NonNull
    public ActionCarAccidentsFragmentToCarAccidentsResultFragment setNews(@Nullable CarAccidentsResultFragmentArgs news) {
      this.news = news;
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.carAccidentsPrintFragment;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // Without news, the destination receives an empty Bundle, not null.
      return news != null ? news.toBundle() : new Bundle();
    }
  }
}
