/*
 * Resets a password with a verification code, then logs the user in with the new password.
 * verifyOtp sends the change request and chains into login only when the returned cart info
 * reports success. login then stores the returned tokens, user id and phone as a server-mode
 * session. Both requests subscribe on the io scheduler, deliver on the ui scheduler and are added
 * to the shared composite disposable.
 */
package app.auth

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.LoggedInMode
import app.util.SchedulerProvider
import app.util.formatNumbers
import app.view.loading.LoadingView
import io.reactivex.disposables.CompositeDisposable
import request.LoginRequest
import common.AuthResponse.LoginResponse
import model.CartInfo

class LoginPresenterImpl<V : LoadingView>(dataManager: DataManager,
                                          schedulerProvider: SchedulerProvider,
                                          compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), LoginPresenter<V> {


    override fun verifyOtp( code:String, password:String, phone:String) {
        view?.showLoading()
        // Phone and code are passed through formatNumbers, while the password is sent unchanged.
        compositeDisposable.add(dataManager.changePasswordWithToken(
                phone.formatNumbers(),
                code.formatNumbers(),
                password)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseApiObserver<CartInfo>(view) {
                    override fun handleResult(cart: CartInfo?) {
                        if (cart != null) {
                            // A null or unsuccessful result ends the flow here without a login
                            // call.
                            if (cart.isSuccess()) {
                                // Passes the phone in the formatted form sent for
                                // verification.
                                login(phone.formatNumbers(), password)
                            }
                        }
                    }
                }))
    }


    fun login( phone:String, password:String) {
        view?.showLoading()


        compositeDisposable.add(dataManager.login( LoginRequest(
                mobile_phone =  phone,
                password_ =   password).toMap())
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribeWith(object : BaseApiObserver<LoginResponse>(view) {
                    override fun handleResult(result: LoginResponse?) {
                        dataManager.clearSession()
                        // The non-null assertions throw if the result or its token, refresh token
                        // or user id is null, so nothing is saved in that case, although
                        // clearSession has already run.
                        dataManager.saveSession( LoggedInMode.LOGGED_IN_MODE_SERVER, result?.token!!, result.refreshToken!! , result.userId!!)
                        // Stores the phone as passed in, without formatNumbers.
                        dataManager.setUserPhone(phone)
                        getMvpView()?.hideLoading()
                    }
                }))



    }

    override fun reset() {

    }


}
