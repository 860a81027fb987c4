/*
 * Runs the phone entry screen's three server calls. Two of them check the number and differ only
 * in which view callback receives the answer. The third requests a one-time code and then opens
 * the code screen. Each call shows loading, subscribes on io, observes on the UI scheduler and is
 * added to the composite disposable given at construction.
 */
package preregister

import app.data.DataManager
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse
import otp.OtpRequest
import otp.OtpResponse

class PreRegisterPresenter<V : PreRegisterView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : app.flight.payment.BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PreRegisterMvpPresenter<V> {

    override fun submitPhone(phone: String) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.checkPreRegistrationNumber(phone)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseApiObserver<PreRegisterResponse>(view) {
                    // The answer is passed on as it is, null included, together with the phone
                    // that was checked.
                    override fun handleResult(t: PreRegisterResponse?) {
                        getMvpView()?.handlePreRegisterResponse(t, phone)
                    }
                })
        )
    }

    override fun resendCode(phone: String) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.checkPreRegistrationNumber(phone)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseApiObserver<PreRegisterResponse>(view) {
                    override fun handleResult(t: PreRegisterResponse?) {
                        getMvpView()?.onPreRegisterSubmitted(t, phone)
                    }
                })
        )
    }

    override fun proceedWithPhone(phone: String) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.requestOtp(OtpRequest(phone).toMap())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseApiObserver<OtpResponse>(view) {
                    // The response's success flag is not checked here; any result the observer
                    // passes on opens the code screen.
                    override fun handleResult(t: OtpResponse?) {
                        getMvpView()?.navigateToVerify(phone)
                    }
                })
        )
    }
}
