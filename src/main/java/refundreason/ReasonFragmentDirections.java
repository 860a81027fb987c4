/*
 * Builds the action from the reason page to the passengers list, packing identifier, trip type and
 * reason into a Bundle once, when the action is constructed.
 */
package refundreason;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * Factory for the action from the refund's reason page to its passengers page.
 */
public class ReasonFragmentDirections {
  @NonNull
  public static ActionReasonFragmentToList actionReasonFragmentToList(@Nullable String identifier,
      @NonNull String tripType, @NonNull String reason) {
    return new ActionReasonFragmentToList(identifier, tripType, reason);
  }

  public static class ActionReasonFragmentToList implements NavDirections {
    private final Bundle arguments = new Bundle();

    public ActionReasonFragmentToList(@Nullable String identifier, @NonNull String tripType, @NonNull String reason) {
      // putString keeps the key even for a null identifier, so a receiver's containsKey check
      // still passes.
      arguments.putString("identifier", identifier);
      arguments.putString("tripType", tripType);
      arguments.putString("reason", reason);
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // Returns a copy, so a caller that changes the returned Bundle leaves this action's
      // arguments as they were.
      return new Bundle(arguments);
    }

    @Override
    public int getActionId() {
      return R.id.action_reasonFragment_to_list;
    }
  }
}
