/*
 * Navigation arguments with one required boolean, isFromStore, copied from a Bundle into a map.
 * The getter, equals, hashCode and toString all read that single map entry, so an instance is only
 * usable after fromBundle has filled it.
 */
package product.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ProductFragmentArgs implements NavArgs {
    public final HashMap values = new HashMap();

    @SuppressWarnings("unchecked")
    @NonNull
    public static ProductFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ProductFragmentArgs __result = new ProductFragmentArgs();
        // The class loader is set before any read, so values stored in the bundle resolve against
        // this app's classes.
        bundle.setClassLoader(ProductFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("isFromStore")) {
            boolean isFromStore;
            isFromStore = bundle.getBoolean("isFromStore");
            __result.values.put("isFromStore", isFromStore);
        } else {
            // There is no default value, so a bundle without the key is rejected instead of
            // falling back to false.
            throw new IllegalArgumentException("Required argument \"isFromStore\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean isFromStore() {
        // Unboxes the map entry; on an instance whose map was never filled, the entry is null and
        // unboxing throws NullPointerException.
        return (boolean) values.get("isFromStore");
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
        ProductFragmentArgs that = (ProductFragmentArgs) object;
        // Both sides must agree on whether the key is present before their values are compared.
        if (values.containsKey("isFromStore") != that.values.containsKey("isFromStore")) {
            return false;
        }
        if (isFromStore() != that.isFromStore()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The result is 31 + 1 = 32 for true and 31 + 0 = 31 for false.
        result = 31 * result + (isFromStore() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProductFragmentArgs{"
            + "isFromStore=" + isFromStore()
            + "}";
    }
}
