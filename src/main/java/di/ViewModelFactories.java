/*
 * Wraps a screen's default factory. create() first tries to build the ViewModel itself through
 * reflection and falls back to the delegate when createWithDataLayer returns null. The activity
 * and fragment entry points differ only in the Context they hand the factory.
 */
package di;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.data.DataManager;
import app.util.SchedulerProvider;

import injection.Injectors;

import io.reactivex.disposables.CompositeDisposable;

import ir.mimelin.android.AppComponent;

import java.lang.reflect.Constructor;

/**
 * Default ViewModel factories for screens. A ViewModel whose constructor takes only the data
 * layer (DataManager, SchedulerProvider, CompositeDisposable, in any order) is built with the
 * objects from the application's component; any other ViewModel goes to the screen's own
 * default factory.
 */
public final class ViewModelFactories {
  private ViewModelFactories() {}

  public static ViewModelProvider.Factory getActivityFactory(
      ComponentActivity activity, ViewModelProvider.Factory delegateFactory) {
    return new Factory(activity, delegateFactory);
  }

  public static ViewModelProvider.Factory getFragmentFactory(
      Fragment fragment, ViewModelProvider.Factory delegateFactory) {
    // requireContext throws if the fragment is detached, so this factory can only be requested
    // once the fragment is attached.
    return new Factory(fragment.requireContext(), delegateFactory);
  }

  static final class Factory implements ViewModelProvider.Factory {
    private final Context context;
    private final ViewModelProvider.Factory delegate;

    Factory(Context context, ViewModelProvider.Factory delegate) {
      this.context = context;
      this.delegate = delegate;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
      // Null means no public constructor fitted, so the delegate builds the model with the same
      // extras.
      T model = createWithDataLayer(modelClass);
      return model != null ? model : delegate.create(modelClass, extras);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
      T model = createWithDataLayer(modelClass);
      return model != null ? model : delegate.create(modelClass);
    }

    private <T extends ViewModel> T createWithDataLayer(Class<T> modelClass) {
      Object component = Injectors.component(context);
      // Without an AppComponent there is nothing to supply, so every model goes to the delegate.
      if (!(component instanceof AppComponent)) {
        return null;
      }
      AppComponent appComponent = (AppComponent) component;
      // getConstructors lists public constructors only, in no guaranteed order; the first one
      // whose every parameter fits is used.
      for (Constructor<?> constructor : modelClass.getConstructors()) {
        Class<?>[] types = constructor.getParameterTypes();
        // A no-argument constructor is skipped, so a model that has only that constructor falls
        // through to the delegate.
        if (types.length == 0) {
          continue;
        }
        Object[] args = new Object[types.length];
        boolean fits = true;
        for (int i = 0; i < types.length && fits; i++) {
          // A DataManager parameter fits only if the component's instance is of that type. For
          // example, a parameter declared as a DataManager subtype that the instance does not
          // implement disqualifies the constructor.
          if (DataManager.class.isAssignableFrom(types[i])
              && types[i].isInstance(appComponent.dataManager())) {
            args[i] = appComponent.dataManager();
          } else if (types[i] == SchedulerProvider.class) {
            args[i] = appComponent.schedulerProvider();
          } else if (types[i] == CompositeDisposable.class) {
            args[i] = appComponent.compositeDisposable();
          } else {
            // Any other parameter type disqualifies this constructor, and the loop condition stops
            // checking the rest.
            fits = false;
          }
        }
        if (!fits) {
          continue;
        }
        try {
          return modelClass.cast(constructor.newInstance(args));
        } catch (ReflectiveOperationException e) {
          // A fitting constructor that throws is reported as an error rather than handed to the
          // delegate.
          throw new IllegalStateException("Cannot create " + modelClass.getName(), e);
        }
      }
      return null;
    }
  }
}
