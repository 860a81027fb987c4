/*
 * Navigation Component directions: a static factory returns a new action, the fluent setter
 * attaches the result screen's arguments, and the action reports the destination id and argument
 * bundle.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import accidents.CarAccidentsResultFragmentArgs;
import ir.mimelin.android.R;

/** Actions out of the technical inspection inquiry: to its result, with the result screen's arguments. */
public class TechnicalVisitFragmentDirections {
  /**
   * Never instantiated; only the static factory is used.
   */
  private TechnicalVisitFragmentDirections() {
  }

  @NonNull
  public static ActionTechnicalVisitFragmentToTechnicalVisitResult actionTechnicalVisitFragmentToTechnicalVisitResult() {
    // A new object per call, so arguments set on one action don't carry into another.
    return new ActionTechnicalVisitFragmentToTechnicalVisitResult();
  }

  public static class ActionTechnicalVisitFragmentToTechnicalVisitResult implements NavDirections {
    @Nullable
    private CarAccidentsResultFragmentArgs resultArgs;

    @NonNull
    public ActionTechnicalVisitFragmentToTechnicalVisitResult setResultArgs(@Nullable CarAccidentsResultFragmentArgs resultArgs) {
      this.resultArgs = resultArgs;
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.technicalVisitResult;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // Without result args an empty Bundle goes out rather than null.
      return resultArgs != null ? resultArgs.toBundle() : new Bundle();
    }
  }
}
