/*
 * Presenter for the refer-id screen with two server calls: it loads the help guide's markups, and
 * it sends a new refer id. Both calls subscribe on the io scheduler and are added to the composite
 * disposable given at construction.
 */
package og

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.markup2.MarkupView
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import markup.MarkupResponse
import model.CartInfo

class AddUserIdPresenter<V : MarkupView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), AddUserIdMvpPresenter<V> {

    override fun onViewPrepared() {
        compositeDisposable.add(
            dataManager.getMarkupSync(GUIDE_KEY)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<MarkupResponse>(view, false) {
                    override fun handleResult(response: MarkupResponse?) {
                        // If the response, its data or its markup list is null, the guide is left
                        // unchanged.
                        response?.data?.markups?.let { getView()?.setGuideMarkups(it) }
                    }
                })
        )
    }

    override fun addUserId(id: String) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.updateReferId(id)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CartInfo>(view) {
                    // The response body is never read. Any result counts as the id being saved, so
                    // the progress is hidden and the view gets back the id that was sent.
                    override fun handleResult(response: CartInfo?) {
                        getView()?.hideProgress()
                        getView()?.showMarkupDetail(id)
                    }
                })
        )
    }

    companion object {
        private const val GUIDE_KEY = "idGuide"
    }
}
