/*
 * Three factories build one action each out of the category screen. Each action holds its
 * arguments in a raw, public HashMap that its constructor fills. Every `getArguments` call copies
 * that map into a new Bundle under the same keys, and the getters cast the values back. `equals`
 * compares the maps and action ids, while `hashCode` recomputes from the getters, so actions built
 * from equal arguments are equal and hash alike.
 */
package shop;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

import java.util.HashMap;

/**
 * Factories for the actions out of the category screen. Each call returns a new action object.
 */
public class CategoryFragmentDirections {
  @NonNull
  public static ActionCategoryFragmentToProductFragment actionCategoryFragmentToProductFragment(
      boolean isFromStore) {
    return new ActionCategoryFragmentToProductFragment(isFromStore);
  }

  @NonNull
  public static ActionCategoryFragmentToShopFragment actionCategoryFragmentToShopFragment(
      @NonNull String productType, @NonNull String storeId, boolean isFromCart) {
    return new ActionCategoryFragmentToShopFragment(productType, storeId, isFromCart);
  }

  @NonNull
  public static ActionCategoryFragmentToFilterFragment actionCategoryFragmentToFilterFragment(
      boolean hasCart, int page) {
    return new ActionCategoryFragmentToFilterFragment(hasCart, page);
  }

  /**
   * Goes to the product screen and carries one flag.
   */
  public static class ActionCategoryFragmentToProductFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionCategoryFragmentToProductFragment(boolean isFromStore) {
      // The boolean is autoboxed to Boolean in the map; the getter and `getArguments` unbox it
      // again.
      arguments.put("isFromStore", isFromStore);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always puts this key, so the check only matters if the public map was
      // changed after construction.
      if (arguments.containsKey("isFromStore")) {
        boolean isFromStore = (boolean) arguments.get("isFromStore");
        __result.putBoolean("isFromStore", isFromStore);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_categoryFragment_to_productFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFromStore() {
      // Unboxing throws NullPointerException if the key has been removed from the public map.
      return (boolean) arguments.get("isFromStore");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCategoryFragmentToProductFragment that = (ActionCategoryFragmentToProductFragment) object;
      // Comparing the maps compares every argument with `equals`, so two actions with the same
      // `isFromStore` are equal.
      return arguments.equals(that.arguments) && getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For `isFromStore` true this gives 31*1+1 = 32, and then 31*32+actionId = 992+actionId.
      result = 31 * result + (getIsFromStore() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCategoryFragmentToProductFragment(actionId=" + getActionId() + "){"
          + "isFromStore=" + getIsFromStore()
          + "}";
    }
  }

  /**
   * Goes to a store's page with a product type, a store id and a flag.
   */
  public static class ActionCategoryFragmentToShopFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionCategoryFragmentToShopFragment(@NonNull String productType, @NonNull String storeId,
        boolean isFromCart) {
      // Each check runs before its put, so a null productType throws before storeId is even
      // examined.
      if (productType == null) {
        throw new IllegalArgumentException("Argument \"productType\" is marked as non-null but was passed a null value.");
      }
      arguments.put("productType", productType);
      if (storeId == null) {
        throw new IllegalArgumentException("Argument \"storeId\" is marked as non-null but was passed a null value.");
      }
      arguments.put("storeId", storeId);
      arguments.put("isFromCart", isFromCart);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("productType")) {
        __result.putString("productType", (String) arguments.get("productType"));
      }
      if (arguments.containsKey("storeId")) {
        __result.putString("storeId", (String) arguments.get("storeId"));
      }
      if (arguments.containsKey("isFromCart")) {
        __result.putBoolean("isFromCart", (boolean) arguments.get("isFromCart"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_categoryFragment_to_shopFragment;
    }

    @NonNull
    public String getProductType() {
      return (String) arguments.get("productType");
    }

    @NonNull
    public String getStoreId() {
      return (String) arguments.get("storeId");
    }

    public boolean getIsFromCart() {
      return (boolean) arguments.get("isFromCart");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCategoryFragmentToShopFragment that = (ActionCategoryFragmentToShopFragment) object;
      return arguments.equals(that.arguments) && getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The constructor refuses null strings, so these guards can only matter if the public map
      // was changed later.
      result = 31 * result + (getProductType() != null ? getProductType().hashCode() : 0);
      result = 31 * result + (getStoreId() != null ? getStoreId().hashCode() : 0);
      result = 31 * result + (getIsFromCart() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCategoryFragmentToShopFragment(actionId=" + getActionId() + "){"
          + "productType=" + getProductType()
          + ", storeId=" + getStoreId()
          + ", isFromCart=" + getIsFromCart()
          + "}";
    }
  }

  /**
   * `page` is not range-checked: any int, including a negative one, passes through to the Bundle
   * unchanged.
   */
  public static class ActionCategoryFragmentToFilterFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionCategoryFragmentToFilterFragment(boolean hasCart, int page) {
      arguments.put("hasCart", hasCart);
      arguments.put("page", page);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("hasCart")) {
        __result.putBoolean("hasCart", (boolean) arguments.get("hasCart"));
      }
      if (arguments.containsKey("page")) {
        __result.putInt("page", (int) arguments.get("page"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_categoryFragment_to_filterFragment;
    }

    public boolean getHasCart() {
      return (boolean) arguments.get("hasCart");
    }

    public int getPage() {
      return (int) arguments.get("page");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCategoryFragmentToFilterFragment that = (ActionCategoryFragmentToFilterFragment) object;
      return arguments.equals(that.arguments) && getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getHasCart() ? 1 : 0);
      // `page` enters the hash as it is: `hasCart` false and page 2 give 31*(31*1+0)+2 = 963
      // before the action id is mixed in.
      result = 31 * result + getPage();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCategoryFragmentToFilterFragment(actionId=" + getActionId() + "){"
          + "hasCart=" + getHasCart()
          + ", page=" + getPage()
          + "}";
    }
  }
}
