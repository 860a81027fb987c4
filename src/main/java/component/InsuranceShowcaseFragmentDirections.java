/*
 * Builds the navigation directions that leave the insurance showcase. The start-page action
 * carries no arguments, so it is a plain ActionOnlyNavDirections. The direct-link action wraps a
 * link string, which getArguments() puts into a Bundle under the key "link" for the destination.
 * Callers get both through the static factories.
 */
package component;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * Actions out of the insurance showcase: the start page of the chosen insurance, or the direct
 * link dialog (argument "link").
 */
public class InsuranceShowcaseFragmentDirections {
  /**
   * Cannot be instantiated; only the static factories are meant to be used.
   */
  private InsuranceShowcaseFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionInsuranceShowcaseFragmentToNorneLiaStart() {
    return new ActionOnlyNavDirections(R.id.action_insuranceShowcaseFragment_to_norneLiaStart);
  }

  @NonNull
  public static ActionInsuranceShowcaseFragmentToDirectLinkDialog actionInsuranceShowcaseFragmentToDirectLinkDialog(
      @NonNull String link) {
    return new ActionInsuranceShowcaseFragmentToDirectLinkDialog(link);
  }

  public static class ActionInsuranceShowcaseFragmentToDirectLinkDialog implements NavDirections {
    private final String link;

    public ActionInsuranceShowcaseFragmentToDirectLinkDialog(@NonNull String link) {
      this.link = link;
    }

    @NonNull
    public String getLink() {
      return link;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // A new Bundle is built on each call, so a caller changing it does not affect later calls.
      Bundle __result = new Bundle();
      __result.putString("link", link);
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_insuranceShowcaseFragment_to_directLinkDialog;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionInsuranceShowcaseFragmentToDirectLinkDialog that = (ActionInsuranceShowcaseFragmentToDirectLinkDialog) object;
      // Equal when link and action id match. The id is a constant, so equality in practice follows
      // the link alone.
      return link.equals(that.link) && getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Mixes link and action id with the usual 31 multiplier, so objects that are equal under
      // equals() also hash equal.
      result = 31 * result + link.hashCode();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Gives a readable form for logs, such as
      // "ActionInsuranceShowcaseFragmentToDirectLinkDialog(actionId=…){link=…}".
      return "ActionInsuranceShowcaseFragmentToDirectLinkDialog(actionId=" + getActionId() + "){"
          + "link=" + link
          + "}";
    }
  }
}
