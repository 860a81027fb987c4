/*
 * Looks up water, electricity and gas bills and help markups through the data manager, subscribing
 * each call on the io scheduler and keeping it in the shared composite disposable. Each bill
 * inquiry shows loading, hides progress when the result arrives, wraps each item in the matching
 * VeltaLixInquiryFragment.BillData subtype and passes the list to showBills. Water and electricity
 * inquiries show an invalid-input toast when the list is missing or empty, while the gas inquiry
 * shows nothing in that case. Markups load without showing loading and reach the view only on
 * success.
 */
package veltalix

import bills.BillInquiryResponse
import bills.ElectricityInquiryResponse
import bills.GasInquiryResponse
import app.data.DataManager
import app.flight.payment.BasePresenter
import markup.MarkupResponse
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.VeltaLixInquiryFragment

class SelnoRelPresenterImpl<V : SelnoRelView>
constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SelnoRelPresenter<V> {

    override fun inquireBill(billId: String) {
        getView()?.showLoading()
        compositeDisposable.add(
            dataManager.getWaterBill(billId)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<BillInquiryResponse>(getView()) {
                    override fun handleResult(result: BillInquiryResponse?) {
                        getView()?.hideProgress()
                        // The list is read once so that the when branch can test it with
                        // isNullOrEmpty, which also smart-casts it to non-null for map.
                        val list = result?.data?.list
                        when {
                            // A null response, null data and an empty list all fall through to the
                            // toast branch.
                            result?.data != null && !list.isNullOrEmpty() -> {
                                // Each water item becomes a WaterData entry, in the order the
                                // response lists them.
                                getView()?.showBills(list.map { VeltaLixInquiryFragment.BillData.WaterData(it) })
                            }
                            else -> {
                                getView()?.showToastRes(R.string.msg_invalid_input)
                            }
                        }
                    }
                })
        )
    }

    /**
     * No showLoading here: the observer is built with false as its second argument, yet
     * hideProgress still runs on every result.
     */
    override fun fetchMarkups(key: String) {
        compositeDisposable.add(
            dataManager.getMarkupSync(key)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<MarkupResponse>(getView(), false) {
                    override fun handleResult(result: MarkupResponse?) {
                        getView()?.hideProgress()
                        // Markups reach the view only when the response exists, reports success
                        // and carries data.
                        if (result != null && result.isSuccess() && result.data != null) {
                            getView()?.showHelpMarkups(result.data?.markups!!)
                        }
                    }
                })
        )
    }

    override fun inquireBillList(billId: String) {
        getView()?.showLoading()
        compositeDisposable.add(
            dataManager.getElectricityBill(billId)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<ElectricityInquiryResponse>(getView()) {
                    // Same flow as inquireBill, but against the electricity call, producing
                    // ElectricityData entries and the same toast on an empty or missing list.
                    override fun handleResult(result: ElectricityInquiryResponse?) {
                        getView()?.hideProgress()
                        val list = result?.data?.list
                        when {
                            result?.data != null && !list.isNullOrEmpty() -> {
                                getView()?.showBills(list.map { VeltaLixInquiryFragment.BillData.ElectricityData(it) })
                            }
                            else -> {
                                getView()?.showToastRes(R.string.msg_invalid_input)
                            }
                        }
                    }
                })
        )
    }

    override fun inquireBillWithType(billId: String, isGasBillId: Boolean) {
        // gas bills are looked up by bill id, the others by customer id
        val billInput = if (isGasBillId) "billId" else "customerId"
        getView()?.showLoading()
        // Both cases call getGasBill, and the flag only chooses the lookup type sent with the id.
        // For example, false sends the given value with the type customerId.
        compositeDisposable.add(
            dataManager.getGasBill(billId, billInput)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<GasInquiryResponse>(getView()) {
                    override fun handleResult(result: GasInquiryResponse?) {
                        getView()?.hideProgress()
                        // A null or empty list ends handling silently once progress is hidden, and
                        // unlike the other inquiries no toast appears.
                        result?.data?.list?.let { list ->
                            when {
                                result.data != null && list.isNotEmpty() -> {
                                    getView()?.showBills(list.map { VeltaLixInquiryFragment.BillData.GasData(it) })
                                }
                            }
                        }
                    }
                })
        )
    }

    /**
     * Only delegates to BasePresenter's onDetach, and the super<BasePresenter> qualifier names
     * that class as the implementation to call.
     */
    override fun onDetach() {
        super<BasePresenter>.onDetach()
    }
}
