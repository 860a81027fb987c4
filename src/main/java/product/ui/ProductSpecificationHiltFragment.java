package product.ui;

import aa.c_2;
import aa.d_2;
import aa.e_2;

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

/**
 * Base for ProductSpecificationFragment. It creates the Hilt context wrapper on attach and injects
 * fields only once.
 */
public abstract class ProductSpecificationHiltFragment extends BaseFragment implements c_2 {

	public ContextWrapper contextWrapper;
	public boolean disableGetContextFallback;

	public boolean injected = false;

	public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
	public final Object componentManagerLock = new Object();

	@Override
	public final Object V() {
		return generatedComponentManager().V();
	}

	/**
	 * Double-checked locking on componentManagerLock with a volatile field guarantees a single
	 * manager instance.
	 */
	public final dagger.hilt.android.internal.managers.FragmentComponentManager generatedComponentManager() {
		if (componentManager == null) {
			synchronized (componentManagerLock) {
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
		initContextWrapper();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return y9.a_2.b(
				this, super.getDefaultViewModelProviderFactory());
	}

	/**
	 * Only the first call creates the wrapper, and only that call sets the fallback flag.
	 */
	public final void initContextWrapper() {
		if (contextWrapper == null) {
			contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContextFallback = v9.a_2.a(super.getContext());
		}
	}

	public void inject () {
		// Setting the flag first makes every later call a no-op, including calls from the second
		// onAttach overload.
		if (!injected) {
			injected = true;
			((ProductSpecificationComponent) V()).injectFragment((ProductSpecificationFragment) e_2.a(this));
		}
	}

	@CallSuper
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The wrapper is built before inject() so injection sees this fragment's component.
		initContextWrapper();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated by this fragment get a context that routes to its component manager.
		return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	@CallSuper
	@MainThread
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A retained fragment reattached to another activity fails this check; a first attach
		// always passes because the wrapper is still null.
		d_2.c(
				contextWrapper == null
						|| dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
				           "onAttach called multiple times with different Context! "
						   + "Hilt Fragments should not be retained."
		);
		initContextWrapper();
		inject();
	}
}
