/*
 * Reads the store-cart page's one required argument, a Serializable Cart, from a Bundle.
 * fromBundle fails at once rather than return args without a cart.
 */
package cartui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import ir.mimelin.android.data.model.api.shop.Cart;

/**
 * Navigation arguments of one store's cart page: "cart", the store's cart
 * (PurchasesFragmentDirections / ProductFragmentDirections).
 */
public class StoreCartFragmentArgs implements NavArgs {
  private Cart cart;

  @NonNull
  public static StoreCartFragmentArgs fromBundle(@NonNull Bundle bundle) {
    StoreCartFragmentArgs __result = new StoreCartFragmentArgs();
    // The class loader is set so the Cart class can be found when the Bundle is unparcelled, e.g.
    // after restore.
    bundle.setClassLoader(StoreCartFragmentArgs.class.getClassLoader());
    __result.cart = (Cart) bundle.getSerializable("cart");
    // A missing key and a null value both throw, so args built here never return null from
    // getCart.
    if (__result.cart == null) {
      throw new IllegalArgumentException("Required argument \"cart\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public Cart getCart() {
    return cart;
  }
}
