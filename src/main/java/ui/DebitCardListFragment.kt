/*
 * Shows the user's debit cards, limited to owned or not-owned cards by an argument flag. Loading
 * goes through the presenter, which calls back showLoading, showCards, onCardRemoved and
 * hideProgress. Tapping a row opens a bottom-sheet menu that can share, edit or delete the card.
 * Edit results come back through onActivityResult and are written into the adapter in place. A
 * requested scroll target is remembered until a loaded list contains that card.
 */
package ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import navigation.IntentBuilder
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import app.flight.model.ItemClickListener
import app.flight.model.RecyclerItemTouchListener
import app.ui.passenger.ActionItem
import app.debitcard.presenter.DebitCardPresenter
import app.ui.sheet.DialogBuilder
import app.ui.sheet.ItemBottomSheetBuilder
import app.util.Logger
import base.BaseFragment

class DebitCardListFragment : BaseFragment(), DebitCardListView {
    /**
     * Must be assigned before onViewCreated runs, or the lateinit access throws.
     */
    lateinit var mPresenter: DebitCardPresenter<DebitCardListView>
    private var adapter: DebitCardAdapter? = null
    /**
     * Stays false unless the arguments carry "owns_the_card". It chooses which cards the presenter
     * loads, which menu entries appear, and which added cards are accepted.
     */
    private var ownsTheCard = false
    /**
     * Pending scroll target: it is cleared only when the card is found, and showCards retries it
     * after each non-empty load.
     */
    private var scrollToCardId: String? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments.also { bundle ->
            bundle?.let {
                if (it.containsKey("owns_the_card")) {
                    this.ownsTheCard = it.getBoolean("owns_the_card")
                }

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_manage_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        Logger.logDebug("BaseFragment onDestroyView")
        // Pairs with attachView in onViewCreated, so the presenter holds this fragment only while
        // its view exists.
        mPresenter.detach()
        super.onDestroyView()
    }

    override fun setupViews(view: View) {

        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        swipeRefreshLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorAccent,
            R.color.colorPrimaryDark
        )
        // Pull-to-refresh asks for the same ownership-filtered list again, and showCards replaces
        // the rows with the result.
        swipeRefreshLayout.setOnRefreshListener {
            mPresenter.showOwnership(ownsTheCard)
        }

        requireView().findViewById<RecyclerView>(R.id.rv).addOnItemTouchListener(
            RecyclerItemTouchListener(this.activity, requireView().findViewById<RecyclerView>(R.id.rv), object :
                ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The safe calls guard only a null adapter. An out-of-range position still
                    // throws inside getCard.
                    adapter?.getCard(position)?.let {
                        showCardMenu(it, position)
                    }
                }

                override fun onItemLongClick(view: View, position: Int) {
                }
            }))

        layoutManager =
            LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv).setLayoutManager(layoutManager)
        // The adapter starts empty and is filled by showCards. The !! throws if there is no base
        // activity.
        adapter = DebitCardAdapter(mutableListOf(), getBaseActivity()!!)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter

        initPresenter()

        // Initial load of the cards for the current ownership flag.
        mPresenter.showOwnership(ownsTheCard)
    }

    override fun showLoading() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Posting defers the change to the view's message queue, so the spinner is set after the
        // current layout work.
        swipeRefreshLayout.post {
            swipeRefreshLayout.isRefreshing =
                true
        }
    }

    override fun showCards(cards: MutableList<DebitCard>) {
        // Clearing before adding replaces the rows rather than appending to them.
        adapter?.clearCards()
        adapter?.addCards(cards)
        if (cards.size == 0) {
            showEmptyState()
        } else {
            hideEmptyState()
            // The scroll is tried only when cards arrived. For example, a target id set while the
            // list was empty is scrolled to here once it loads.
            scrollToCardId?.also { scrollToCard(it) }
        }
    }

    override fun onCardRemoved(position: Int) {
        adapter?.removeCard(position)
        // Removing the last card leaves itemCount at 0, which brings back the empty state.
        if (adapter?.itemCount == 0) showEmptyState()
    }

    override fun hideProgress() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
            false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data?.extras != null) {
                if (requestCode == ADD_CARD_REQUEST_CODE) {
                    // Throws if the "param_object" extra is missing or is not a DebitCard.
                    val card = data.getSerializableExtra("param_object") as DebitCard
                    // A card added for the other ownership list is ignored, so this list stays
                    // filtered.
                    if (card.isOwnsTheCard == ownsTheCard) {
                        // The empty state is hidden before the first card is inserted into an
                        // empty list.
                        if (adapter?.itemCount == 0) hideEmptyState()
                        adapter?.insertCard(card)
                    }
                } else if (requestCode == EDIT_CARD_REQUEST_CODE) {
                    // -1 marks a missing "page" extra. Together with a null card, it makes the
                    // result skip the update.
                    val position = data.getIntExtra("page", -1)
                    val debitCard = data.getSerializableExtra("param_object") as DebitCard?
                    if (position != -1 && debitCard != null) {
                        adapter?.updateCard(debitCard, position)
                    }
                }
            } else {
                // An OK result without extras shows an error toast. Results that are not OK are
                // ignored.
                showToastRes(R.string.str_error_occurred)
            }
        }
    }

    /**
     * Menu ids depend on ownership: owned cards get 1 and 3, and others get 2 and 4. Every card
     * also gets 5 for edit and 6 for remove.
     */
    private fun showCardMenu(card: DebitCard, position: Int) {
        ItemBottomSheetBuilder(getBaseActivity()!!)
            .setOnItemClickListener(object : ItemBottomSheetBuilder.OnItemClickListener {
                override fun onItemClicked(itemId: Int) {
                    // Ids 1 and 2 only show an under-construction toast.
                    when (itemId) {
                        1 -> {
                            showToastRes(R.string.info_this_feature_is_under_construction)
                        }
                        2 -> {
                            showToastRes(R.string.info_this_feature_is_under_construction)
                        }
                        3 -> {
                            // A null share text shows a warning toast instead of sharing.
                            card.getShareText()?.also { text ->
                                this@DebitCardListFragment.shareText(text)
                            } ?: showToastRes(R.string.warning_this_card_can_not_share_onyy_once)
                        }
                        4 -> {
                            card.getShareText()?.also { text ->
                                this@DebitCardListFragment.shareText(text)
                            } ?: showToastRes(R.string.warning_this_card_can_not_share_onyy_once)
                        }

                        5 -> { // edit
                            // Sends the row position as "page" and the card as "param_object".
                            // onActivityResult reads the same keys to update that row.
                            startActivityForResult(IntentBuilder.createIntent(requireActivity(), AddCardActivity::class.java, arrayOf())
                                .putExtra("owns_the_card", ownsTheCard)
                                .putExtra(
                                    "page",
                                    position
                                ).putExtra("param_object", card)
                                .setAction(
                                    "action_edit"
                                ), EDIT_CARD_REQUEST_CODE
                            )
                        }
                        // Deleting needs confirmation first.
                        6 -> confirmDelete(card, position)
                    }
                }
            }).addModel(
                ActionItem(
                    icon = R.drawable.app_ic_bank_card,
                    title = if (ownsTheCard)
                        R.string.str_make_payment_with_this_card
                    else
                        R.string.str_manage_transfer,
                    id = if (ownsTheCard)
                        1
                    else
                        2
                )
            )
            .addModel(
                ActionItem(
                    icon = R.drawable.app_ic_share,
                    title = if (ownsTheCard) R.string.str_share_card_number else R.string.str_share_card_number_deposit,
                    id = if (ownsTheCard)
                        3
                    else
                        4
                )
            )
            .addModel(
                ActionItem(
                    icon = R.drawable.app_ic_settings,
                    title = R.string.str_edit,
                    id = 5
                )
            )
            .addModel(
                ActionItem(
                    R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.drawable.app_ic_remove,
                    R.string.str_remove,
                    6
                )
            ).show()
    }

    /**
     * Only the dialog's confirm callback asks the presenter to remove the card, passing along the
     * card and its row position.
     */
    private fun confirmDelete(debitCard: DebitCard, position: Int) {
        fun removeCard() {
            mPresenter.removeDebitCard(debitCard, position)
        }

        DialogBuilder(getBaseActivity()!!).setMessage(
            getString(
                R.string.remove_card_confirmation,
                debitCard.cardNumber
            )
        ).setPositiveButton(R.string.str_remove)
            .setConfirmCallback(object : DialogBuilder.ConfirmCallback {
                override fun onConfirm() {
                    removeCard()
                }
            }).show()
    }

    override fun showEmptyState() {
        requireView().findViewById<LinearLayout>(R.id.emptyState).visibility = View.VISIBLE
    }

    fun hideEmptyState() {
        requireView().findViewById<LinearLayout>(R.id.emptyState).visibility = View.GONE
    }

    /**
     * Scans the adapter's list in order, counting the index in pos. For example, with ids [a, b,
     * c] and id "c", pos reaches 2 and the list scrolls there. A null, empty or absent id, or an
     * empty list, leaves the id stored, and the final logged pos then equals the number of cards
     * scanned.
     */
    fun scrollToCard(id: String?) {
        Logger.logDebug("BaseFragment , scrollToCard $id")
        scrollToCardId = id
        var pos = 0
        adapter?.also { cardAdapter ->
            if (id != null && id != "" && cardAdapter.itemCount != 0) {
                for (card in cardAdapter.cards) {
                    if (id == card.id) {
                        layoutManager?.smoothScrollToPosition(requireView().findViewById<RecyclerView>(R.id.rv), null, pos)
                        scrollToCardId = null
                        break
                    }
                    pos += 1
                }
            }
        }

        Logger.logDebug("BaseFragment , scrollToCard pos = $pos")
    }

    fun initPresenter() {
    }

    companion object {
        /**
         * onActivityResult matches these request codes to tell an added card from an edited one.
         */
        const val ADD_CARD_REQUEST_CODE = 10354
        const val EDIT_CARD_REQUEST_CODE = 42156
    }
}
