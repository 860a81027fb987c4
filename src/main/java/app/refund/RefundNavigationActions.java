package app.refund;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import flight.FlightRefundBody;
import ir.mimelin.android.R;
import ir.mimelin.android.data.model.api.flight.PersonId;

/**
 * Factory for the action from the refund's passengers page to its pay-way page.
 */
public class RefundNavigationActions {
  @NonNull
  public static NavDirections action(@Nullable String identifier, @NonNull String tripType,
      @NonNull String reason, @NonNull PersonId passengers) {
    Bundle arguments = new Bundle();
    arguments.putString("identifier", identifier);
    arguments.putString("tripType", tripType);
    arguments.putString("reason", reason);
    // the pay-way page reads the chosen passengers as a refund body's personId
    arguments.putSerializable("passengers", new FlightRefundBody(identifier, tripType, null, reason, null, null, passengers));
    return new NavDirections() {
      @NonNull
      @Override
      public Bundle getArguments() {
        return new Bundle(arguments);
      }

      @Override
      public int getActionId() {
        return R.id.action_listOfPerson_to_payWay;
      }
    };
  }
}
