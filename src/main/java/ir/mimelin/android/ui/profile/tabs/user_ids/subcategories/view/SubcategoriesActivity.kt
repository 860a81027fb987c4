/*
 * Lists the first ten invitees as text rows. The intent's filter and refer id become query fields,
 * and fetchLatestInvitees runs on the io scheduler. Its items then fill a ListView, and an error
 * is shown through showMessage. onDestroy clears the subscription.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.util.InviteFilterType
import app.util.SubcategoryType
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ir.mimelin.android.Base
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * The invitees of one filter ("SHOW_TYPE", an [InviteFilterType]) or of one refer id ("TYPE",
 * [SubcategoryType.REFER_ID] carrying the id), first page of user/latestInvitees.
 */
class SubcategoriesActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        setContentView(list)
        val filter = intent.getSerializableExtra("SHOW_TYPE") as? InviteFilterType
        val referId = (intent.getSerializableExtra("TYPE") as? SubcategoryType)?.myReferId?.getId()
        // Page 0 and size 10 are always sent. "type" and "event_type" are added only when their
        // extras are present.
        val query = linkedMapOf("page" to "0", "size" to "10")
        filter?.let { query["type"] = it.type }
        referId?.let { query["event_type"] = it }
        disposables.add(
            Base.getInstance().dataManager.fetchLatestInvitees(query)
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    val titles = response.data?.items.orEmpty().map { listOfNotNull(it.title, it.subtitle).joinToString(" ") }
                    // A row is the item's title and subtitle joined by a space, with nulls
                    // dropped. For example, title "A" with no subtitle gives "A". Null data or
                    // items give an empty list.
                    list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, titles)
                }, { showMessage(it.message ?: "", null) })
        )
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
