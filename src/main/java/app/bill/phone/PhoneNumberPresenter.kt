/*
 * Each call runs one request on the scheduler provider's threads and adds it to the shared
 * composite disposable. Results are reported through getView(), which is read again when the
 * answer arrives rather than captured beforehand.
 */
package app.bill.phone

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import bill.BillResult
import bill.PhoneBillResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import phone.PhoneNumber

/**
 * Presenter behind the landline bill tab: offers saved landlines, and reports the unpaid bills of a
 * phone number.
 */
class PhoneNumberPresenter<V : BillsView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PhoneNumberMvpPresenter<V> {

    override fun showPhoneNumber(phoneNumber: String) {
        // Progress starts before the request; handleResult hides it whether or not any bills came
        // back.
        getView()?.showBillsLoading()
        compositeDisposable.add(
            dataManager.getPhoneBill(phoneNumber).compose(schedulerProvider.applySchedulers())
                .subscribeWith(object : BaseApiObserver<PhoneBillResponse>(getView()) {
                    override fun handleResult(result: PhoneBillResponse?) {
                        getView()?.hideProgress()
                        val bills = result?.data?.bills
                        // An absent or empty bill list shows a toast rather than an empty list.
                        if (!bills.isNullOrEmpty()) getView()?.showBills(bills)
                        else getView()?.showToastRes(R.string.operator_presenter_show_toast_res)
                    }
                })
        )
    }

    override fun reset() {
        // When not logged in, no request is made and no saved numbers are offered.
        if (!dataManager.isLoggedIn()) return
        compositeDisposable.add(
            dataManager.getBills().compose(schedulerProvider.applySchedulers())
                .subscribeWith(object : BaseApiObserver<BillResult>(getView()) {
                    override fun handleResult(result: BillResult?) {
                        // Only saved bills of type "phone" become numbers, each titled by its
                        // bill; a bill without a phone gives an empty number. For example, items
                        // of types phone, gas and phone give two numbers.
                        val saved = result?.data?.items.orEmpty().filter { it.type == "phone" }
                            .map { PhoneNumber(number = it.details?.phone?.number ?: "", alias = it.title) }
                        // Recent numbers and the user's own phone are not loaded here, so they are
                        // sent as an empty list and an empty string.
                        getView()?.showSavedAndRecent(ArrayList(saved), arrayListOf(), "")
                    }
                })
        )
    }
}
