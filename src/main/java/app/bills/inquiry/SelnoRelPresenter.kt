package app.bills.inquiry

import ir.mimelin.android.R
import app.data.DataManager
import bill.BillResult
import app.data.model.api.bill.responses.SavedBill
import bills.TicketBillResponse
import markup.MarkupResponse
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider

class SelnoRelPresenter<V : SelnoRelMvpView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: io.reactivex.disposables.CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    SelnoRelMvpPresenter<V> {

    /**
     * Loads the "selnoRelFinesGuide" config. Markups are shown only when the result is a
     * success with data, and that data must then carry non-null markups.
     */
    private fun fetchFinesGuide() {
        // Unlike the other requests, this one shows no loading indicator before it starts, but its
        // handler still calls hideProgress.
        val request = dataManager.getMarkupSync("selnoRelFinesGuide")
            .subscribeOn(schedulerProvider.io())

        compositeDisposable.add(request.subscribeWith(
            object : BaseApiObserver<MarkupResponse>(view, false) {

                override fun handleResult(result: MarkupResponse?) {
                    this@SelnoRelPresenter.view?.hideProgress()
                    // A null result, a failed result or one without data is dropped silently, with
                    // no toast.
                    if (result != null && result.isSuccess && result.data != null) {
                        this@SelnoRelPresenter.view?.setGuideMarkups(result.data?.markups!!)
                    }
                }

            }))
    }

    override fun scanBarcode(barcode: String) {
        // The loading indicator is shown before the request is built, and hideProgress in the
        // handler closes it.
        view?.showLoading()
        val request = dataManager.getTicketBill(barcode)
            .subscribeOn(schedulerProvider.io())

        compositeDisposable.add(request.subscribeWith(
            object : BaseApiObserver<TicketBillResponse>(view) {

                override fun handleResult(result: TicketBillResponse?) {
                    this@SelnoRelPresenter.view?.hideProgress()
                    // Tickets must be present and hold at least one entry; a null result, missing
                    // info or an empty ticket list all end in the barcode_not_found toast instead.
                    if (result?.data != null && result.data?.info != null && result.data?.info?.tickets != null && !result.data?.info?.tickets.isNullOrEmpty()) {
                        this@SelnoRelPresenter.view?.showBillTickets(result.data?.info!!)
                    } else this@SelnoRelPresenter.view?.showToastRes(R.string.barcode_not_found)
                }
            }))
    }

    override fun loadSavedBills() {
        view?.showLoading()
        val request = dataManager.getBills()
            .subscribeOn(schedulerProvider.io())

        compositeDisposable.add(request.subscribeWith(object : BaseApiObserver<BillResult>(view) {
                override fun handleResult(result: BillResult?) {
                    this@SelnoRelPresenter.view?.hideProgress()
                    // If the list is null or empty, only the progress is hidden; neither
                    // saved-bill view method runs.
                    if (result?.data != null && result.data?.savedBills != null && result.data?.savedBills!!.isNotEmpty()) {
                        this@SelnoRelPresenter.view?.showSavedBills(result.data!!.savedBills)

                        // Recent bills come from dataManager directly, not from the response, and
                        // are read only after the saved list has been shown.
                        val cardPayments = dataManager.getRecentlyUsedBill().items

                        // The full saved list went to showSavedBills above, while this call
                        // receives only its "ticket" entries together with the recent items.
                        this@SelnoRelPresenter.view?.showSavedAndRecentBills(
                            result.data!!.savedBills?.filter { it.type == "ticket" } as ArrayList<SavedBill>,
                            cardPayments
                        )
                    }
                }
            }))
    }

    override fun reset() {
        super.reset()
        // The guide config is reloaded after every reset, never before the base reset.
        fetchFinesGuide()
    }
}
