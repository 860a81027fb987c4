package injection;

import android.content.Context;

import di.ComponentProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Injects an instance through the application's component, choosing the InjectorHolder method
 * declared for its runtime class, or else for its nearest superclass that has one.
 */
public final class Injectors {
  private Injectors() {}

  /**
   * The application's component, or null when the application does not own one.
   */
  public static Object component(Context context) {
    Context app = context.getApplicationContext();
    if (app instanceof ComponentProvider) {
      return ((ComponentProvider) app).generatedComponent();
    }
    return null;
  }

  /**
   * Returns whether an inject method was found and run.
   */
  public static boolean inject(Context context, Object target) {
    Object component = component(context);
    if (!(component instanceof InjectorHolder)) {
      return false;
    }
    for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
      Method method;
      try {
        method = InjectorHolder.class.getMethod("inject", type);
      } catch (NoSuchMethodException e) {
        continue;
      }
      try {
        method.invoke(component, target);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
        throw new IllegalStateException(cause);
      }
      return true;
    }
    return false;
  }
}
