/*
 * Application base class that builds its component from AppComponent's builder, with a
 * ContextModule wrapping this application. It keeps the component in an
 * ApplicationComponentManager and injects the Base instance from it in onCreate.
 */
package ir.mimelin.android;

import di.ComponentProvider;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import di.ActivityEntryPoints;
import injection.InjectorHolder;

public abstract class Hilt_Base extends Application implements ComponentProvider {
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
      @Override
      public Object get() {
        return AppComponent.builder()
            .contextModule(new modules.ContextModule(Hilt_Base.this))
            .build();
      }
    });

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @CallSuper
  @Override
  public void onCreate() {
    ((InjectorHolder) generatedComponent()).injectBase((Base) ActivityEntryPoints.cast(this));
    // Injection runs first, so members injected into Base are set before super.onCreate() runs.
    // @CallSuper requires subclasses that override onCreate to call this one.
    super.onCreate();
  }
}
