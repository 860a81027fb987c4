package modules;

import android.content.Context;

import app.data.AppDataManager;
import app.data.DataManager;
import app.network.api.ApiHelperImpl;
import app.network.api.ApiService;
import app.prefs.AppPreferenceHelper;
import app.prefs.PreferenceHelper;
import app.util.SchedulerProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

import di.FragmentComponents;

import database.AppDbHelper;
import database.DbHelper;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Singleton;

import okhttp3.Headers;

/**
 * App-wide objects: the data layer (network, preferences, local card store behind one
 * DataManager), schedulers, Gson and analytics. A CompositeDisposable is made fresh for every
 * user, since each presenter disposes its own.
 */
@Module
public class AppModule {
  /** File name of the app's SharedPreferences. */
  static final String PREF_FILE_NAME = "app_prefs";

  /** File name of the local card database. */
  static final String DB_NAME = "app.db";

  @Provides
  @Singleton
  static Gson provideGson() {
    return new Gson();
  }

  @Provides
  @Singleton
  static AppPreferenceHelper provideAppPreferenceHelper(Context context, Gson gson) {
    return new AppPreferenceHelper(context, PREF_FILE_NAME, gson);
  }

  @Provides
  static PreferenceHelper providePreferenceHelper(AppPreferenceHelper preferenceHelper) {
    return preferenceHelper;
  }

  /**
   * The public header set goes with every request; the protected clients add Authorization from
   * the preferences given here.
   */
  @Provides
  @Singleton
  static ApiHelperImpl provideApiHelperImpl(Context context, AppPreferenceHelper preferenceHelper) {
    ApiHelperImpl apiHelper = new ApiHelperImpl(Headers.of("Accept", "application/json"), context);
    apiHelper.mPreferencesHelper = preferenceHelper;
    return apiHelper;
  }

  @Provides
  static ApiService provideApiService(ApiHelperImpl apiHelper) {
    return apiHelper;
  }

  @Provides
  @Singleton
  static DbHelper provideDbHelper(Context context) {
    return new AppDbHelper(context, DB_NAME);
  }

  @Provides
  @Singleton
  static AppDataManager provideAppDataManager(
      Context context, PreferenceHelper preferenceHelper, ApiService apiService, DbHelper dbHelper) {
    return new AppDataManager(context, preferenceHelper, apiService, dbHelper);
  }

  @Provides
  static DataManager provideDataManager(AppDataManager dataManager) {
    return dataManager;
  }

  @Provides
  @Singleton
  static SchedulerProvider provideSchedulerProvider() {
    return new SchedulerProvider();
  }

  @Provides
  static CompositeDisposable provideCompositeDisposable() {
    return new CompositeDisposable();
  }

  @Provides
  @Singleton
  static FirebaseAnalytics provideFirebaseAnalytics(Context context) {
    return FirebaseAnalytics.getInstance(context);
  }

  /** Used by dagger.hilt's FragmentComponentManager for fragments whose Hilt base goes through it. */
  @Provides
  static FragmentComponentBuilder provideFragmentComponentBuilder() {
    return new FragmentComponents.Builder();
  }
}
