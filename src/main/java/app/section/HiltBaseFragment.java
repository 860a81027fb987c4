/*
 * Gives MainShowcaseFragment a Hilt context and component. One FragmentComponentManager is built
 * lazily under a lock, and initContextWrapper wraps the host context once. Both onAttach overloads
 * run initContextWrapper and then inject, so the first attach builds the wrapper and any later
 * attach reuses it. getContext and onGetLayoutInflater return contexts wrapped around this
 * fragment.
 */
package app.section;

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

/**
 * Base for MainShowcaseFragment. It builds the Hilt context wrapper when attached and injects fields
 * only once per instance.
 */
public abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManager<Object> {

	public ContextWrapper contextWrapper;
	/**
	 * Read from the host context at the same moment the wrapper is built; when true, getContext
	 * keeps returning the wrapper after the fragment's own context has gone null.
	 */
	public boolean disableGetContextFallback;

	/**
	 * Set before injectFragment runs, so a second attach, or a throw during injection, never
	 * causes a second injection call.
	 */
	public boolean injected = false;

	/**
	 * Volatile so that the unlocked first check in generatedComponentManager only sees a fully
	 * built manager.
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
				// The second check under the lock stops two threads that both saw null from each
				// building a manager.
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
		return di.ViewModelFactories.getFragmentFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	public final void initContextWrapper() {
		// The first successful call fixes the wrapper for the life of the instance, which is what
		// onAttach(Activity) compares a new activity against.
		if (contextWrapper == null) {
			contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContextFallback = di.FragmentContexts.isGetContextFixDisabled(super.getContext());
		}
	}

	public void inject () {
		if (!injected) {
			injected = true;
			((FragmentComponent) generatedComponent()).injectFragment((MainShowcaseFragment) UnsafeCasts.unsafeCast(this));
		}
	}

	@CallSuper
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContextWrapper();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated through this inflater resolve their context through the fragment's
		// wrapper rather than the bare host context.
		return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	@CallSuper
	@MainThread
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Passes when no wrapper exists yet or the wrapper leads back to this same activity; any
		// other activity makes checkState throw before injection.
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
