package referid;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import android.view.View;
import androidx.lifecycle.ViewModelProvider;

import di.ComponentProvider;
import di.ViewModelFactories;

import injection.Injectors;

/**
 * Base of AuthReferIdFragment: injects it through the application's component on its first
 * attach, before its own onAttach code runs; initViews runs once its view exists.
 */
public abstract class Hilt_AuthReferIdFragment extends base.BaseFragment implements ComponentProvider {
  private boolean injected = false;

  /** Runs once the view exists. */
  public abstract void initViews(@NonNull View view);

  @Override
  public void onViewCreated(@NonNull View view) {
    initViews(view);
  }

  @Override
  public final Object generatedComponent() {
    return Injectors.component(requireContext());
  }

  protected void inject(Context context) {
    if (!injected) {
      injected = true;
      Injectors.inject(context, this);
    }
  }

  @CallSuper
  @Override
  public void onAttach(@NonNull Context context) {
    inject(context);
    super.onAttach(context);
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
