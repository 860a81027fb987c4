package product.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import androidx.annotation.Nullable;

import ir.mimelin.android.data.model.api.shop.Cart;
import ir.mimelin.android.data.model.api.shop.Product;
import ir.mimelin.android.R;
import ir.mimelin.android.data.model.api.element.Element;
import ir.mimelin.android.data.model.api.shop.Specification;
import ir.mimelin.android.data.model.api.shop.Store;

/**
 * Factories for the actions out of the product screen. Each call returns a new action object
 * carrying its arguments.
 */
public class ProductFragmentDirections {

  /** To the cart / purchases screen: whether the cart tab shows, and the tab to open (PurchasesFragmentArgs' keys). */
  @NonNull
  public static NavDirections actionToPreInvoice(boolean showCart, int tabIndex) {
    Bundle arguments = new Bundle();
    arguments.putBoolean("hasCart", showCart);
    arguments.putInt("page", tabIndex);
    return new Action(R.id.action_productFragment_to_purchasesFragment, arguments);
  }

  /** To the full list of the product's specifications. */
  @NonNull
  public static NavDirections actionToProductSpecs(@NonNull Specification[] list) {
    Bundle arguments = new Bundle();
    arguments.putSerializable("list", list);
    return new Action(R.id.action_productFragment_to_productSpecificationFragment, arguments);
  }

  /** To the special fields of one cart. */
  @NonNull
  public static NavDirections actionToCartSpecialFields(@NonNull Cart cart) {
    Bundle arguments = new Bundle();
    arguments.putSerializable("cart", cart);
    return new Action(R.id.action_productFragment_to_storeCartFragment, arguments);
  }

  /** To a store's page: the shop kind, the store and whether it was opened from the cart. */
  @NonNull
  public static NavDirections actionToShop(@NonNull String productType, @NonNull String storeId,
      boolean isFromCart) {
    Bundle arguments = new Bundle();
    arguments.putString("productType", productType);
    arguments.putString("storeId", storeId);
    arguments.putBoolean("isFromCart", isFromCart);
    return new Action(R.id.action_productFragment_to_shopFragment, arguments);
  }

  /** To the special fields of one product, with the colour chosen for it. */
  @NonNull
  public static NavDirections actionToSpecialFields(@NonNull Product product, @Nullable String colorId) {
    Bundle arguments = new Bundle();
    arguments.putSerializable("product", product);
    arguments.putString("colorId", colorId);
    return new Action(R.id.action_productFragment_to_specialFieldFragment, arguments);
  }

  /** To the list of the product's stores, with the store [selected] marked. */
  @NonNull
  public static NavDirections actionToStoreList(@NonNull Store[] stores, @NonNull String selected) {
    Bundle arguments = new Bundle();
    arguments.putSerializable("stores", stores);
    arguments.putString("selected", selected);
    return new Action(R.id.action_productFragment_to_storeListFragment, arguments);
  }

  /** To the product's photos, full screen, from the one at [position]. */
  @NonNull
  public static NavDirections actionToProductsPhotos(@NonNull Element[] data, int position) {
    Bundle arguments = new Bundle();
    arguments.putParcelableArray("data", data);
    arguments.putInt("position", position);
    return new Action(R.id.action_productFragment_to_productsPhotosFragment, arguments);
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
