package ir.mimelin.android.ui.base.view;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;

import di.ComponentProvider;
import di.ViewModelFactories;

import injection.Injectors;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Activity base that injects the screen through the application's component in onCreate, before
 * super.onCreate, and injects each fragment the screen hosts before it attaches. A screen with an
 * inject method of its own in injection.InjectorHolder gets that one; others get the nearest
 * superclass's.
 */
public abstract class Hilt_BaseActivity extends AppCompatActivity implements ComponentProvider {
  private boolean injected = false;

  /**
   * Fragments already injected; a fragment that attaches again keeps its first injection.
   */
  private final Set<Fragment> injectedFragments =
      Collections.newSetFromMap(new WeakHashMap<Fragment, Boolean>());

  private final FragmentManager.FragmentLifecycleCallbacks fragmentInjector =
      new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentPreAttached(
            @NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
          // Fragments with a Hilt base of their own inject themselves in onAttach.
          if (f instanceof GeneratedComponentManager) return;
          if (injectedFragments.add(f)) {
            Injectors.inject(context, f);
          }
        }
      };

  @Override
  public final Object generatedComponent() {
    return Injectors.component(this);
  }

  /**
   * Overridden by the Hilt base of a screen that has its own inject method.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      Injectors.inject(this, this);
    }
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    inject();
    getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentInjector, true);
    super.onCreate(savedInstanceState);
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
