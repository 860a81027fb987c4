/*
 * Reads the three arguments a store screen needs, two non-null strings and a boolean, out of a
 * Bundle into a map. fromBundle throws IllegalArgumentException for any missing key or null
 * string, so each instance it returns holds all three entries. The getters cast entries back to
 * their types, and equals, hashCode and toString all read through those getters.
 */
package paging;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class StoreFragmentArgs implements NavArgs {
  /**
   * Untyped map keyed by argument name; values are boxed, so each getter's cast must match the
   * type fromBundle stored.
   */
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static StoreFragmentArgs fromBundle(@NonNull Bundle bundle) {
    StoreFragmentArgs __result = new StoreFragmentArgs();
    // Setting the class loader before any read lets the bundle unparcel its contents with this
    // app's classes.
    bundle.setClassLoader(StoreFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("productType")) {
      String productType;
      productType = bundle.getString("productType");
      // A present key can still yield null here, when its value is null or is not a String; either
      // case is rejected.
      if (productType == null) {
        throw new IllegalArgumentException("Argument \"productType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("productType", productType);
    } else {
      throw new IllegalArgumentException("Required argument \"productType\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("storeId")) {
      String storeId;
      storeId = bundle.getString("storeId");
      if (storeId == null) {
        throw new IllegalArgumentException("Argument \"storeId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("storeId", storeId);
    } else {
      throw new IllegalArgumentException("Required argument \"storeId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isFromCart")) {
      boolean isFromCart;
      // getBoolean returns false when the stored value is not a boolean, so there is no null case
      // to reject here.
      isFromCart = bundle.getBoolean("isFromCart");
      __result.arguments.put("isFromCart", isFromCart);
    } else {
      throw new IllegalArgumentException("Required argument \"isFromCart\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getIsFromCart() {
    // Unboxing cast; on an instance not filled by fromBundle the entry is absent and this throws
    // NullPointerException.
    return (boolean) arguments.get("isFromCart");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getProductType() {
    return (String) arguments.get("productType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getStoreId() {
    return (String) arguments.get("storeId");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    StoreFragmentArgs that = (StoreFragmentArgs) object;
    if (arguments.containsKey("productType") != that.arguments.containsKey("productType")) {
      return false;
    }
    if (getProductType() != null ? !getProductType().equals(that.getProductType()) : that.getProductType() != null) {
      return false;
    }
    if (arguments.containsKey("storeId") != that.arguments.containsKey("storeId")) {
      return false;
    }
    if (getStoreId() != null ? !getStoreId().equals(that.getStoreId()) : that.getStoreId() != null) {
      return false;
    }
    if (arguments.containsKey("isFromCart") != that.arguments.containsKey("isFromCart")) {
      return false;
    }
    if (getIsFromCart() != that.getIsFromCart()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getProductType() != null ? getProductType().hashCode() : 0);
    result = 31 * result + (getStoreId() != null ? getStoreId().hashCode() : 0);
    // True contributes 1 and false 0; e.g. productType "a" (hash 97), storeId "b" (hash 98) and
    // true give 31+97 = 128, 128*31+98 = 4066, 4066*31+1 = 126047.
    result = 31 * result + (getIsFromCart() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "StoreFragmentArgs{"
        + "productType=" + getProductType()
        + ", storeId=" + getStoreId()
        + ", isFromCart=" + getIsFromCart()
        + "}";
  }
}
