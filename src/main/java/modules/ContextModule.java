package modules;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the application the graph is built for and offers it as Context and Application.
 */
@Module
public class ContextModule {
  private final Application application;

  public ContextModule(Application application) {
    this.application = application;
  }

  @Provides
  Context provideContext() {
    return application;
  }

  @Provides
  Application provideApplication() {
    return application;
  }
}
