package shop;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/** The actions out of the shop's more-items list: to a product, or to a store's page. */
public class ShopDirections {

  /** To the product the list's item was sent for (ProductFragmentArgs' key). */
  @NonNull
  public static NavDirections toProductFragment(boolean isFromStore) {
    Bundle arguments = new Bundle();
    arguments.putBoolean("isFromStore", isFromStore);
    return new Action(R.id.action_moreShopItems_to_productFragment, arguments);
  }

  /** To a store's page (StoreFragmentArgs' keys). */
  @NonNull
  public static NavDirections toShopItems(@NonNull String productType, @NonNull String storeId, boolean isFromCart) {
    Bundle arguments = new Bundle();
    arguments.putString("productType", productType);
    arguments.putString("storeId", storeId);
    arguments.putBoolean("isFromCart", isFromCart);
    return new Action(R.id.action_moreShopItems_to_shopFragment, arguments);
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
