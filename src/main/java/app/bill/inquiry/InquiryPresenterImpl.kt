/*
 * Presenter that fetches mobile internet packages for an inquiry request and hands their
 * categories to the attached view, keeping the subscription in the shared disposable container so
 * it can be disposed with the presenter.
 */
package app.bill.inquiry

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.inquiry.view.InquiryView
import app.network.api.BaseApiObserver
import app.bill.model.PackagesResponse
import app.request.InquiryRequest
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class InquiryPresenterImpl<V : InquiryView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), InquiryPresenter<V> {

    /**
     * Null operator and package type become empty strings; request.mobile and its number must be
     * non-null or the !! throws after showLoading has already run.
     */
    override fun requestInquiry(request: InquiryRequest) {
        view?.showLoading()

        val operator = request.operator ?: ""
        dataManager.getMobileInternetPackages(operator, request.packageType ?: "", request.mobile?.number!!)
            .observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseApiObserver<PackagesResponse>(view) {
                // A null response or null data only hides progress and shows nothing.
                override fun handleResult(packagesResponse: PackagesResponse?) {
                    view?.hideProgress()

                    packagesResponse?.data?.let { getMvpView()?.showCategories(it.categories) }
                }
            }).let { compositeDisposable.add(it) }
    }
}
