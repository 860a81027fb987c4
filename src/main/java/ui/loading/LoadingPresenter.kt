/*
 * Forwards the loading flag to DataManager. After a view is attached, it tells the view the shop
 * is loaded when either shop flag is already set.
 */
package ui.loading

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable as DisposableGroup
import ui.callback.ShopCallback

class LoadingPresenter<V : ShopCallback> constructor(dataManager: DataManager,
                                                     schedulerProvider: SchedulerProvider,
                                                     compositeDisposable: DisposableGroup)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    LoadingMvpPresenter<V> {

    override fun setLoading(isShow: Boolean) {
        dataManager.setLoading(isShow)
    }

    // Notifies the view when either shop flag is set.
    fun updateLoadingState() {
        if (dataManager.hasShopData() || dataManager.hasShopUpdate())
            view?.onShopLoaded()
    }

    /**
     * updateLoadingState runs after super.attachView, so a view attached after the shop data
     * already exists is told at once.
     */
    override fun attachView(view: V) {
        super.attachView(view)
        updateLoadingState()
    }

}
