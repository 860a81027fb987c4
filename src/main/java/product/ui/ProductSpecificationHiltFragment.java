/*
 * Provides ProductSpecificationFragment with a Hilt-wrapped context and a component created on
 * first use. The first attach through either onAttach overload builds the context wrapper and then
 * hands the fragment to ProductSpecificationComponent once. getContext and onGetLayoutInflater
 * return contexts wrapped around this fragment. Attaching to a different activity after the
 * wrapper exists fails a state check.
 */
package product.ui;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.payment.view.BaseFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import ir.mimelin.android.ui.shop.fragments.product.ProductSpecificationFragment;

public abstract class ProductSpecificationHiltFragment extends BaseFragment implements GeneratedComponentManager<Object> {

	public ContextWrapper contextWrapper;
	/**
	 * Filled together with the wrapper; when true, getContext keeps returning the wrapper once the
	 * underlying context becomes null.
	 */
	public boolean disableGetContextFallback;

	/**
	 * Flipped before injectFragment is called, so each instance attempts injection once, even if
	 * that attempt throws.
	 */
	public boolean injected = false;

	/**
	 * Volatile makes the double-checked read in generatedComponentManager see only a fully
	 * constructed manager.
	 */
	public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
	public final Object componentManagerLock = new Object();

	@Override
	public final Object generatedComponent() {
		return generatedComponentManager().generatedComponent();
	}

	public final dagger.hilt.android.internal.managers.FragmentComponentManager generatedComponentManager() {
		if (componentManager == null) {
			synchronized (componentManagerLock) {
				// This second null test inside the lock stops two threads from each creating a
				// manager.
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	public dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
		return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
	}

	@Override
	public Context getContext() {
		// Detached fragments report no context unless the fallback is disabled
		if (super.getContext() == null && !disableGetContextFallback) {
			return null;
		}
		// Either the fragment has a context or the fallback is disabled; in both cases the wrapper
		// is built on first use and then returned.
		initContextWrapper();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return di.ViewModelFactories.getFragmentFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	public final void initContextWrapper() {
		// The first call builds the wrapper and later calls keep it, so the wrapper stays tied to
		// the first host.
		if (contextWrapper == null) {
			contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContextFallback = di.FragmentContexts.isGetContextFixDisabled(super.getContext());
		}
	}

	public void inject () {
		if (!injected) {
			injected = true;
			((ProductSpecificationComponent) generatedComponent()).injectFragment((ProductSpecificationFragment) UnsafeCasts.unsafeCast(this));
		}
	}

	@CallSuper
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContextWrapper();
		// Injection follows wrapper creation, so the component is reached through an already
		// wrapped context.
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Rewraps the inflater's context so that inflated views resolve through this fragment's
		// component.
		return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	@CallSuper
	@MainThread
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Allows the call only when no wrapper exists or the wrapper's activity is this one;
		// otherwise checkState throws.
		Preconditions.checkState(
				contextWrapper == null
						|| dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
				           "onAttach called multiple times with different Context! "
						   + "Hilt Fragments should not be retained."
		);
		initContextWrapper();
		inject();
	}
}
