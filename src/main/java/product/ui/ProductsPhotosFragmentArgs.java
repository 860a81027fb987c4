/*
 * Navigation arguments holding a required, non-null array of Element and a required int position,
 * both read from a Bundle into a map. fromBundle rejects a missing key or a null array, and the
 * getters, equals, hashCode and toString all read from the map. An instance built without
 * fromBundle has an empty map, and getPosition then fails on unboxing.
 */
package product.ui;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import ir.mimelin.android.data.model.api.element.Element;

import java.util.Arrays;
import java.util.HashMap;

public class ProductsPhotosFragmentArgs implements NavArgs {
    public final HashMap values = new HashMap();

    @NonNull
    public static ProductsPhotosFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ProductsPhotosFragmentArgs __result = new ProductsPhotosFragmentArgs();
        bundle.setClassLoader(ProductsPhotosFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("data")) {
            Element[] data;
            // Bundles store the array as Parcelable[], so it is copied element by element into a
            // new Element[].
            Parcelable[] __array = bundle.getParcelableArray("data");
            if (__array != null) {
                data = new Element[__array.length];
                // arraycopy type-checks each element; an entry that is not an Element throws
                // ArrayStoreException.
                System.arraycopy(__array, 0, data, 0, __array.length);
            } else {
                data = null;
            }
            if (data == null) {
                // The argument is declared non-null, so a stored null array is rejected here
                // rather than returned by getData.
                throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("data", data);
        } else {
            throw new IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("position")) {
            int position;
            position = bundle.getInt("position");
            __result.values.put("position", position);
        } else {
            throw new IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Element[] getData() {
        return (Element[]) values.get("data");
    }

    @SuppressWarnings("unchecked")
    public int getPosition() {
        // Unboxes the stored Integer; if the key was never stored, this throws
        // NullPointerException.
        return (int) values.get("position");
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
        ProductsPhotosFragmentArgs that = (ProductsPhotosFragmentArgs) object;
        if (values.containsKey("data") != that.values.containsKey("data")) {
            return false;
        }
        // Arrays use Object.equals, so two instances are equal only when they share the same array
        // object, not merely equal contents.
        if (getData() != null ? !getData().equals(that.getData()) : that.getData() != null) {
            return false;
        }
        if (values.containsKey("position") != that.values.containsKey("position")) {
            return false;
        }
        if (getPosition() != that.getPosition()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Arrays.hashCode hashes the contents: an empty array gives 1, so with position 2 the
        // result is 31 + 1 = 32, and then 31 × 32 + 2 = 994.
        result = 31 * result + Arrays.hashCode(getData());
        result = 31 * result + getPosition();
        return result;
    }

    @Override
    public String toString() {
        return "ProductsPhotosFragmentArgs{"
            + "data=" + getData()
            + ", position=" + getPosition()
            + "}";
    }
}
