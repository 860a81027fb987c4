/*
 * Feeds the identity-verification screen. showVerificationInfo passes the stored user phone to the
 * view. loadIdentityPicGuide fetches the markup stored under the identityVerificationPicGuide key
 * on the io scheduler and hands its markups to the view. The fetch's subscription is added to
 * compositeDisposable.
 */
package verification

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import ir.mimelin.android.Base
import markup.MarkupResponse
import phone.PhoneNumberListener

class IdentityVerificationPresenter<V : PhoneNumberListener>(dataManager: DataManager,
				                                             schedulerProvider: SchedulerProvider,
				                                             compositeDisposable:
				                                             io.reactivex.disposables.CompositeDisposable) :
		BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
		IdentityVerificationFormMvpPresenter<V> {

	override fun showVerificationInfo() {
		view?.onPhoneNumberEntered(dataManager.getUserPhone())
	}

	override fun loadIdentityPicGuide() {
		view?.showLoading()
		val base = Base.getInstance()
		compositeDisposable.add(dataManager.getMarkupSync("identityVerificationPicGuide")
				                      .subscribeOn(schedulerProvider.io())
				                      .subscribeWith(object :
						                         BaseApiObserver<MarkupResponse>(view, false) {
					                      // Progress is hidden on every result. Markups are shown
					                      // only when isSuccess is true and data is non-null, so a
					                      // success with null data just hides the progress.
					                      override fun handleResult(result: MarkupResponse?) {
						                      view?.hideProgress()
						                      if (result?.isSuccess == true && result.data != null) {
							                      view?.showMarkups(result.data?.markups)
						                      }
					                      }

				                      })
		)
	}
}
