package di;

/**
 * Unchecked cast used where a Hilt base hands its own instance to an inject method typed with the
 * concrete subclass.
 */
public final class ActivityEntryPoints {
  private ActivityEntryPoints() {}

  @SuppressWarnings("unchecked")
  public static <T> T cast(Object instance) {
    return (T) instance;
  }
}
