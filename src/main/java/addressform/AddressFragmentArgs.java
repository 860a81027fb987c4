package addressform;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import ir.mimelin.android.data.model.api.shop.address.Address;

/**
 * Navigation arguments of the address form, under the key AddressActivity puts in the nav host's
 * start bundle: "address" (the address being edited, or null for a new one).
 */
public class AddressFragmentArgs implements NavArgs {
  @Nullable
  private Address address;

  @NonNull
  public static AddressFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AddressFragmentArgs __result = new AddressFragmentArgs();
    bundle.setClassLoader(AddressFragmentArgs.class.getClassLoader());
    if (!bundle.containsKey("address")) {
      throw new IllegalArgumentException("Required argument \"address\" is missing and does not have an android:defaultValue");
    }
    __result.address = (Address) bundle.getSerializable("address");
    return __result;
  }

  @Nullable
  public Address getAddress() {
    return address;
  }
}
