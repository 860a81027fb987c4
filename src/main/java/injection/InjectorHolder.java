/*
 * Lists one members-injection method per screen class, plus injectBase for the application; Dagger
 * writes their bodies because AppComponent extends this interface. Injectors.inject finds a method
 * by reflection with getMethod, which matches the parameter type exactly. So it tries the
 * instance's runtime class first, then each superclass in turn, and runs only the first method it
 * finds. If neither a screen's class nor any of its superclasses has a method here,
 * Injectors.inject returns false and leaves the screen untouched.
 */
package injection;

import ir.mimelin.android.Base;

/**
 * Members injection into the classes that have @Inject fields. Each inject method fills the
 * fields of the given class and of its superclasses. injection.Injectors picks the method for an
 * instance by its runtime class, so a screen without a method of its own gets its nearest
 * superclass's (for example BaseActivity's).
 */
public interface InjectorHolder {
  /**
   * Its own name keeps it out of the reflective lookup, which searches only methods named inject.
   */
  void injectBase(Base base);

  /**
   * Fragments resolve the same way as activities: only the target's runtime class and its
   * superclasses are compared.
   */
  void inject(app.bill.service.BillServiceFragment target);

  void inject(ir.mimelin.android.ui.landing.view.LandingActivity target);

  void inject(ir.mimelin.android.ui.onboarding.OnBoardingActivity target);

  void inject(ir.mimelin.android.ui.auth.self.view.AuthActivity target);

  void inject(ir.mimelin.android.ui.venesh.view.CarServicesActivity target);

  void inject(ir.mimelin.android.ui.wallet.wallet.view.WalletActivity target);

  void inject(ir.mimelin.android.ui.wallet.withdrawal.view.WithdrawalActivity target);

  void inject(ir.mimelin.android.ui.main.view.MainActivity target);

  void inject(ir.mimelin.android.ui.vitrin.bill.BillActivity target);

  void inject(ir.mimelin.android.ui.vitrin.bill.inquiry.phone.BillPhoneActivity target);

  void inject(ir.mimelin.android.ui.vitrin.bill.inquiry.utility.VeltaLixActivity target);

  /**
   * Also matches any subclass of BaseCharityActivity for which no nearer class has a method here.
   */
  void inject(ir.mimelin.android.ui.vitrin.charities.baseActivity.BaseCharityActivity target);

  void inject(ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity target);

  /**
   * PhoneNumberFragment and DirectChargeFragment sit outside the ir.mimelin.android packages, but
   * the lookup compares only Class objects, so the package makes no difference.
   */
  void inject(phonenumber.PhoneNumberFragment target);

  void inject(directcharge.DirectChargeFragment target);

  void inject(ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity target);

  void inject(ir.mimelin.android.ui.vitrin.charities.profitDonation.ProfitDonationFragment target);
  void inject(ir.mimelin.android.ui.vitrin.charities.charityStore.CharityStoreFragment target);

  void inject(ir.mimelin.android.ui.vitrin.cards.CardsListActivity target);

  void inject(ir.mimelin.android.ui.vitrin.flight.refund.RefundActivity target);
  void inject(ir.mimelin.android.ui.vitrin.flight.cities.select_city.CitiesListActivity target);

  void inject(ir.mimelin.android.ui.vitrin.myItems.recentPayment.view.RecentPaymentActivity target);

  /**
   * The search stops at the first match, so Injectors does not also run this method for an
   * activity that has its own method above. That activity's own method has to fill BaseActivity's
   * fields itself.
   */
  void inject(ir.mimelin.android.ui.base.view.BaseActivity target);

  void inject(ir.mimelin.android.ui.auth.pre_register.view.PreRegisterFragment target);

  void inject(ir.mimelin.android.ui.auth.refer_id.view.AuthReferIdFragment target);

  void inject(ir.mimelin.android.ui.auth.verify.view.VerifyFragment target);

  void inject(ir.mimelin.android.ui.auth.enter_password.view.EnterPasswordFragment target);

  void inject(ir.mimelin.android.ui.auth.password.reset.view.ResetPassFragment target);

  void inject(showcase.ShowCaseFragment target);

  void inject(ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.VeltaLixInquiryFragment target);

  /**
   * This SelnoRelFragment and the one in app.bills.inquiry share a simple name but are distinct
   * types, so the overloads do not clash and getMethod tells them apart by Class.
   */
  void inject(selnorel.SelnoRelFragment target);

  void inject(app.bill.phone.PhoneBillFragment target);

  void inject(ir.mimelin.android.ui.vitrin.bill.inquiry.fines.BillFinesActivity target);

  void inject(app.bills.inquiry.SelnoRelFragment target);

  void inject(ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity target);

  void inject(ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity target);

  void inject(app.cards.DebitCardsFragment target);

  void inject(app.bank.mvp.SourceBankFragment target);

  void inject(ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity target);
  void inject(ir.mimelin.android.ui.profile.tabs.others.user_account.view.UserAccountActivity target);

  void inject(ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity target);

  void inject(ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeActivity target);

  void inject(ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordActivity target);

  void inject(ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity target);

  void inject(app.markup.MyIdsFragment target);

  void inject(ir.mimelin.android.ui.income.self.view.IncomeFragment target);

  void inject(ir.mimelin.android.ui.income.tabs.earn_income.self.view.EarnIncomeFragment target);

  void inject(ir.mimelin.android.ui.income.tabs.invitees.view.SendInvitationFragment target);

  void inject(ir.mimelin.android.ui.income.tabs.invitees.view.ContactActivity target);

  void inject(ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity target);

  void inject(ir.mimelin.android.ui.profile.sections.identityVerification.verificationStatus.view.VerificationStatusFragment target);

  void inject(ir.mimelin.android.ui.profile.sections.identityVerification.verificationForm.view.IdentityVerificationFormFragment target);

  void inject(ir.mimelin.android.ui.profile.sections.identityVerification.verifyIdentityInfo.view.VerifyIdentityInfoFragment target);

  void inject(flight.search.FlightSearchFragment target);

  void inject(ir.mimelin.android.ui.vitrin.flight.result.FlightResultFragment target);

  void inject(ir.mimelin.android.ui.vitrin.flight.passengers.PassengersInformationFragment target);

  void inject(ir.mimelin.android.ui.vitrin.flight.myTickets.MyTicketFragment target);

  void inject(ir.mimelin.android.ui.transactions.view.TransactionsFragment target);

  void inject(ir.mimelin.android.ui.main.sections.profile.appSetting.AppSettingActivity target);

  void inject(ir.mimelin.android.ui.vitrin.flight.refund.list_of_person.ListOfPersonFragment target);

  void inject(ir.mimelin.android.ui.vitrin.flight.refund.pay_way.PayWayFragment target);

  void inject(ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity target);

  void inject(ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view.MoneyTransferInitiateFragment target);

  void inject(ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferFinalize.view.MoneyTransferFinalizeFragment target);
}
