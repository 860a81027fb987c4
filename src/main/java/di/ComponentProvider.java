package di;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Implemented by whatever owns the dependency graph (the application, or a screen that hands the
 * application's graph on). generatedComponent() returns ir.mimelin.android.AppComponent.
 */
public interface ComponentProvider extends GeneratedComponentManager<Object> {
  @Override
  Object generatedComponent();
}
