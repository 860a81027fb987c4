/*
 * Drives the withdrawal terms screen from the user profile cached in DataManager. loadBalance and
 * loadTerms only read that cached profile, while loadUser fetches a fresh profile, stores it and
 * then reruns both so the view reflects the server. reset fetches the terms markup and fills the
 * amount field from the cached profile's account.
 */
package app.withdrawal

import result.PaymentResult

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import markup.MarkupResponse
import app.util.SchedulerProvider
import app.withdrawal.view.WithdrawalTermsView

class WithdrawalTermsPresenterImpl<V : WithdrawalTermsView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: io.reactivex.disposables.CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), WithdrawalTermsPresenter<V> {


    override fun loadTerms() {
        val profile = dataManager.getUser()
        // Without a cached user, an empty list is shown.
        view?.showIbans(profile?.cards() ?: ArrayList())
    }

    override fun loadBalance() {
        // the wallet credit is in rial; the screen takes toman
        view?.showBalance(((dataManager.getUser()?.wallet?.credit ?: 0) / 10).toInt())
    }

    /** The user from the server (saved, then its IBANs shown), so IBANs added meanwhile appear. */
    override fun loadUser() {
        compositeDisposable.add(
            dataManager.fetchUserInfo()
                .compose(schedulerProvider.applySchedulers())
                .subscribeWith(object : BaseApiObserver<PaymentResult>(view, false) {
                    override fun handleResult(t: PaymentResult?) {
                        // The cache is replaced first because loadBalance and loadTerms read it;
                        // if the result has no profile, the old cache is still redisplayed.
                        t?.userProfile?.let { dataManager.setUser(it) }
                        loadBalance()
                        loadTerms()
                    }
                })
        )
    }


    fun fetchWithdrawalTerms() {
        compositeDisposable.add(
            dataManager.getMarkupSync("withdrawalTerms")
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(
                    object : BaseApiObserver<MarkupResponse>(view, false) {
                        override fun handleResult(result: MarkupResponse?) {

                            // Progress is hidden on every result, but markups are shown only when
                            // the response succeeded and carries data.
                            this@WithdrawalTermsPresenterImpl.view?.hideProgress()
                            if (result != null && result.isSuccess && result.data() != null) {
                                this@WithdrawalTermsPresenterImpl.view?.showMarkups(result.data()?.markups()!!)
                            }
                        }
                    }
                )
        )
    }

    override fun reset() {
        super.reset()

        // Runs after the base reset so the markup request is added to the composite disposable the
        // presenter uses from then on.
        fetchWithdrawalTerms()

        val profile = dataManager.getUser()
        if (profile != null) {
            if (profile.isVerified()) {
                // A verified user gets the account limit divided by 10, e.g. 5000000 becomes
                // 500000; an unverified user gets the balance unchanged, and with no cached user
                // the amount is not set.
                view?.setAmount(profile.account().limit() / 10)
            } else {
                view?.setAmount(profile.account().balance())
            }
        }
    }






}
