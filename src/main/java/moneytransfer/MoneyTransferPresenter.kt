/*
 * Drives money-transfer screens on top of BasePresenter. Each request goes through dataManager on
 * the io scheduler, and its subscription is kept in the shared CompositeDisposable. When a result
 * arrives, it is pushed to whatever view getView() returns at that moment. reset() refreshes the
 * screen by showing the stored debit cards after the base reset.
 */
package moneytransfer

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.AuthSession
import app.util.Logger
import app.util.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import mpl.MplTokenResponse
import payment.PaymentResponse
import payment.PaymentUrlResponse
import transfer.MoneyTransferBaseView
import transfer2.AvailableBanksResponse
import transfer2.MoneyTransferInitiateRequest
import transfer2.MoneyTransferResponse


class MoneyTransferPresenter<V : MoneyTransferBaseView>(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                                                        compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MoneyTransferMvpPresenter<V> {


    override fun saveDebitCard(debitCard: DebitCard) {
        dataManager.deleteCard(debitCard)
    }



    /**
     * Verifies the payment with the gateway token and the MPL token.
     */
    override fun startPaymentGateway(mUrlResponse: PaymentUrlResponse?, mMplTokenResponse: MplTokenResponse?) {
        Logger.logDebug("MoneyTransferPresenter , onVerifyPayment")

        getView()?.showLoading()

        // Both responses must carry a token; if either is null, !! throws before any request is
        // made.
        compositeDisposable.add(
                dataManager.validateParsianPayment(mUrlResponse?.data?.token!!, mMplTokenResponse?.data?.token!!)
                        .subscribeOn(schedulerProvider.io())
                        .subscribeWith(object : BaseApiObserver<PaymentResponse>(getView(), false, true) {
                            override fun handleResult(result: PaymentResponse?) {
                                // Only the first transaction is shown. A null list passes null,
                                // while an empty list makes get(0) throw.
                                getView()?.showTransactionDetails(result?.data?.transactions?.get(0))
                            }
                        })
        )

    }


    /**
     * A logged-out user gets no request and no loading indicator. The call fetches the available
     * banks, shows them only when the list is non-null, and hides progress either way.
     */
    override fun loadTransferHistory() {
        if (!dataManager.isServerLoggedIn()) {
            return
        }

        getView()?.showLoading()

        compositeDisposable.add(
                dataManager.getAvailableBanks()
                        .subscribeOn(schedulerProvider.io())
                        .subscribeWith(object : BaseApiObserver<AvailableBanksResponse>(getView(), false, true) {
                            override fun handleResult(result: AvailableBanksResponse?) {
                                if (result?.banks != null) {
                                    getView()?.showBanks(result.banks!!)
                                }
                                getView()?.hideProgress()
                            }
                        })
        )
    }

    override fun initiateMoneyTransfer(moneyTransferInitiateRequest: MoneyTransferInitiateRequest) {

        getView()?.showLoading()

        // With no session token, an empty string is sent. The request is serialized to JSON with
        // Gson and passed through AuthSession.encrypt, and only that string travels inside
        // RequestData.
        val token = AuthSession.getToken() ?: ""

        val requestJson: String = Gson().toJson(moneyTransferInitiateRequest, MoneyTransferInitiateRequest::class.java)
        val requestData = MoneyTransferInitiateRequest.RequestData(AuthSession.encrypt(requestJson))

        compositeDisposable.add(
                dataManager.submitTransaction(token, requestData)
                        .subscribeOn(schedulerProvider.io())
                        .subscribeWith(object : BaseApiObserver<MoneyTransferResponse>(getView(), false, true) {
                            override fun handleResult(result: MoneyTransferResponse?) {
                                // A null result leaves the loading indicator as it is; a non-null
                                // result must carry data, or !! throws.
                                if (result != null) {
                                    getView()?.showTransferResult(result.data!!)

                                    getView()?.hideProgress()
                                }
                            }

                        })
        )
    }

    override fun reset() {
        // The base reset runs first, and the stored cards are shown after it.
        super.reset()

        val debitCardList = dataManager.getAllCards()
        // The cast expects dataManager.getAllCards() to be an ArrayList. Any other list type throws
        // ClassCastException.
        getView()?.showDebitCards(debitCardList as ArrayList<DebitCard>)
    }

}
