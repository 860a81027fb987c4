package refundpayway;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * Factory for the action that ends the refund, from its pay-way page.
 */
public class PayWayFragmentDirections {
  @NonNull
  public static NavDirections actionPayWayFragmentToResultRefunfFragment() {
    return new ActionOnlyNavDirections(R.id.action_payWayFragment_to_resultRefunfFragment);
  }
}
