/*
 * Turns the navigation Bundle of the specifications page into a typed holder whose getList gives
 * the page its product's specifications.
 */
package fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import ir.mimelin.android.data.model.api.shop.Specification;

/**
 * Navigation arguments of the specifications page: "list", every specification of the product
 * (ProductFragmentDirections.actionToProductSpecs).
 */
public class ProductSpecificationFragmentArgs implements NavArgs {
  private Specification[] list;

  @NonNull
  public static ProductSpecificationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ProductSpecificationFragmentArgs __result = new ProductSpecificationFragmentArgs();
    // Setting the class loader first lets the Bundle rebuild the Specification array that it holds
    // as a Serializable.
    bundle.setClassLoader(ProductSpecificationFragmentArgs.class.getClassLoader());
    __result.list = (Specification[]) bundle.getSerializable("list");
    // An absent or null entry fails here, so an instance built by fromBundle never hands the page
    // a null list.
    if (__result.list == null) {
      throw new IllegalArgumentException("Required argument \"list\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public Specification[] getList() {
    return list;
  }
}
