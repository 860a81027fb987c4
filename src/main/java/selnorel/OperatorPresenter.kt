/*
 * Loads "mobile"-type bill items and shows them to the view as phone number suggestions, and
 * inquires the bill for one operator and number. Each request first shows loading, then goes
 * through the SchedulerProvider transformer. Its subscription is kept in the shared
 * CompositeDisposable, and its result is handed to the attached view, which may be gone by then,
 * hence the null-safe calls. reset refreshes both lists and starts the suggestion load, but only
 * while logged in.
 */
package selnorel

import app.flight.payment.BasePresenter
import bill.BillResult
import bill.PhoneBillResponse
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import app.flight.model.Operator
import app.network.api.BaseApiObserver
import phone.PhoneNumber
import app.util.SchedulerProvider

class OperatorPresenter<V : InquiryView>(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), InquiryPresenter<V> {

    /**
     * Replaced in reset with the user's phone numbers, or with an empty list when getUser returns
     * null.
     */
    var operators = arrayListOf<PhoneNumber>()
    /**
     * Replaced in reset with the numbers from getUsedNumbers.
     */
    var selectedOperators = arrayListOf<PhoneNumber>()

    fun loadMobileOperators() {
        view?.showLoading()
        compositeDisposable.add(
                dataManager.getBills().compose(schedulerProvider.applySchedulers())
                        .subscribeWith(
                                object : BaseApiObserver<BillResult>(view) {
                                    override fun handleResult(result: BillResult?) {
                                        var phoneNumbers: ArrayList<PhoneNumber>? = null
                                        // Keeps only items whose type is exactly "mobile" and maps
                                        // each to a PhoneNumber, with the item title as alias and
                                        // an empty string when any part of details.phone.number is
                                        // missing. A null result, data or items leaves
                                        // phoneNumbers null, while no mobile items give an empty
                                        // list.
                                        result?.data?.items?.filter { it.type == "mobile" }?.let { cardInfos ->
                                            phoneNumbers = ArrayList(cardInfos.map { PhoneNumber(it.details?.phone?.number
                                                    ?: "", alias = it.title) })
                                        }
                                        // Either way the view receives a list, empty when nothing
                                        // matched. The elvis branch also runs when getView() is
                                        // null inside let, where it does nothing.
                                        phoneNumbers?.let { phoneNumberList ->
                                            getView()?.showSuggestions(ArrayList(phoneNumberList), arrayListOf(), "")
                                        } ?: getView()?.showSuggestions(arrayListOf(), arrayListOf(), "")
                                        view?.hideProgress()
                                    }

                                })
        )
    }

    /**
     * Requests the bill for the operator's value and the given number; progress is hidden before
     * the result is checked.
     */
    override fun inquireBill(operator: Operator, phoneNumber: String) {
        view?.showLoading()
        compositeDisposable.add(
                dataManager.getPhoneSelnoRel(operator.value, phoneNumber).compose(schedulerProvider.applySchedulers())
                        .subscribeWith(
                                object : BaseApiObserver<PhoneBillResponse>(view) {
                                    override fun handleResult(result: PhoneBillResponse?) {
                                        view?.hideProgress()
                                        // Bills are shown only when data is present and its bills
                                        // list is non-empty, which the non-null assertion below
                                        // relies on; otherwise a toast from a string resource is
                                        // shown.
                                        if (result?.data != null &&
                                                result.data?.bills != null &&
                                                result.data?.bills?.isNotEmpty() == true) {
                                            getView()?.showBills(result.data?.bills!!)
                                        } else {
                                            view?.showToastRes(2131951787)
                                        }
                                    }
                                })
        )
    }

    override fun reset() {
        // When logged out, reset does nothing: both lists keep their old contents and no load
        // starts.
        if (!dataManager.isLoggedIn()) {
            return
        }
        operators = dataManager.getUser()?.phoneNumbers ?: arrayListOf()
        selectedOperators = dataManager.getUsedNumbers().numbers
        loadMobileOperators()
    }

}
