package shop.cart.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments of the purchases screen, under the keys its callers put (StoreFragmentDirections,
 * ShopActivity): "hasCart" (whether the cart tab is shown) and "page" (the tab selected first).
 */
public class PurchasesFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static PurchasesFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PurchasesFragmentArgs __result = new PurchasesFragmentArgs();
    bundle.setClassLoader(PurchasesFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("hasCart")) {
      __result.arguments.put("hasCart", bundle.getBoolean("hasCart"));
    } else {
      throw new IllegalArgumentException("Required argument \"hasCart\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("page")) {
      __result.arguments.put("page", bundle.getInt("page"));
    } else {
      throw new IllegalArgumentException("Required argument \"page\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getShowCart() {
    return (boolean) arguments.get("hasCart");
  }

  @SuppressWarnings("unchecked")
  public int getTabIndex() {
    return (int) arguments.get("page");
  }
}
