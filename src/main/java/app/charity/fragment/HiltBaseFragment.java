/*
 * A fragment base class that connects to a Hilt component. It creates a FragmentComponentManager
 * lazily, under a lock, and wraps the fragment's context with it. When either onAttach overload
 * runs, it calls super first, then builds the context wrapper, then casts the generated component
 * to ProfitDonationInjector and injects this fragment as a ProfitDonationFragment. The injected
 * flag makes that injection happen at most once. getContext and the layout inflater hand out the
 * wrapped context instead of the plain one.
 */
package app.charity.fragment;

import di.ActivityEntryPoints;
import dagger.hilt.internal.Preconditions;
import di.ComponentProvider;

import base.BaseFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import di.FragmentContexts;

import ir.mimelin.android.ui.vitrin.charities.profitDonation.ProfitDonationFragment;

import di.ViewModelFactories;

/**
 * A fragment base class capable of using Hilt-Dagger.
 */
public abstract class HiltBaseFragment extends BaseFragment implements ComponentProvider {
    /**
     * The component manager. This is created lazily, on first use, for example from
     * {@link #onAttach(Context)}.
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Created once by initContext from super.getContext() and reused by later getContext calls.
     */
    public ContextWrapper componentContext;
    /**
     * When true, getContext keeps returning the wrapper even while super.getContext() is null.
     */
    public boolean contextInitialized;
    public final Object componentLock = new Object();
    /**
     * Both onAttach overloads call inject, so this flag keeps the component from injecting the
     * fragment twice.
     */
    public boolean injected = false;

    private void initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentContexts.isGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Goes through getComponentManager, so the first call here also creates the manager.
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns the component manager, creating it if necessary.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking. The field is volatile, so a thread that reads a non-null value
        // without the lock sees a fully built manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager for this fragment.
     */
    public FragmentComponentManager createComponentManager() {
        // Called at most once per fragment, from inside the lock in getComponentManager.
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // Before attach this returns null, unless contextInitialized was set from
        // FragmentContexts.isGetContextFixDisabled; then the existing wrapper is returned.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory superFactory = super.getDefaultViewModelProviderFactory();
        // The default factory is passed to ViewModelFactories.getFragmentFactory, and the factory
        // it returns is the one used for this fragment's ViewModels.
        return ViewModelFactories.getFragmentFactory(
                this,
                superFactory);
    }

    public void inject() {
        if (!injected) {
            // The flag is set before injecting. If the injection throws, it is not tried again on
            // a later attach.
            injected = true;
            ((ProfitDonationInjector) generatedComponent())
                    .inject((ProfitDonationFragment) ActivityEntryPoints.cast(this));
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // super.onAttach must run first so that super.getContext() has a value for initContext to
        // wrap. Injection comes after that.
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // The inflater's context is wrapped too, so views inflated for this fragment see the
        // component context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If a wrapper already exists, the activity it wraps must be the one being attached. A
        // second attach to a different activity fails this check.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }
}
