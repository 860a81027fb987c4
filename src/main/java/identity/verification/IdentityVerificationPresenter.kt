/*
 * Implements the identity verification presenter on RxJava. Each call subscribes a data manager
 * request on the io scheduler and adds its disposable to the shared compositeDisposable, and a
 * BaseApiObserver subclass hands the result to the view. verifyIdentity passes any result, null
 * included, to showVerificationResult. loadAuthenticationGuide shows loading first and passes
 * markups on only for a successful response that has data.
 */
package identity.verification

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import ir.mimelin.android.Base
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import markup.MarkupResponse
import ui.identity.IdentityVerificationView

class IdentityVerificationPresenter<V : IdentityVerificationView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: io.reactivex.disposables.CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), IdentityVerificationMvpPresenter<V> {

    override fun verifyIdentity() {
        compositeDisposable.add(
            dataManager.getVerificationStatus()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<IdentityVerificationResponse>(view) {
                    // Progress is hidden before the result is shown; both view calls are
                    // null-safe, so nothing happens when no view is attached.
                    override fun handleResult(result: IdentityVerificationResponse?) {
                        view?.hideProgress()
                        getView()?.showVerificationResult(result)
                    }
                })
        )

    }

    override fun loadAuthenticationGuide() {
        view?.showLoading()
        with(Base.instance()) {
            compositeDisposable.add(
                dataManager.getMarkupSync("authenticationGuide")
                    .subscribeOn(schedulerProvider.io())
                    .subscribeWith(object : BaseApiObserver<MarkupResponse>(view, false) {
                        override fun handleResult(result: MarkupResponse?) {
                            view?.hideProgress()
                            // A failed response, or one without data, only hides the progress and
                            // leaves the view with nothing new.
                            if (result?.isSuccess == true && result.data != null) {
                                view?.showMarkups(result.data?.markups)
                            }
                        }
                    })
            )
        }
    }
}
