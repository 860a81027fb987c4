package ir.mimelin.android.ui.shop.activity;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import di.ComponentProvider;
import di.ViewModelFactories;

import injection.Injectors;

/**
 * Base of PurchaseOrderDetailsActivity: injects it through the application's component in onCreate, before
 * super.onCreate, and builds its ViewModels with the data layer.
 */
public abstract class Hilt_PurchaseOrderDetailsActivity extends AppCompatActivity implements ComponentProvider {
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return Injectors.component(this);
  }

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
    super.onCreate(savedInstanceState);
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
