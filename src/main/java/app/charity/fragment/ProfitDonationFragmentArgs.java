/*
 * Holds the navigation arguments for the profit-donation screen: one required, non-null Store
 * under the key "store". fromBundle reads it from a Bundle, rejecting a missing key, a null value,
 * or a Store type that cannot be stored. equals, hashCode and toString are all based on that
 * single value.
 */
package app.charity.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import ir.mimelin.android.data.model.api.shop.Store;

import java.io.Serializable;
import java.util.HashMap;

public class ProfitDonationFragmentArgs implements NavArgs {
    /**
     * Raw map from argument key to value. fromBundle fills in only the "store" key.
     */
    public final HashMap arguments = new HashMap();

    @NonNull
    public static ProfitDonationFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ProfitDonationFragmentArgs __result = new ProfitDonationFragmentArgs();
        // The class loader is set so that bundle.get can rebuild the stored Store object.
        bundle.setClassLoader(ProfitDonationFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("store")) {
            // If Store is neither Parcelable nor Serializable, this throws
            // UnsupportedOperationException even when the key is present.
            if (Parcelable.class.isAssignableFrom(Store.class) || Serializable.class.isAssignableFrom(Store.class)) {
                Store store = (Store) bundle.get("store");
                if (store == null) {
                    throw new IllegalArgumentException("Argument \"store\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("store", store);
            } else {
                throw new UnsupportedOperationException(Store.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // A bundle without a "store" key has no default to fall back on, so this throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("Required argument \"store\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    public Store getStore() {
        return (Store) arguments.get("store");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ProfitDonationFragmentArgs that = (ProfitDonationFragmentArgs) object;
        if (arguments.containsKey("store") != that.arguments.containsKey("store")) {
            return false;
        }
        // Once key presence matches, the two stores are compared with Store.equals. Two null
        // stores count as equal.
        return getStore() != null ? getStore().equals(that.getStore()) : that.getStore() == null;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starts from 1 and mixes in the store's hash. A hash of h gives 31 + h, and a null store
        // gives 31.
        result = 31 * result + (getStore() != null ? getStore().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProfitDonationFragmentArgs{"
                + "store=" + getStore()
                + "}";
    }
}
