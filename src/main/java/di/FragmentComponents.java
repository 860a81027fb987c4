/*
 * Supplies the fragment component that Hilt's component manager builds. The Builder takes the
 * fragment, and build() refuses to run without one. The Component implements each fragment
 * injector interface. Every inject method forwards to injectTarget, so all these fragments are
 * injected the same way whichever interface calls in.
 */
package di;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.charity.fragment.ProfitDonationInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.internal.GeneratedComponent;

import injection.Injectors;

import ir.mimelin.android.ui.shop.fragments.product.ProductFragment;
import ir.mimelin.android.ui.shop.fragments.product.ProductSpecificationFragment;
import ir.mimelin.android.ui.shop.fragments.store.StoreFragment;
import ir.mimelin.android.ui.vitrin.charities.profitDonation.ProfitDonationFragment;

import paging.StoreFragmentInjector;

import product.ui.ProductComponent;
import product.ui.ProductSpecificationComponent;

/**
 * What dagger.hilt's FragmentComponentManager builds for a fragment whose Hilt base uses it: an
 * object that injects the fragment through the application's component (injection.Injectors).
 */
public final class FragmentComponents {
  private FragmentComponents() {}

  public static final class Builder implements FragmentComponentBuilder {
    private Fragment fragment;

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = fragment;
      return this;
    }

    @Override
    public FragmentComponent build() {
      // Fails fast if fragment() was not called first, because the Component needs the fragment to
      // reach a context.
      if (fragment == null) {
        throw new IllegalStateException("fragment must be set");
      }
      return new Component(fragment);
    }
  }

  static final class Component implements FragmentComponent, GeneratedComponent,
      ProfitDonationInjector, StoreFragmentInjector, ProductComponent,
      ProductSpecificationComponent {
    private final Fragment fragment;

    Component(Fragment fragment) {
      this.fragment = fragment;
    }

    private void injectTarget(Object target) {
      // requireContext throws if the fragment is not attached, so injection must happen after
      // onAttach.
      Context context = fragment.requireContext();
      Injectors.inject(context, target);
    }

    @Override
    public void inject(ProfitDonationFragment instance) {
      injectTarget(instance);
    }

    /**
     * This parameter shadows the field of the same name, but injectTarget still reads the field's
     * context, which belongs to the same fragment the manager built this component for.
     */
    @Override
    public void inject(StoreFragment fragment) {
      injectTarget(fragment);
    }

    @Override
    public void injectFragment(ProductFragment fragment) {
      injectTarget(fragment);
    }

    @Override
    public void injectFragment(ProductSpecificationFragment fragment) {
      injectTarget(fragment);
    }
  }
}
