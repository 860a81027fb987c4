/*
 * Presenter for phone login: it requests a one-time code for a number, then exchanges the number
 * and code for a session. Both requests run on the io scheduler, deliver results on the ui
 * scheduler and are kept in compositeDisposable. Request bodies are built as maps from request
 * objects.
 */
package app.auth.phone

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.prefs.PreferenceHelper
import app.ui.base.ContentView
import app.util.LoggedInMode
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import request.LoginRequest
import otp.OtpRequest
import otp.OtpResponse
import common.AuthResponse

/**
 * interacts with view and api services.
 */
class PhoneVerificationPresenterImpl<V : ContentView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    preferenceHelper: PreferenceHelper
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), PhoneVerificationPresenter<V> {

    override fun sendVerificationCode(
        phoneNumber: String
    ) {
        view?.showLoading()
        // The phone number is wrapped in an OtpRequest and sent as a map.
        compositeDisposable.add(
            dataManager.requestOtp(
                OtpRequest(phoneNumber).toMap()
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseApiObserver<OtpResponse>(view) {
                    // onCodeResent is called for any delivered result, without checking the
                    // OtpResponse content.
                    override fun handleResult(result: OtpResponse?) {
                        getMvpView()?.onCodeResent()
                    }
                })
        )
    }

    override fun verifyAndLogin(
        phoneNumber: String,
        verifyCode: String
    ) {
        val loginRequest = LoginRequest(phoneNumber = phoneNumber, verifyCode = verifyCode)
        view?.showLoading()
        compositeDisposable.add(
            dataManager.loginWithOtp(
                loginRequest.toMap()
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseApiObserver<AuthResponse>(view) {
                    override fun handleResult(result: AuthResponse?) {
                        view?.showToast(result?.info!!)
                        // The existing session is cleared before the new token, refresh token and
                        // user id are saved, so the saved login replaces whatever session was
                        // there.
                        dataManager.clearSession()
                        dataManager.saveSession(
                            LoggedInMode.LOGGED_IN_MODE_SERVER,
                            result?.login?.token!!,
                            result.login?.refreshToken!!,
                            result.login?.userId!!
                        )
                        // The phone number used to log in is stored alongside the session.
                        dataManager.setUserPhone(phoneNumber)
                        // The view is told last, after the session and phone number are stored, so
                        // it can rely on them.
                        getMvpView()?.onLoginSuccess()
                    }
                })
        )

    }

    override fun reset() {

    }
}
