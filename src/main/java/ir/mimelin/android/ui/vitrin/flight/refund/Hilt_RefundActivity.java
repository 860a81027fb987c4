package ir.mimelin.android.ui.vitrin.flight.refund;

import di.ActivityEntryPoints;

import injection.InjectorHolder;

import ir.mimelin.android.ui.base.view.BaseActivity;

/**
 * Base of RefundActivity: injects it through the application's component when BaseActivity's onCreate
 * runs, before any of its own code that follows super.onCreate.
 */
public abstract class Hilt_RefundActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((InjectorHolder) generatedComponent()).inject((RefundActivity) ActivityEntryPoints.cast(this));
    }
  }
}
