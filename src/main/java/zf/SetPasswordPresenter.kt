/*
 * Drives the password screens of a view: it asks the data manager for an OTP code, changes or sets
 * the password, or shows the stored phone number, and reports back through the attached view.
 * Every request except setPassword checks connectivity first. Each request then shows loading,
 * subscribes on the io scheduler and adds the subscription to the shared composite disposable.
 * Each observer hides progress on any result and acts further only when the result reports
 * success.
 */
package zf

import android.os.Handler
import app.phone.ChangePasswordView
import app.data.DataManager
import model.CartInfo
import otp.OtpRequest
import otp.OtpResponse
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest

class SetPasswordPresenter<V : ChangePasswordView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), SetPasswordMvpPresenter<V> {

    override fun requestPasswordCode(phoneNumber: String) {

        // When offline, progress is hidden and nothing is requested or shown.
        if (!dataManager.isNetworkConnected()) {
            view?.hideProgress()
            return
        }
        view?.showLoading()
        compositeDisposable.add(dataManager
            .requestOtp(OtpRequest(phoneNumber).toBody())
            .subscribeOn(schedulerProvider.ioScheduler())
            .subscribeWith(object : BaseApiObserver<OtpResponse>(view) {
                override fun handleResult(result: OtpResponse?) {
                    view?.hideProgress()
                    // A null result or a false flag leaves the view with progress hidden and no
                    // message.
                    if (result?.success == true) {
                        view?.showMessage(result.info.orEmpty())
                        // The qualified form reads the presenter's view, not any view member of
                        // the observer.
                        this@SetPasswordPresenter.view?.showVerifyCode()
                    }
                }
            })
        )
    }

    override fun changePassword(currentPass: String, newPass: String) {

        // When offline, this path also says so, which the other methods do not.
        if (!dataManager.isNetworkConnected()) {
            view?.hideProgress()
            view?.showMessageRes(R.string.no_internet_connection)
            return
        }
        view?.showLoading()
        compositeDisposable.add(dataManager
            .changePassword(
                currentPass,
                newPass
            )
            .subscribeOn(schedulerProvider.ioScheduler())
            .subscribeWith(object : BaseApiObserver<CartInfo>(view) {
                override fun handleResult(result: CartInfo?) {
                    view?.hideProgress()
                    if (result?.isSuccess == true) {
                        val message = result.info
                                ?: Base.get().getString(R.string.password_chaged)
                        view?.showMessage(message)

                        // Finishing waits 2000 ms, so the message stays visible before the view
                        // closes.
                        Handler().postDelayed({
                            view?.finish()
                        }, 2000)
                    }
                }
            })
        )
    }

    override fun showUserInfo() {
        // When offline, the phone number is not passed to the view either.
        if (!dataManager.isNetworkConnected()) {
            this@SetPasswordPresenter.view?.hideProgress()
            return
        }
        // Hands the stored phone number to the view. No request is made.
        this@SetPasswordPresenter.view?.setPhoneNumber(dataManager.getUserPhone())
    }

    override fun setPassword(setPasswordRequest: SetPasswordRequest) {
        view?.showLoading()
        compositeDisposable.add(dataManager
            .setPasswordWithOtp(setPasswordRequest)
            .subscribeOn(schedulerProvider.ioScheduler())
            .subscribeWith(object : BaseApiObserver<OtpResponse>(view) {
                override fun handleResult(result: OtpResponse?) {
                    view?.hideProgress()
                    if (result?.success == true) {
                        view?.showMessage(result.info.orEmpty())
                        // On success, the view closes through its own delayed finish rather than
                        // through a Handler here.
                        this@SetPasswordPresenter.view?.finishAfterDelay()
                    }
                }
            })
        )
    }
}
