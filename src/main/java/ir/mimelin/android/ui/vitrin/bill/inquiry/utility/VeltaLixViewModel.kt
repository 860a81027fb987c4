/*
 * Fetches the user's bill data through DataManager on the IO scheduler and publishes the cards
 * list into a state flow that starts as an empty list. The subscription is held by the injected
 * CompositeDisposable.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.utility

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api.BaseApiObserver
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import bill.BillResult
import cards.CardInfo
import app.util.SchedulerProvider

class VeltaLixViewModel(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {


    private val bills by lazy {
        MutableStateFlow<java.util.ArrayList<CardInfo>>(
            java.util.ArrayList()
        )
    }

    /**
     * This is the same mutable flow, so collectors see each replaced list and can also write to
     * it.
     */
    val _Bills_flow = bills


    fun fetchUserBills() {
        compositeDisposable.add(
            dataManager.getBills().subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<BillResult>(null) {
                    override fun handleResult(result: BillResult?) {

                        // A null result or null data publishes nothing. Null cards publishes an
                        // empty list, replacing any earlier list.
                        result?.data?.let {
                            val cards = it.cards ?: java.util.ArrayList()
                            // The value is set from a coroutine in viewModelScope rather than
                            // directly in the observer callback.
                            viewModelScope.launch {
                                bills.value = cards
                            }
                        }
                    }
                })
        )
    }
}
