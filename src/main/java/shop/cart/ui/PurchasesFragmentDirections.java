/*
 * Each factory fills a new Bundle with its keys and pairs it with an action id in the private
 * Action. Action's getters return exactly that id and Bundle. The private constructor leaves only
 * the static factories to use.
 */
package shop.cart.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import ir.mimelin.android.data.model.api.shop.Cart;

/**
 * Where the purchases screen goes: a store's page (as StoreFragmentArgs reads it) or one store's cart.
 */
public class PurchasesFragmentDirections {
  private PurchasesFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionPurchasesFragmentToShopFragment(@NonNull String productType,
      @NonNull String storeId, boolean isFromCart) {
    Bundle arguments = new Bundle();
    arguments.putString("productType", productType);
    arguments.putString("storeId", storeId);
    arguments.putBoolean("isFromCart", isFromCart);
    return new Action(R.id.action_purchasesFragment_to_shopFragment, arguments);
  }

  @NonNull
  public static NavDirections actionPurchasesFragmentToStoreCartFragment(@NonNull Cart cart) {
    Bundle arguments = new Bundle();
    // The cart is stored under "cart" with `putSerializable`, so Cart must be Serializable for
    // this to compile.
    arguments.putSerializable("cart", cart);
    return new Action(R.id.action_purchasesFragment_to_storeCartFragment, arguments);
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
      // Returns the held Bundle itself, not a copy, so changes a caller makes to it show up in
      // later calls.
      return arguments;
    }
  }
}
