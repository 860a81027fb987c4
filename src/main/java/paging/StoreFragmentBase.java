/*
 * Base for a store fragment that wires in Dagger Hilt injection through a
 * FragmentComponentManager. On attach it builds a context wrapper once and injects once through
 * the component cast to StoreFragmentInjector; getContext and the layout inflater hand out wrapped
 * contexts. The manager is created lazily under a lock and backs generatedComponent.
 */
package paging;

import app.payment.view.BaseFragment;

import di.ActivityEntryPoints;
import dagger.hilt.internal.Preconditions;
import di.ComponentProvider;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import ir.mimelin.android.ui.shop.fragments.store.StoreFragment;

import di.FragmentContexts;

import di.ViewModelFactories;

public abstract class StoreFragmentBase extends BaseFragment implements ComponentProvider {
    /**
     * Set by ensureContextWrapper on the first attach; null before that.
     */
    public ContextWrapper contextWrapper;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile field makes the unlocked check see a fully built
        // manager, and the locked recheck stops two threads both creating one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // With the flag false a fragment whose framework context is null reports null; with it
        // true the wrapper from an earlier attach is returned instead.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read only alongside the first wrapper, so it reflects the context of the
            // first attach.
            disableGetContextFix = FragmentContexts.isGetContextFixDisabled(super.getContext());
        }
    }

    public boolean disableGetContextFix;

    public void injectOnce() {
        // The flag makes injection run at most once even though both onAttach overloads call this.
        if (!injected) {
            this.injected = true;
            ((StoreFragmentInjector) generatedComponent())
                    .inject((StoreFragment) ActivityEntryPoints.cast(this));
        }
    }

    public boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapperContext = contextWrapper;
        // Fails when a wrapper from an earlier attach belongs to a different activity, meaning the
        // same fragment instance was attached to a new host.
        Preconditions.checkState(
                wrapperContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

}
