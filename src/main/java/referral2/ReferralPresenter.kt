/*
 * Requests an OTP for a phone number and refer ID, and moves the view to verification once the
 * server answers. The call runs on the io scheduler and is observed on the ui scheduler. Its
 * subscription is added to compositeDisposable, so that container holds it.
 */
package referral2

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import otp.OtpRequest
import otp.OtpResponse
import referid.AuthReferIdView

class ReferralPresenter<V : AuthReferIdView>(dataManager: DataManager,
				                             schedulerProvider: SchedulerProvider,
				                             compositeDisposable: io.reactivex.disposables.CompositeDisposable) :
		BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
		ReferralMvpPresenter<V> {

	override fun requestOtp(phone: String, referId: String) {
		view?.showLoading()
		compositeDisposable.add(dataManager
				                      .requestOtp(OtpRequest(phone, referId).toMap())
				                      .subscribeOn(schedulerProvider.io())
				                      .observeOn(schedulerProvider.ui())
				                      .subscribeWith(object : BaseApiObserver<OtpResponse>(view) {
					                      // Navigation happens on every result, including a null
					                      // one; info is shown first, and only when it is present.
					                      override fun handleResult(otpResponse: OtpResponse?) {
						                      getMvpView()?.hideProgress()
						                      otpResponse?.info?.let { getMvpView()?.showMessage(it) }
						                      getMvpView()?.navigateToVerify(phone)
					                      }
				                      }))
	}
}
