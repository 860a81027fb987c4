/*
 * Builds navigation actions leaving the store screen, one toward a product screen and one toward a
 * purchases screen. Each factory method wraps its parameters in a NavDirections object that keeps
 * them in a map, turns them into a Bundle in getArguments, and reports a fixed action id from
 * R.id. equals and hashCode fold in the action id alongside the argument values.
 */
package paging;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

import java.util.HashMap;

public class StoreFragmentDirections {
  @NonNull
  public static ActionStoreFragmentToProductFragment actionStoreFragmentToProductFragment(
      boolean isFromStore) {
    return new ActionStoreFragmentToProductFragment(isFromStore);
  }

  @NonNull
  public static ActionStoreFragmentToPurchasesFragment actionStoreFragmentToPurchasesFragment(
      boolean hasCart, int page) {
    return new ActionStoreFragmentToPurchasesFragment(hasCart, page);
  }

  public static class ActionStoreFragmentToProductFragment implements NavDirections {
    /**
     * Untyped map of boxed values keyed by argument name; the constructor fills it, so the getter
     * can unbox without a null check.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionStoreFragmentToProductFragment(boolean isFromStore) {
      // Autoboxed to Boolean, which getArguments and the getter unbox back.
      arguments.put("isFromStore", isFromStore);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Keys absent from the map are left out of the bundle entirely.
      if (arguments.containsKey("isFromStore")) {
        boolean isFromStore = (boolean) arguments.get("isFromStore");
        __result.putBoolean("isFromStore", isFromStore);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getActionId() {
      return R.id.action_storeFragment_to_productFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFromStore() {
      return (boolean) arguments.get("isFromStore");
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
      ActionStoreFragmentToProductFragment that = (ActionStoreFragmentToProductFragment) object;
      if (arguments.containsKey("isFromStore") != that.arguments.containsKey("isFromStore")) {
        return false;
      }
      // Values are compared only after the presence check, since unboxing an absent entry would
      // throw.
      if (getIsFromStore() != that.getIsFromStore()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For example isFromStore true gives 31*1+1 = 32, then 31*32 plus the action id.
      result = 31 * result + (getIsFromStore() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStoreFragmentToProductFragment(actionId=" + getActionId() + "){"
          + "isFromStore=" + getIsFromStore()
          + "}";
    }
  }

  public static class ActionStoreFragmentToPurchasesFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionStoreFragmentToPurchasesFragment(boolean hasCart, int page) {
      arguments.put("hasCart", hasCart);
      arguments.put("page", page);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("hasCart")) {
        boolean hasCart = (boolean) arguments.get("hasCart");
        __result.putBoolean("hasCart", hasCart);
      }
      // Without a purchaseId entry the four-character string "null" is written, so the bundle
      // always carries this key as a non-null string.
      if (arguments.containsKey("purchaseId")) {
        String purchaseId = (String) arguments.get("purchaseId");
        __result.putString("purchaseId", purchaseId);
      } else {
        __result.putString("purchaseId", "null");
      }
      if (arguments.containsKey("page")) {
        // The cast unboxes the Integer the constructor stored by autoboxing.
        int page = (int) arguments.get("page");
        __result.putInt("page", page);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getActionId() {
      return R.id.action_storeFragment_to_purchasesFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getHasCart() {
      return (boolean) arguments.get("hasCart");
    }

    @SuppressWarnings({"unused", "unchecked"})
    @Nullable
    public String getPurchaseId() {
      // Returns null for any instance built by the constructor, since the constructor never stores
      // this key.
      return (String) arguments.get("purchaseId");
    }

    @SuppressWarnings("unchecked")
    public int getPage() {
      // Unboxes the stored Integer; any int, including negatives, passes through unchanged.
      return (int) arguments.get("page");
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
      ActionStoreFragmentToPurchasesFragment that = (ActionStoreFragmentToPurchasesFragment) object;
      if (arguments.containsKey("hasCart") != that.arguments.containsKey("hasCart")) {
        return false;
      }
      if (getHasCart() != that.getHasCart()) {
        return false;
      }
      if (arguments.containsKey("purchaseId") != that.arguments.containsKey("purchaseId")) {
        return false;
      }
      // Null-safe comparison: two instances that both lack purchaseId compare equal here.
      if (getPurchaseId() != null ? !getPurchaseId().equals(that.getPurchaseId()) : that.getPurchaseId() != null) {
        return false;
      }
      if (arguments.containsKey("page") != that.arguments.containsKey("page")) {
        return false;
      }
      if (getPage() != that.getPage()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getHasCart() ? 1 : 0);
      result = 31 * result + (getPurchaseId() != null ? getPurchaseId().hashCode() : 0);
      // Worked case: hasCart false, no purchaseId and page 2 give 31*1+0 = 31, 31*31+0 = 961,
      // 31*961+2 = 29793, then 31*29793 = 923583 plus the action id; int overflow wraps without
      // error.
      result = 31 * result + getPage();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStoreFragmentToPurchasesFragment(actionId=" + getActionId() + "){"
          + "hasCart=" + getHasCart()
          + ", purchaseId=" + getPurchaseId()
          + ", page=" + getPage()
          + "}";
    }
  }
}
