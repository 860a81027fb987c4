/*
 * Sends an identity verification request to the server and reports the outcome to the attached
 * view. The view is shown a loading state first, then receives the response on success or null on
 * error; the subscription is held in the shared disposable container.
 */
package app.identityverification

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.identity.IdentityVerificationCallback
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.user.IdentityVerificationRequest
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

class IdentityVerificationPresenter<V : IdentityVerificationCallback>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), IdentityVerificationView<V> {

    override fun submitVerification(verificationRequest: IdentityVerificationRequest) {
        view?.showLoading()

        compositeDisposable.add(
            dataManager.updateVerification(verificationRequest.requestBody)
                .subscribeOn(schedulerProvider.singleScheduler())
                .subscribeWith(object : BaseApiObserver<IdentityVerificationResponse>(view) {
                    // The result may itself be null; it is forwarded unchanged.
                    override fun handleResult(result: IdentityVerificationResponse?) {
                        view?.hideProgress()
                        getView()?.onVerificationResult(result)
                    }

                    // The base observer's error handling runs first, then the view gets null, so a
                    // null result covers both a failed call and an empty success.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        getView()?.onVerificationResult(null)
                    }
                })
        )

    }
}
