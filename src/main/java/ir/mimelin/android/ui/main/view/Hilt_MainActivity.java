package ir.mimelin.android.ui.main.view;

import di.ActivityEntryPoints;

import injection.InjectorHolder;

import ir.mimelin.android.ui.base.view.BaseActivity;

/**
 * Base of MainActivity: injects it through the application's component when BaseActivity's onCreate
 * runs, before any of its own code that follows super.onCreate.
 */
public abstract class Hilt_MainActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((InjectorHolder) generatedComponent()).inject((MainActivity) ActivityEntryPoints.cast(this));
    }
  }
}
