/*
 * Drives the favorite numbers list. It loads three number lists from the data manager into an
 * ItemsCallback view, deletes a favorite on the server and copies the result into the stored user,
 * and removes a locally kept used number. The position argument is passed back to the view so it
 * can update just that row.
 */
package favorites

import app.flight.payment.BasePresenter
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.ui.list.ItemsCallback
import app.network.api.BaseApiObserver
import user.FavoriteNumbersResponse
import phone.PhoneNumber
import app.util.SchedulerProvider

class FavoriteNumbersPresenter<V : ItemsCallback>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), FavoriteNumbersMvpPresenter<V> {

    /** notifies backend about favorite deletion */
    override fun deletePhoneNumber(userPhoneNumber: PhoneNumber, position: Int) {
        view?.showLoading()
        // Tracked in compositeDisposable so the call can be disposed together with the presenter's
        // other subscriptions.
        compositeDisposable.add(
            (dataManager.deleteFavoriteNumber(userPhoneNumber.id))
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<FavoriteNumbersResponse>(view) {
                    override fun handleResult(t: FavoriteNumbersResponse?) {
                        // Progress is hidden before the response is checked, so a null body or a
                        // false success still ends the loading state.
                        view?.hideProgress()
                        t?.let { response ->
                            if (response.success) {
                                view?.showMessage(Base.get().getString(R.string.favorite_number_delete))
                                // The server's returned list replaces the stored user's favorites,
                                // so the local copy matches the backend without another fetch.
                                val user = dataManager.getUser()
                                user?.let { me ->
                                    me.favoriteNumbers = response.data?.favoriteNumbers
                                }
                                dataManager.setUser(user)
                                getMvpView()?.onItemRemoved(position)
                            }

                        }
                    }
                })
        )
    }

    override fun removeFavorite(
        userPhoneNumber: PhoneNumber,
        position: Int
    ) {
        // Local only, with no network call. The row is reported as edited, not removed, and only
        // when the data manager reports that something was removed.
        if (dataManager.removeUsedNumber(userPhoneNumber))
            view?.onItemEdited(position)
    }

    fun showFavorites() {

        // Falls back to an empty list when there is no stored user or the user has no favorites.
        val sortedMyNumbers = dataManager.getUser()?.favoriteNumbers ?: ArrayList()
        val sortedIrancellNumbers = dataManager.getUsedNumbers().numbers
        val sortedRightelNumbers = dataManager.getUserPhone()

        view?.onItemsLoaded(sortedMyNumbers, sortedIrancellNumbers, sortedRightelNumbers)

    }

    /**
     * A reset simply reloads all three lists.
     */
    override fun reset() {
        showFavorites()
    }

}
