/*
 * Gives the way from the negative score inquiry to its result. The factory returns an action whose
 * optional vinNumber is set by a chained setter. That value goes into the argument Bundle only
 * when it is not null.
 */
package negativescore;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/** Actions out of the negative score inquiry: to its result, carrying the licence number as "vinNumber". */
public class InquireNegativeCertificateScoreFragmentDirections {
  private InquireNegativeCertificateScoreFragmentDirections() {
  }

  @NonNull
  public static ActionInquireNegativeCertificateScoreFragmentToNegativeScoreResult actionInquireNegativeCertificateScoreFragmentToNegativeScoreResult() {
    // Each call makes a new action with vinNumber unset.
    return new ActionInquireNegativeCertificateScoreFragmentToNegativeScoreResult();
  }

  public static class ActionInquireNegativeCertificateScoreFragmentToNegativeScoreResult implements NavDirections {
    @Nullable
    private String vinNumber;

    @NonNull
    public ActionInquireNegativeCertificateScoreFragmentToNegativeScoreResult setVinNumber(@Nullable String vinNumber) {
      this.vinNumber = vinNumber;
      // Returning this lets the setter be chained onto the factory call.
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.negativeScoreResult;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle result = new Bundle();
      // A null vinNumber leaves the key out entirely, so the destination finds it absent.
      if (vinNumber != null) {
        result.putString("vinNumber", vinNumber);
      }
      return result;
    }
  }
}
