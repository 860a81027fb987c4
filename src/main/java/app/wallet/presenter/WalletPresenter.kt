/*
 * Loads the logged-in user's wallet data, the profile and transaction lists, through DataManager
 * and passes the results to the view. Each load returns at once when no user is logged in.
 * Otherwise it subscribes a BaseApiObserver and adds the subscription to the shared
 * CompositeDisposable, so all of them can be disposed together. Profile results are saved into
 * DataManager before they are shown. reset starts both loads, and neither waits for the other.
 */
package app.wallet.presenter

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import payment.PaymentResponse
import result.PaymentResult

class WalletPresenter<V : WalletMvpView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    WalletMvpPresenter<V> {

    /**
     * Requests page 0 with an empty filter map, that is, unfiltered transactions.
     */
    fun loadTransactions() {
        if (!dataManager.isLoggedIn())
            return

        compositeDisposable.add(
            dataManager.getTransactions(HashMap(), 0)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<PaymentResponse>(view) {
                    override fun onStart() {
                        super.onStart()
                        if (!isViewAttached())
                            return
                    }

                    override fun handleResult(result: PaymentResponse?) {
                        if (!isViewAttached())
                            return
                        // A failed, null or empty response leaves the view unchanged, so a list
                        // already on screen stays.
                        if (result != null && result.success && (result.data?.transactions?.size ?: 0) > 0) {
                            // The size check above means the list is non-null whenever this line
                            // runs.
                            this@WalletPresenter.view?.showTransactions(result.data?.transactions!!)
                        }
                    }


                    override fun onError(t: Throwable) {
                        super.onError(t)

                        if (!isViewAttached())
                            return

                    }
                })
        )
    }

    /** The user and balance, as the wallet screen asks for them. */
    fun fetchUser() = loadUserProfile()

    /** One page of the user's transactions of one type (`GET transaction`, filtered and paged). */
    fun loadTransactions(page: Int, type: String) {
        if (!dataManager.isLoggedIn())
            return

        // The filter map holds a single entry, the requested type mapped to true, and page picks
        // the page.
        compositeDisposable.add(
            dataManager.getTransactions(mapOf(type to true), page)
                .compose(schedulerProvider.applySchedulers())
                .subscribeWith(object : BaseApiObserver<PaymentResponse>(view) {
                    override fun handleResult(result: PaymentResponse?) {
                        if (!isViewAttached())
                            return
                        // Progress is hidden before the list is shown. A null result or missing
                        // data shows an empty list rather than leaving the old one.
                        this@WalletPresenter.view?.hideProgress()
                        this@WalletPresenter.view?.showTransactions(result?.data?.transactions ?: ArrayList())
                    }
                })
        )
    }

    fun loadUserProfile() {
        if (!dataManager.isLoggedIn())
            return

        compositeDisposable.add(
            dataManager.fetchUserInfo()
                .compose(schedulerProvider.applySchedulers())
                .subscribeWith(object : BaseApiObserver<PaymentResult>(view, false, false) {
                    override fun handleResult(result: PaymentResult?) {
                        if (result != null && result.success) {
                            // The profile is stored in DataManager first, so the phone read next
                            // comes from the same store.
                            result.userProfile?.let { userInfo ->
                                dataManager.setUser(userInfo)
                                this@WalletPresenter.view?.showUserInfo(userInfo, dataManager.getUserPhone())
                            }
                        }
                    }
                })
        )
    }

    /**
     * Refreshes the profile and the first unfiltered page of transactions, as two independent
     * requests.
     */
    override fun reset() {
        loadUserProfile()
        loadTransactions()
    }
}
