/*
 * Loads the guide markup items for a MarkupView. It uses the Base instance's in-memory store when
 * that store has them. Otherwise it fetches them through the data manager on the io scheduler. A
 * successful response is shown on the view and written back to that store, so later loads skip the
 * network. reset reruns the load after the base reset.
 */
package app.guide

import app.data.DataManager
import app.flight.payment.BasePresenter
import markup.MarkupResponse
import app.markup.MarkupView
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base

class GuidePresenter<V : MarkupView>(dataManager: DataManager, schedulerProvider: SchedulerProvider, disposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, disposable), GuideContract<V> {

    fun loadGuides() {

        view?.showLoading()

        apply {
            val instance = Base.getInstance()
            if (instance.getMarkupItems("idGuide") != null) {
                view?.hideProgress()
                view?.setGuideMarkups(instance.getMarkupItems("idGuide")!!)
            } else {
                compositeDisposable.add(dataManager.getMarkupSync("idGuide")
                    .subscribeOn(schedulerProvider.io())
                    .subscribeWith(object : BaseApiObserver<MarkupResponse>(view) {
                        override fun handleResult(response: MarkupResponse?) {

                            getView()?.hideProgress()

                            // A failed call, an unsuccessful response or one without data only
                            // hides the progress indicator; nothing is shown or cached.
                            if (response != null && response.isSuccess && response.data != null) {

                                val data = response.data?.markups

                                getView()?.setGuideMarkups(data!!)

                                instance.updateMarkup("idGuide", data!!)
                            }
                        }
                    }))
            }
        }
    }

    override fun reset() {
        super.reset()

        // Runs after super.reset() so the reload starts from the base presenter's reset state.
        loadGuides()
    }
}
