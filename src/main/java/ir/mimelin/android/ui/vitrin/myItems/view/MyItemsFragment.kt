/*
 * Each tab reads its kind from the arguments set by newInstance. The view is a MyItemsCardView
 * made in code. Once it exists, refreshItems fetches the transactions with every filter of that
 * kind turned on and turns each one into a RecentTransactionItem row. Subscriptions are kept in
 * compositeDisposable; they are cleared and cardView is set to null when the view goes, so a late
 * answer cannot reach a destroyed view.
 */
package ir.mimelin.android.ui.vitrin.myItems.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ir.mimelin.android.Base
import ir.mimelin.android.widget.MyItemsCardView

/**
 * A tab listing the user's transactions of one [MyItemsCardView.MyItem] kind (charges, bills,
 * card transfers ...), read from `GET transaction` with the item's filters.
 */
class MyItemsFragment : Fragment() {

    private val compositeDisposable = CompositeDisposable()
    private var cardView: MyItemsCardView? = null

    /**
     * A missing argument, or one that is not a MyItem, falls back to MY_CHARGES.
     */
    private val myItem: MyItemsCardView.MyItem
        get() = arguments?.getSerializable(ARG_MY_ITEM) as? MyItemsCardView.MyItem
            ?: MyItemsCardView.MyItem.MY_CHARGES

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = MyItemsCardView(inflater.context)
        view.myItem = myItem
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        cardView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshItems()
    }

    /** Reloads the list; does nothing before the view exists or while logged out. */
    fun refreshItems() {
        val view = cardView ?: return
        val dataManager = Base.getInstance().dataManager
        if (!dataManager.isLoggedIn()) return
        // Each of the kind's filter names maps to true, so filters [a, b] become {a=true, b=true}.
        // The call runs on the io scheduler and its result comes back on the main thread. A
        // missing data or transaction list shows an empty list. An error shows its localised
        // message, or its toString when there is none.
        compositeDisposable.add(
            dataManager.getTransactions(myItem.getFilterList().associateWith { true }, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.setDataList(response.data?.transactions.orEmpty().map { MyItemsCardView.Item.RecentTransactionItem(it) })
                }, { error ->
                    Toast.makeText(view.context, error.localizedMessage ?: error.toString(), Toast.LENGTH_SHORT).show()
                })
        )
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable, so refreshItems can subscribe again
        // once a new view is created.
        compositeDisposable.clear()
        cardView = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_MY_ITEM = "my_item"

        fun newInstance(myItem: MyItemsCardView.MyItem): MyItemsFragment =
            MyItemsFragment().apply { arguments = bundleOf(ARG_MY_ITEM to myItem) }
    }
}
