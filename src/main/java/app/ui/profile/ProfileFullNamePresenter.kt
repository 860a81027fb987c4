/*
 * Saves the user's full name on the server and, on success, shows a message, updates the cached
 * user and closes the screen two seconds later. reset shows the stored user and phone on the view.
 * The view is cast to TransactionView or UserPhoneView for each action, so any action the view
 * does not support is skipped.
 */
package app.ui.profile

import android.os.Handler
import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.payment.view.TransactionView
import app.util.SchedulerProvider
import ir.mimelin.android.Base
import ir.mimelin.android.R
import model.CartInfo
import user.UserPhoneView

class ProfileFullNamePresenter<V : UserPhoneView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposable: io.reactivex.disposables.CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable),
    ProfileFullNameMvpPresenter<V> {

    override fun saveFullName(fullname: String) {
        // A logged-out user gets no request, and only the progress indicators are hidden.
        if (!dataManager.isLoggedIn()) {
            (view as? TransactionView)?.hideProgress()
            hideProgress()
            return
        }

        (view as? TransactionView)?.showLoading()
        // The request body is a map with a single "name" key.
        dataManager.updateUserInfo(HashMap<String, String>().apply { put("name", fullname) })
            .subscribeOn(schedulerProvider.io())
            .apply {
                // The subscription is added to compositeDisposable, so disposing it cancels a
                // pending save.
                compositeDisposable.add(
                    subscribeWith(object : BaseApiObserver<CartInfo>(view as? UserPhoneView) {
                        override fun handleResult(result: CartInfo?) {
                            (view as? TransactionView)?.hideProgress()
                            // A failed or null result only hides the progress indicator, and the
                            // screen stays open.
                            if (result?.isSuccess == true) {
                                (view as? UserPhoneView)?.showMessage(
                                    result.info ?: Base.getInstance()
                                        .getString(R.string.successfully_saved)
                                )
                                // The cached user is updated so later reads see the new name. If
                                // no user is cached, setUser receives null.
                                val userProfile = dataManager.getUser()
                                userProfile?.name = fullname
                                dataManager.setUser(userProfile)

                                // Close the screen shortly after the success message is shown
                                Handler().postDelayed(
                                    {
                                        (view as? TransactionView)?.finish()
                                    },
                                    2000
                                )
                            }
                        }

                    })
                )
            }
    }

    override fun reset() {
        super.reset()
        // The cached user, which may be null, is passed to the view together with the stored
        // phone.
        dataManager.getUser().apply {
            (view as? UserPhoneView)?.showUserPhone(this, dataManager.getUserPhone())
        }
    }
}
