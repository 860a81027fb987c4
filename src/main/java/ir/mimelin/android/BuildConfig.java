package ir.mimelin.android;

/**
 * Build constants, written by hand in place of the class a Gradle build generates.
 * This build is the "local" build type: it talks to a backend on this machine (see
 * app.network.api.ApiConfig for the address), so the release-only TLS restrictions are off.
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "ir.mimelin.android";
  public static final String BUILD_TYPE = "local";
  public static final int VERSION_CODE = 511;
  public static final String VERSION_NAME = "5.1.1";
}
