package specialfield;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import ir.mimelin.android.data.model.api.shop.Cart;

/** The actions out of a product's special-fields page. */
public class SpecialFieldFragmentDirections {

  /** To the cart / purchases screen: whether the cart tab shows, and the tab to open (PurchasesFragmentArgs' keys). */
  @NonNull
  public static NavDirections actionSpecialFieldFragmentToCart(boolean showCart, int tabIndex) {
    Bundle arguments = new Bundle();
    arguments.putBoolean("hasCart", showCart);
    arguments.putInt("page", tabIndex);
    return new Action(R.id.action_specialFieldFragment_to_purchasesFragment, arguments);
  }

  /** To the store's cart that now holds the product. */
  @NonNull
  public static NavDirections actionSpecialFieldFragmentToCartDetail(@NonNull Cart cart) {
    Bundle arguments = new Bundle();
    arguments.putSerializable("cart", cart);
    return new Action(R.id.action_specialFieldFragment_to_storeCartFragment, arguments);
  }

  private static class Action implements NavDirections {
    private final int actionId;
    private final Bundle arguments;

    Action(int actionId, Bundle arguments) {
      this.actionId = actionId;
      this.arguments = arguments;
    }

    @Override
    public int getActionId() {
      return actionId;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      return arguments;
    }
  }
}
