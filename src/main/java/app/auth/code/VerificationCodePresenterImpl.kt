/*
 * Presenter that sends verification-code requests through DataManager on the io scheduler and
 * reports the results to an InfoView. Each call shows loading first and registers its subscription
 * in compositeDisposable, so clearing that container cancels pending requests.
 */
package app.auth.code

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.ui.info.InfoView
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import model.CartInfo

/**
 * interacts with view and api services.
 */
class VerificationCodePresenterImpl<V : InfoView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), VerificationCodePresenter<V> {

    override fun resendCode() {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.resendVerificationSms()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CartInfo>(view) {
                    override fun handleResult(result: CartInfo?) {
                        // A resend result closes the view without inspecting the returned
                        // CartInfo.
                        getView()?.dismiss()
                    }
                })
        )
    }

    override fun verifyCode(code: String) {
        view?.showLoading()
        view?.showCardSelection()
        compositeDisposable.add(
            dataManager.submitVerificationCode(code)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CartInfo>(view) {
                    override fun handleResult(result: CartInfo?) {
                        view?.hideProgress()
                        // Info is shown only when the server flags success. A failed or null
                        // result leaves the view as it is after hideProgress.
                        if (result?.isSuccess == true)
                            getView()?.showInfo(
                               result.info
                            )
                    }
                })
        )
    }
}
