/*
 * `fromBundle` reads a Bundle once into private fields, and the getters return those values. A
 * Bundle without a Product under "product" fails with IllegalArgumentException, while a missing
 * "colorId" just leaves it null.
 */
package specialfield;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import ir.mimelin.android.data.model.api.shop.Product;

/**
 * Navigation arguments of a product's special-fields page: "product" and "colorId", the colour
 * chosen for it, or null (ProductFragmentDirections.actionToSpecialFields).
 */
public class SpecialFieldFragmentArgs implements NavArgs {
  private Product product;
  private String colorId;

  @NonNull
  public static SpecialFieldFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SpecialFieldFragmentArgs __result = new SpecialFieldFragmentArgs();
    // The class loader is set before reading, so the Serializable Product can be resolved.
    bundle.setClassLoader(SpecialFieldFragmentArgs.class.getClassLoader());
    // A value of another type under "product" fails this cast with ClassCastException.
    __result.product = (Product) bundle.getSerializable("product");
    if (__result.product == null) {
      throw new IllegalArgumentException("Required argument \"product\" is missing and does not have an android:defaultValue");
    }
    __result.colorId = bundle.getString("colorId");
    return __result;
  }

  @NonNull
  public Product getProduct() {
    return product;
  }

  @Nullable
  public String getColorId() {
    return colorId;
  }
}
