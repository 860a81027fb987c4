package app.identityverification

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.identity.IdentityVerificationCallback
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import ga.a_2
import ir.mimelin.android.data.model.api.user.IdentityVerificationRequest
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

class IdentityVerificationPresenter<V : IdentityVerificationCallback>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: a_2
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), IdentityVerificationView<V> {

    override fun submitVerification(verificationRequest: IdentityVerificationRequest) {
        // Loading is shown before the request starts. The success path hides it through
        // hideProgress.
        view?.showLoading()

        compositeDisposable.a(
            dataManager.verifyIdentity(verificationRequest.requestBody)
                .g(schedulerProvider.singleScheduler())
                .q(object : BaseApiObserver<IdentityVerificationResponse>(view) {
                    override fun handleResult(result: IdentityVerificationResponse) {
                        view?.hideProgress()
                        view?.onVerificationResult(result)
                    }

                    override fun onError(t: Throwable) {
                        // The base error handling runs first. The view then still gets a result,
                        // with null marking failure, so it can leave its waiting state.
                        super.onError(t)
                        view?.onVerificationResult(null)
                    }
                })
        )

    }
}
