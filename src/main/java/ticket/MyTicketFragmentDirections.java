/*
 * Builds the navigation action that moves from the ticket list to the refund screen, carrying a
 * ticket identifier and a trip type. The static factory creates an action object that keeps both
 * values in a map keyed by argument name; getArguments copies them into a Bundle for the
 * navigation component. equals, hashCode and toString all work on the two values together with the
 * action id, so two actions built from equal arguments compare equal.
 */
package ticket;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

import java.util.HashMap;

/**
 * Factory for the action from the ticket list to the refund screen. Each call returns a new action
 * object.
 */
public class MyTicketFragmentDirections {
  @NonNull
  public static ActionMyTicketFragmentToRefund actionMyTicketFragmentToRefund(
      @Nullable String identifier, @NonNull String tripType) {
    return new ActionMyTicketFragmentToRefund(identifier, tripType);
  }

  public static class ActionMyTicketFragmentToRefund implements NavDirections {
    /**
     * The constructor puts both keys, even when identifier is null, so both are present unless the
     * public map is changed later.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionMyTicketFragmentToRefund(@Nullable String identifier, @NonNull String tripType) {
      arguments.put("identifier", identifier);
      arguments.put("tripType", tripType);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // containsKey rather than a null check, so a null identifier still gets a null string entry
      // in the bundle.
      if (arguments.containsKey("identifier")) {
        __result.putString("identifier", (String) arguments.get("identifier"));
      }
      if (arguments.containsKey("tripType")) {
        __result.putString("tripType", (String) arguments.get("tripType"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_myTicketFragment_to_refund;
    }

    @Nullable
    public String getIdentifier() {
      return (String) arguments.get("identifier");
    }

    @NonNull
    public String getTripType() {
      return (String) arguments.get("tripType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMyTicketFragmentToRefund that = (ActionMyTicketFragmentToRefund) object;
      // Null-aware comparison: two null identifiers count as equal, a null and a non-null do not.
      if (getIdentifier() != null ? !getIdentifier().equals(that.getIdentifier()) : that.getIdentifier() != null) {
        return false;
      }
      if (getTripType() != null ? !getTripType().equals(that.getTripType()) : that.getTripType() != null) {
        return false;
      }
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      // 31-multiplier hash over the same three values equals compares, keeping equal actions on
      // equal hashes; a null value contributes 0.
      int result = 1;
      result = 31 * result + (getIdentifier() != null ? getIdentifier().hashCode() : 0);
      result = 31 * result + (getTripType() != null ? getTripType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMyTicketFragmentToRefund(actionId=" + getActionId() + "){"
          + "identifier=" + getIdentifier()
          + ", tripType=" + getTripType()
          + "}";
    }
  }
}
