/*
 * Drives password entry by sending login and password-reset requests and handing their answers to
 * the view. Both requests run on the io scheduler, and their answers come back on the ui
 * scheduler. Each call shows loading first, and each subscription joins the shared composite
 * disposable.
 */
package enterpasswordpresenter

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.LoggedInMode
import app.util.SchedulerProvider
import common.AuthResponse.LoginResponse
import enterpassword.EnterPasswordView
import io.reactivex.disposables.CompositeDisposable
import model.CartInfo
import request.LoginRequest

class EnterPasswordPresenterImpl<V : EnterPasswordView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), EnterPasswordPresenter<V> {

    override fun login(phone: String, password: String) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.login(LoginRequest(mobile_phone = phone, password_ = password).toMap())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseApiObserver<LoginResponse>(view) {
                    override fun handleResult(t: LoginResponse?) {
                        // The old session is cleared before the new token, refresh token and user
                        // id are saved. A response missing any of them throws at the !! here.
                        dataManager.clearSession()
                        dataManager.saveSession(LoggedInMode.LOGGED_IN_MODE_SERVER, t?.token!!, t.refreshToken!!, t.userId!!)
                        dataManager.setUserPhone(phone)
                        getMvpView()?.onAuthFinished()
                    }

                    override fun onError(t: Throwable) {
                        // After the base error handling runs, the password field is emptied so the
                        // user types the password again.
                        super.onError(t)
                        getMvpView()?.clearPasswordField()
                    }
                })
        )
    }

    override fun forgotPassword(phone: String) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.forgotPassword(phone)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseApiObserver<CartInfo>(view) {
                    override fun handleResult(t: CartInfo?) {
                        // Only an explicit success moves on to the next screen. A null or
                        // unsuccessful answer leaves the user here.
                        if (t?.isSuccess() == true) getMvpView()?.navigateToNextScreen(phone)
                    }
                })
        )
    }
}
