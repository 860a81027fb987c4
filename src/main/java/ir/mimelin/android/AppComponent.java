package ir.mimelin.android;

import app.data.DataManager;
import app.util.SchedulerProvider;

import app.bill.injection.AddBillInjector;

import channel.ChannelInjector;

import dagger.Component;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import injection.InjectorHolder;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Singleton;

import modules.AppModule;
import modules.ContextModule;
import modules.PresenterModule;

import recentpayment.RecentPaymentInjector;

/**
 * The app's dependency graph. Dagger writes DaggerAppComponent from this interface; the
 * application builds one in Hilt_Base and every screen injects through it. It also hands
 * dagger.hilt's FragmentComponentManager the builder it asks for (see di.FragmentComponents).
 */
@Singleton
@Component(modules = {ContextModule.class, AppModule.class, PresenterModule.class})
public interface AppComponent extends InjectorHolder, GeneratedComponent,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ChannelInjector, AddBillInjector, RecentPaymentInjector,
    transactions.UserIncomeInfoInjector {

  /** Read by di.ViewModelFactories to build ViewModels that take the data layer. */
  DataManager dataManager();

  SchedulerProvider schedulerProvider();

  CompositeDisposable compositeDisposable();

  static Builder builder() {
    return DaggerAppComponent.builder();
  }

  @Component.Builder
  interface Builder {
    Builder contextModule(ContextModule contextModule);

    AppComponent build();
  }
}
