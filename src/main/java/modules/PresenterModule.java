/*
 * Dagger provider methods, one for each presenter key. Each static method receives the data
 * manager, the schedulers and a disposable from the graph built with AppModule, and returns a
 * newly built implementation under an interface type. Dagger keys bindings by the full generic
 * type, so one implementation can sit behind several keys, and the method names play no part in
 * lookup. No method has a scope annotation, so two fields asking for the same key, even in one
 * screen, get two separate presenters.
 */
package modules;

import app.data.AppDataManager;
import app.data.DataManager;
import app.util.SchedulerProvider;

import dagger.Module;
import dagger.Provides;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Binds each presenter type that a screen injects to its implementation. Every implementation
 * takes the data manager, the schedulers and a CompositeDisposable of its own, and a new one is
 * made for every screen that asks. The implementations are created as raw types: their own view
 * bounds (V : TransactionView?) need not match the view type a screen names, since the screen
 * itself is the view it attaches.
 */
@Module
@SuppressWarnings({"unchecked", "rawtypes"})
public class PresenterModule {

  // Raw construction: the compiler does not check the view bound of BillServicePresenterImpl, and
  // an injection site must declare exactly BillServicePresenter<Object> to match this key.
  @Provides
  static app.bill.service.BillServicePresenter<Object> provideBillServicePresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.bill.service.BillServicePresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // WalletPresenter is bound here as WalletMvpPresenter<WalletMvpView> and again below under its
  // own class type. A screen injecting both keys gets two independent objects with separate
  // disposables.
  @Provides
  static app.wallet.presenter.WalletMvpPresenter<app.wallet.presenter.WalletMvpView> provideWalletMvpPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.wallet.presenter.WalletPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // Diamond form: the type argument is inferred as TransactionsMvpView, so, unlike the raw
  // constructions, the compiler checks it against TransactionsPresenter's own type bound.
  @Provides
  static transactions.TransactionsMvpPresenter<transactions.TransactionsMvpView> provideTransactionsPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new transactions.TransactionsPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // SessionPresenterImpl is built raw and handed out as SessionPresenter<DashboardView>; a request
  // with any other view argument finds no binding.
  @Provides
  static app.presenter2.SessionPresenter<app.landing.DashboardView> provideSessionPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.presenter2.SessionPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // Dagger matches on the full type DashboardPresenter<CarServicesView>, so the view argument
  // alone decides which injection sites receive this DashboardPresenterImpl.
  @Provides
  static app.home.DashboardPresenter<screen.CarServicesView> provideDashboardPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.home.DashboardPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // A field typed WalletPresenter<WalletMvpView> gets a new object from here, apart from the one
  // built for the WalletMvpPresenter key above.
  @Provides
  static app.wallet.presenter.WalletPresenter<app.wallet.presenter.WalletMvpView> provideWalletPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.wallet.presenter.WalletPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // The raw WithdrawalTermsPresenterImpl is converted unchecked to
  // WithdrawalTermsPresenter<WithdrawalView>; the class-level SuppressWarnings keeps that
  // conversion quiet.
  @Provides
  static app.withdrawal.WithdrawalTermsPresenter<withdrawalview.WithdrawalView> provideWithdrawalTermsPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.withdrawal.WithdrawalTermsPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // BasePresenterImpl is bound under three keys: MvpPresenter of Object, of MainView and of
  // ProfileView. Each is a distinct Dagger key, so they do not clash, and each request builds its
  // own instance.
  @Provides
  static presenter.MvpPresenter<Object> provideMvpPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new presenter.BasePresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // Same construction as the Object key above; only the MainView argument differs, and it decides
  // which injection sites match.
  @Provides
  static presenter.MvpPresenter<app.main.MainView> provideMainPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new presenter.BasePresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // Keyed as InsurancePresenter<Object>, so a field must name Object as its view type to receive
  // this InsurancePresenterImpl.
  @Provides
  @SuppressWarnings({"unchecked", "rawtypes"})
  static insurance.base.InsurancePresenter<Object> provideInsurancePresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new insurance.base.InsurancePresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // AppPresenter is both the key and the implementation, written with no type argument, so screens
  // inject the class itself.
  @Provides
  static app.presenter.AppPresenter provideAppPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.presenter.AppPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // Raw BillsPresenterImpl, offered under BillsPresenter<BillsView>; a second provider returning
  // this same type would be a duplicate binding.
  @Provides
  static app.bill.injection.BillsPresenter<app.bill.injection.BillsView> provideBillsPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.bill.injection.BillsPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // ContentPresenter is built raw and handed out as ContentMvpPresenter<TransactionView>, the key
  // an injection site must declare.
  @Provides
  static app.presenter.base.ContentMvpPresenter<app.payment.view.TransactionView> provideContentPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.presenter.base.ContentPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // PaymentPresenterImpl is keyed with Object as its view type, as the bill-service and insurance
  // presenters are.
  @Provides
  static app.bill.payment.PaymentPresenter<Object> providePaymentPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.bill.payment.PaymentPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // FilteredListPresenter is built raw and served under its contract interface, parameterised with
  // RecentPaymentView.
  @Provides
  static ui.filter.FilteredListPresenterContract<recentpayment.RecentPaymentView> provideFilteredListPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new ui.filter.FilteredListPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  /** SimplePresenter is written against the concrete AppDataManager. */
  @Provides
  static app.charity.fragment.SimplePresenter provideSimplePresenter(
      AppDataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    // AppModule binds AppDataManager as a singleton and returns that same object for DataManager,
    // so this presenter works on the data manager every other presenter gets.
    return new app.charity.fragment.SimplePresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // Raw LoadingPresenter under LoadingMvpPresenter<ShopCallback>; the view type is a callback
  // interface, not a screen view.
  @Provides
  static ui.loading.LoadingMvpPresenter<ui.callback.ShopCallback> provideLoadingPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new ui.loading.LoadingPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // OnBoardingPresenter serves three keys here: mvp.Presenter of Object, of InviteesView and of
  // EarnIncomeView. Each request builds a separate instance in the same way.
  @Provides
  static mvp.Presenter<Object> provideOnBoardingPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new mvp.OnBoardingPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // InviteeListPresenter is built raw and keyed with SendInvitationView as its view type.
  @Provides
  static app.invitees.presenter.InviteeListMvpPresenter<ir.mimelin.android.ui.income.tabs.invitees.view.SendInvitationView> provideInviteeListPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.invitees.presenter.InviteeListPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // Same construction as provideOnBoardingPresenter, under the InviteesView key.
  @Provides
  static mvp.Presenter<ir.mimelin.android.ui.income.tabs.invitees.view.InviteesView> provideContactsPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new mvp.OnBoardingPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // Same construction again, here for requests naming EarnIncomeView.
  @Provides
  static mvp.Presenter<common.EarnIncomeView> provideEarnIncomePresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new mvp.OnBoardingPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // The third BasePresenterImpl key, matched by fields typed MvpPresenter<ProfileView>.
  @Provides
  static presenter.MvpPresenter<app.main.ProfileView> provideProfileMainPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new presenter.BasePresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // PreRegisterPresenter is built raw under PreRegisterMvpPresenter<PreRegisterView>.
  @Provides
  static preregister.PreRegisterMvpPresenter<preregister.PreRegisterView> providePreRegisterPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new preregister.PreRegisterPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // referral2.ReferralPresenter; an unrelated referral.ReferralPresenter is bound further down
  // under another key, so both classes coexist in the graph.
  @Provides
  static referral2.ReferralMvpPresenter<referid.AuthReferIdView> provideAuthReferralPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new referral2.ReferralPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // The only provider here with a fourth argument. AppModule binds PreferenceHelper to the
  // singleton AppPreferenceHelper, so this is the same preferences object the data manager was
  // built with.
  @Provides
  static app.auth.phone.PhoneVerificationPresenter<app.ui.base.ContentView> providePhoneVerificationPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable,
      app.prefs.PreferenceHelper preferenceHelper) {
    return new app.auth.phone.PhoneVerificationPresenterImpl(dataManager, schedulerProvider, compositeDisposable, preferenceHelper);
  }

  // EnterPasswordPresenterImpl is built raw under EnterPasswordPresenter<EnterPasswordView>.
  @Provides
  static enterpasswordpresenter.EnterPasswordPresenter<enterpassword.EnterPasswordView> provideEnterPasswordPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new enterpasswordpresenter.EnterPasswordPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // LoginPresenterImpl is served with LoadingView as its view type.
  @Provides
  static app.auth.LoginPresenter<app.view.loading.LoadingView> provideLoginPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.auth.LoginPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // app.bill.inquiry.InquiryPresenter is a different key from the selnorel.InquiryPresenter bound
  // below, though both share the simple name.
  @Provides
  static app.bill.inquiry.InquiryPresenter<app.inquiry.view.InquiryView> provideInquiryPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.bill.inquiry.InquiryPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // FavoriteNumbersPresenter, keyed with the ItemsCallback interface as its view type.
  @Provides
  static favorites.FavoriteNumbersMvpPresenter<app.ui.list.ItemsCallback> provideFavoriteNumbersPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new favorites.FavoriteNumbersPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // ShowCasePresenterImpl is built raw and keyed with Object as its view type.
  @Provides
  static showcase.ShowCasePresenter<Object> provideShowCasePresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new showcase.ShowCasePresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // veltalix.SelnoRelPresenter is a different type from app.bills.inquiry.SelnoRelPresenter
  // further down, so the package in the injected field decides which binding applies.
  @Provides
  static veltalix.SelnoRelPresenter<veltalix.SelnoRelView> provideUtilityBillPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new veltalix.SelnoRelPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // The object is an OperatorPresenter served under selnorel.InquiryPresenter<InquiryView>, so
  // OperatorPresenter must implement that interface for this to compile.
  @Provides
  static selnorel.InquiryPresenter<selnorel.InquiryView> provideMobileBillPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new selnorel.OperatorPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // PhoneNumberPresenter is built raw and served as PhoneNumberMvpPresenter<BillsView>, the
  // BillsView from the app.bill.phone package.
  @Provides
  static app.bill.phone.PhoneNumberMvpPresenter<app.bill.phone.BillsView> provideLandlineBillPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.bill.phone.PhoneNumberPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // Here the concrete app.bills.inquiry.SelnoRelPresenter is the implementation behind its Mvp
  // interface.
  @Provides
  static app.bills.inquiry.SelnoRelMvpPresenter<app.bills.inquiry.SelnoRelMvpView> provideFinesBillPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.bills.inquiry.SelnoRelPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // AddCardPresenter under AddCardMvpPresenter<AddCardView>; the card list, IBAN and bank list
  // presenters follow.
  @Provides
  static cardpresenter.AddCardMvpPresenter<debitcard.AddCardView> provideAddCardPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new cardpresenter.AddCardPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // IbanPresenter is built raw and keyed with IbanView.
  @Provides
  static presenter.IbanMvpPresenter<ui.iban.IbanView> provideIbanPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new presenter.IbanPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // cardspresenter.BasePresenter is its own interface, apart from the BasePresenter class that
  // other presenters extend.
  @Provides
  static cardspresenter.BasePresenter<app.cards.DebitCardsView> provideDebitCardsPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new cardspresenter.DebitCardsPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // BankListPresenter under BankListMvpPresenter<BankListMvpView>.
  @Provides
  static app.bank.mvp.BankListMvpPresenter<app.bank.mvp.BankListMvpView> provideBankListPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.bank.mvp.BankListPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  // CarInsurancePresenterImpl takes its arguments as disposable, schedulers, data manager, the
  // reverse of every other constructor here. The key is the interface with no type argument
  // written.
  @Provides
  static nornelia.presenter.CarInsurancePresenter provideCarInsurancePresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new nornelia.presenter.CarInsurancePresenterImpl(compositeDisposable, schedulerProvider, dataManager);
  }
  // UserAccountPresenter declares V : TransactionView?, and the diamond infers TransactionView,
  // which meets that bound. Its onViewPrepared subscribes on the io scheduler it receives here.
  @Provides
  static mg.UserAccountMvpPresenter<app.payment.view.TransactionView> provideUserAccountPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new mg.UserAccountPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // Diamond form, inferring UserPhoneView for ProfileFullNamePresenter.
  @Provides
  static app.ui.profile.ProfileFullNameMvpPresenter<user.UserPhoneView> provideProfileFullNamePresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.ui.profile.ProfileFullNamePresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // referral.ReferralPresenter is served as IdentifierCodeMvpPresenter<ProfileView>.
  @Provides
  static referral.IdentifierCodeMvpPresenter<ui.profile.ProfileView> provideReferralPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new referral.ReferralPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // SetPasswordPresenter is served with ChangePasswordView inferred as its view type.
  @Provides
  static zf.SetPasswordMvpPresenter<app.phone.ChangePasswordView> provideSetPasswordPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new zf.SetPasswordPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // AirportSearchPresenter is both key and implementation; the diamond infers AirportSearchView.
  @Provides
  static ui.airport.AirportSearchPresenter<ui.airport.AirportSearchView> provideAirportSearchPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new ui.airport.AirportSearchPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // GuidePresenter takes app.markup.MarkupView, while AddUserIdPresenter below takes
  // app.markup2.MarkupView, a different type.
  @Provides
  static app.guide.GuideContract<app.markup.MarkupView> provideGuidePresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.guide.GuidePresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // AddUserIdPresenter, inferred with app.markup2.MarkupView.
  @Provides
  static og.AddUserIdMvpPresenter<app.markup2.MarkupView> provideAddUserIdPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new og.AddUserIdPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // The first of three IdentityVerificationPresenter classes, each from its own package and under
  // its own key.
  @Provides
  static identity.verification.IdentityVerificationMvpPresenter<ui.identity.IdentityVerificationView> provideIdentityVerificationPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new identity.verification.IdentityVerificationPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // verification.IdentityVerificationPresenter is served under the form interface, with
  // PhoneNumberListener as its type argument.
  @Provides
  static verification.IdentityVerificationFormMvpPresenter<phone.PhoneNumberListener> provideIdentityVerificationFormPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new verification.IdentityVerificationPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // app.identityverification.IdentityVerificationPresenter is keyed as
  // IdentityVerificationView<IdentityVerificationCallback>, the exact type a field must declare to
  // get it.
  @Provides
  static app.identityverification.IdentityVerificationView<app.identity.IdentityVerificationCallback> provideIdentityVerificationSubmitPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.identityverification.IdentityVerificationPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // VerificationCodePresenterImpl, inferred with VerifyIdentityInfoFragmentInfoView.
  @Provides
  static app.auth.code.VerificationCodePresenter<identityinfo.VerifyIdentityInfoFragmentInfoView> provideVerificationCodePresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.auth.code.VerificationCodePresenterImpl<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // FlightResultPresenter is the class itself used as the key, parameterised with
  // FlightResultView.
  @Provides
  static flightresult.FlightResultPresenter<flightresult.FlightResultView> provideFlightResultPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new flightresult.FlightResultPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // TravelPresenterImpl under TravelPresenter<TravelView>.
  @Provides
  static app.ui.mvp.TravelPresenter<app.ui.mvp.TravelView> provideTravelPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.ui.mvp.TravelPresenterImpl<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // TicketPresenterImpl under TicketPresenter<TicketView>.
  @Provides
  static tickets.TicketPresenter<tickets.TicketView> provideTicketPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new tickets.TicketPresenterImpl<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // app.transaction3.TransactionPresenter; an unrelated app.transaction2.TransactionPresenter
  // follows under a different interface.
  @Provides
  static app.transaction3.TransactionContract<app.transactions.TransactionsView> provideTransactionsListPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.transaction3.TransactionPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // app.transaction2.TransactionPresenter, keyed with ShortcutListener as its type argument.
  @Provides
  static app.transaction2.TransactionMvpPresenter<shortcuts.ShortcutListener> provideShortcutsPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.transaction2.TransactionPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // AppSettingPresenterImpl is inferred with TransactionView, the same view type
  // UserAccountPresenter uses.
  @Provides
  static settings.ui.AppSettingPresenter<app.payment.view.TransactionView> provideAppSettingPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new settings.ui.AppSettingPresenterImpl<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // RefundPresenterImpl is built raw, unlike the diamond-form constructions around it.
  @Provides
  static app.refund.RefundPresenter<app.refund.RefundView> provideRefundPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new app.refund.RefundPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  // The key is the nested PayWayContract.Presenter, parameterised with the same contract's View.
  @Provides
  static refundpayway.PayWayContract.Presenter<refundpayway.PayWayContract.View> providePayWayPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new refundpayway.PayWayPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }
  // TransferPresenter under TransferMvpPresenter<TransferView>.
  @Provides
  static transferpresenter.TransferMvpPresenter<transferview.TransferView> provideTransferPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new transferpresenter.TransferPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // MoneyTransferPresenter is inferred with MoneyTransferBaseView.
  @Provides
  static moneytransfer.MoneyTransferMvpPresenter<transfer.MoneyTransferBaseView> provideMoneyTransferPresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new moneytransfer.MoneyTransferPresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }

  // MoneyTransferFinalizePresenter is inferred with MoneyTransferView, a different view type from
  // the one above.
  @Provides
  static mvp.MoneyTransferFinalizeMvpPresenter<transfer.MoneyTransferView> provideMoneyTransferFinalizePresenter(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new mvp.MoneyTransferFinalizePresenter<>(dataManager, schedulerProvider, compositeDisposable);
  }
}
