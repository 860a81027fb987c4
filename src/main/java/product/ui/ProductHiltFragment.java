/*
 * Supplies ProductFragment with a Hilt-wrapped context and a lazily created component. Attaching
 * through either onAttach overload wraps the host context once and then injects once through
 * ProductComponent. getContext returns that wrapper, and the layout inflater is rebuilt around a
 * wrapper too. The Activity overload checks that an existing wrapper was built for the same
 * activity before it continues. initContextWrapper is private here, so only this class's own
 * methods build the wrapper.
 */
package product.ui;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import base.BaseFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import ir.mimelin.android.ui.shop.fragments.product.ProductFragment;

public abstract class ProductHiltFragment extends BaseFragment implements GeneratedComponentManager<Object> {

    public ContextWrapper contextWrapper;
    /**
     * Taken from the host context when the wrapper is built; when true, getContext skips its null
     * shortcut and keeps returning the wrapper.
     */
    public boolean disableGetContextFallback;

    /**
     * Guards inject: set before the component call, so repeat attaches and a failed injection both
     * leave it true and nothing runs a second time.
     */
    public boolean injected = false;

    /**
     * Volatile, so the unlocked null test in generatedComponentManager cannot see a partly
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
                // Repeated under the lock so that two threads racing past the first test still
                // create only one manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Called at most once per instance, from inside the locked block in generatedComponentManager.
     */
    public dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // Detached fragments report no context unless the fallback is disabled
        if (super.getContext() == null && !disableGetContextFallback) {
            return null;
        }
        // Reached when the fragment has a context, or when the fallback is disabled; in the second
        // case the wrapper may already hold a context that is gone.
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return di.ViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    private void initContextWrapper() {
        // Only the first call creates the wrapper; later attaches reuse it, which is why
        // onAttach(Activity) compares activities.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFallback = di.FragmentContexts.isGetContextFixDisabled(super.getContext());
        }
    }

    public void inject () {
        if (!injected) {
            injected = true;
            ((ProductComponent) generatedComponent()).injectFragment((ProductFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // Runs only after the wrapper exists, so injection happens once the fragment's context is
        // in place.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's context so that inflated views see this fragment's component rather
        // than only the host's.
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws unless there is no wrapper yet or the wrapper resolves to this activity, so
        // reattaching to a different activity stops before injection.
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
