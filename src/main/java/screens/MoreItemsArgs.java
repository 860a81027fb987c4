/*
 * Walks two fixed key lists over the navigation Bundle. Required keys are checked and copied, and
 * optional keys are copied with null for absent ones, so after fromBundle the arguments map holds
 * all ten keys. The getters cast entries back to String, and equals, hashCode and toString
 * delegate to the map.
 */
package screens;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments of the charity more-items list. tag, productType, componentType and title
 * are required, and fromBundle throws if one is missing; the others default to null.
 */
public class MoreItemsArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  /**
   * The checks run in this order, so the first missing key in this list is the one reported.
   */
  private static final String[] REQUIRED = {"tag", "productType", "componentType", "title"};
  private static final String[] OPTIONAL = {"storeId", "categoryId", "selectedFilterId", "size", "minPrice", "maxPrice"};

  @SuppressWarnings("unchecked")
  @NonNull
  public static MoreItemsArgs fromBundle(@NonNull Bundle bundle) {
    MoreItemsArgs __result = new MoreItemsArgs();
    bundle.setClassLoader(MoreItemsArgs.class.getClassLoader());
    for (String key : REQUIRED) {
      if (!bundle.containsKey(key)) {
        throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
      }
      // Still checked after containsKey: a key can hold null, or a non-String value, for which
      // getString also returns null.
      String value = bundle.getString(key);
      if (value == null) {
        throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put(key, value);
    }
    for (String key : OPTIONAL) {
      // An absent optional key is still put with null, so two instances compare equal whether a
      // key was absent or held null.
      __result.arguments.put(key, bundle.containsKey(key) ? bundle.getString(key) : null);
    }
    return __result;
  }

  @NonNull
  public String getTag() {
    return (String) arguments.get("tag");
  }

  @NonNull
  public String getProductType() {
    return (String) arguments.get("productType");
  }

  @NonNull
  public String getComponentType() {
    return (String) arguments.get("componentType");
  }

  @NonNull
  public String getTitle() {
    return (String) arguments.get("title");
  }

  @Nullable
  public String getStoreId() {
    return (String) arguments.get("storeId");
  }

  @Nullable
  public String getCategoryId() {
    return (String) arguments.get("categoryId");
  }

  @Nullable
  public String getSelectedFilterId() {
    return (String) arguments.get("selectedFilterId");
  }

  @Nullable
  public String getSize() {
    return (String) arguments.get("size");
  }

  @Nullable
  public String getMinPrice() {
    return (String) arguments.get("minPrice");
  }

  @Nullable
  public String getMaxPrice() {
    return (String) arguments.get("maxPrice");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    // Map equality compares every key, including optional ones that hold null.
    return arguments.equals(((MoreItemsArgs) object).arguments);
  }

  @Override
  public int hashCode() {
    return arguments.hashCode();
  }

  @Override
  public String toString() {
    // Uses HashMap's toString, whose key order is not fixed.
    return "MoreItemsArgs" + arguments;
  }
}
