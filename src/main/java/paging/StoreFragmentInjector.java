/*
 * StoreFragmentBase casts its component to this to inject a StoreFragment.
 */
package paging;

import ir.mimelin.android.ui.shop.fragments.store.StoreFragment;

public interface StoreFragmentInjector {
    void inject(StoreFragment fragment);
}
