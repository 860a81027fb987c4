/*
 * Shows the user's bank cards and sheba (IBAN) entries in one vertical list, split into owned
 * cards, destination cards and shebas, with a horizontal row of filter chips above it. The
 * presenter pushes data in through showDebitCards and showIbans. The fragment keeps every data row
 * in `rows` and gives CardsAdapter only the types the selected filter allows. CardsAdapter adds a
 * header row for each type that has rows and sorts by view type so each header sits above its
 * rows. Each row's menu can share, edit (in another activity, reloaded in onActivityResult) or
 * delete through the presenter, and empty results switch on an empty-state message.
 */
package app.cards

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.passenger.ActionItem
import model.CardData
import cardfilters.FilterAdapter
import cardspresenter.BasePresenter
import app.ui.binding.DebitCardsBinding
import app.ui.sheet.DialogBuilder
import app.ui.sheet.ItemBottomSheetBuilder
import app.util.FontUtils
import app.util.hide
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity
import ir.mimelin.android.widget.DebitCardView
import ir.mimelin.android.widget.FilterCardView
import ir.mimelin.android.widget.FilterCardView.FilterItem
import app.flight.model.LayoutParamsFactory
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalMargin

/**
 * Implements DebitCardsView, so the presenter calls back into this fragment with loaded lists,
 * refresh state and removal results.
 */
class DebitCardsFragment : DebitCardsBaseFragment(), DebitCardsView {

    /**
     * Set in onCreateView; every method below reads it, so none may run before that.
     */
    private lateinit var binding: DebitCardsBinding
    /**
     * Injected field; must be set before onViewCreated, which attaches the view and starts the
     * first load.
     */
    @javax.inject.Inject
    lateinit var mPresenter: BasePresenter<DebitCardsView>
    /**
     * Null until onViewCreated builds it, so presenter callbacks that arrive earlier change `rows`
     * but skip the adapter through the `?.` calls.
     */
    private var adapter : CardsAdapter? = null
    /**
     * Picks which string resource titles the share item in the row menu.
     */
    private var useAlternateTitle = false

    /**
     * A list row's kind; viewType gives both the adapter view type and the sort key, so the values
     * 0 to 5 set the top-to-bottom order in the list.
     */
    sealed class CardRowModel() {
        companion object {
            /**
             * Creates a throwaway instance of each data-row class just to read its viewType; a
             * header row is a singleton object and is returned as is.
             */
            fun fromViewType(viewType: Int): CardRowModel {
                return when (viewType) {
                    // A fresh empty row model is returned; only its viewType matters because
                    // onCreateViewHolder uses it to choose the holder class.
                    OwnedCardRow().viewType -> OwnedCardRow()
                    DestinationCardRow().viewType -> DestinationCardRow()
                    ShebaRow().viewType -> ShebaRow()
                    DestinationCardsHeaderRow.viewType -> DestinationCardsHeaderRow
                    MyShebasHeaderRow.viewType -> MyShebasHeaderRow
                    else -> MyCardsHeaderRow
                }
            }
        }

        /**
         * Header objects are singletons, so CardsAdapter can remove and re-add the same instance
         * and find it by equality.
         */
        object MyCardsHeaderRow : CardRowModel() {
            override val viewType: Int
                get() = 0
            var title = "\u06a9\u0627\u0631\u062a\u200c\u0647\u0627\u06cc \u0645\u0646"
        }

        /**
         * Unlike the other types, viewType here is a stored property, though it is still fixed at
         * 1 for every instance.
         */
        class OwnedCardRow() : CardRowModel() {
            override val viewType = 1
            var card: DebitCard? = null
        }

        object DestinationCardsHeaderRow : CardRowModel() {
            override val viewType: Int
                get() = 2
            var title = "\u06a9\u0627\u0631\u062a\u200c\u0647\u0627\u06cc \u0645\u0642\u0635\u062f"
        }

        class DestinationCardRow() : CardRowModel() {
            override val viewType: Int
                get() = 3
            var card: DebitCard? = null
        }

        object MyShebasHeaderRow : CardRowModel() {
            override val viewType: Int
                get() = 4
            var title = "\u0634\u0628\u0627\u0647\u0627\u06cc \u0645\u0646"
        }

        class ShebaRow() : CardRowModel() {
            override val viewType: Int
                get() = 5
            var sheba: CardData? = null
        }

        /**
         * Every subtype must give a viewType; the three headers use the even numbers and the three
         * data rows the odd numbers.
         */
        abstract val viewType: Int
    }

    /**
     * Master copy of all loaded data rows without headers; filter changes rebuild the adapter from
     * this list and never reload.
     */
    private val rows: MutableList<CardRowModel> = arrayListOf()

    /**
     * Chips in display order; FilterAdapter shares these objects, so toggling `selected` here
     * changes what it draws once notified.
     */
    val filters: List<FilterItem.BankCardFilterItem> = listOf(
        FilterCardView.BankCardFilter.ALL,
        FilterCardView.BankCardFilter.MY_CARDS,
        FilterCardView.BankCardFilter.DESTINATION_CARDS,
        FilterCardView.BankCardFilter.MY_SHBAS,
    ).map { FilterItem.BankCardFilterItem(bankCardFilter = it) }
        .toMutableList()

    /**
     * Wires up refresh, both lists and the filter chips, then starts loading; needs `binding`
     * already inflated.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View) {
        // Local copy of the lateinit property, which the lambdas and the touch listener below
        // capture.
        val binding = binding

        // Attaches before any load call so presenter results have a view to go to.
        mPresenter.onAttach(this)

        binding.tvEmptyBanks.text = getString(R.string.empty_sheba_list)
        binding.srlBankCards.setColorSchemeResources(R.color.darkBlue, R.color.darkGreen, R.color.gold)
        // A pull-to-refresh first resets the chips to ALL, so the reloaded lists are shown
        // unfiltered.
        binding.srlBankCards.setOnRefreshListener {
            filters.forEach { it.selected = false }
            filters.find { it.bankCardFilter == FilterCardView.BankCardFilter.ALL }?.selected = true
            (binding.rvBankCardsFilters.adapter)?.notifyDataSetChanged()

            // Both lists reload; each result lands separately in showIbans or showDebitCards.
            mPresenter.loadIbans()
            mPresenter.loadDebitCards()
        }

        binding.rvBankCards.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Starts empty; rows arrive through replaceItemsOfType when the presenter delivers data,
        // and a tap opens the row menu.
        this.adapter = CardsAdapter(ArrayList()) {
            showCardRowMenu(it)
        }
        binding.rvBankCards.adapter = adapter

        // Runs when a chip is tapped: rebuilds the adapter from `rows` for that chip, moves the
        // selection mark to it, then toggles the empty state on the resulting item count.
        val onFilterItemClick: (FilterItem) -> Unit = { filterItem ->
            if (filterItem is FilterItem.BankCardFilterItem) {
                // Each branch first clears the adapter, headers included, then adds back only the
                // wanted types; replaceItemsOfType restores each header only if its list is not
                // empty.
                when (filterItem.bankCardFilter) {
                    // ALL adds the three types one after another; the sort inside
                    // replaceItemsOfType keeps owned cards, destination cards and shebas in that
                    // order.
                    FilterCardView.BankCardFilter.ALL -> {
                        adapter?.clearItems()
                        adapter?.replaceItemsOfType(
                            rows.filter { it.viewType == CardRowModel.OwnedCardRow().viewType },
                            CardRowModel.OwnedCardRow().viewType
                        )
                        adapter?.replaceItemsOfType(
                            rows.filter { it.viewType == CardRowModel.DestinationCardRow().viewType },
                            CardRowModel.DestinationCardRow().viewType
                        )
                        adapter?.replaceItemsOfType(
                            rows.filter { it.viewType == CardRowModel.ShebaRow().viewType },
                            CardRowModel.ShebaRow().viewType
                        )
                    }

                    FilterCardView.BankCardFilter.MY_CARDS -> {
                        adapter?.clearItems()
                        adapter?.replaceItemsOfType(
                            rows.filter { it.viewType == CardRowModel.OwnedCardRow().viewType },
                            CardRowModel.OwnedCardRow().viewType
                        )
                    }

                    FilterCardView.BankCardFilter.DESTINATION_CARDS -> {
                        adapter?.clearItems()
                        adapter?.replaceItemsOfType(
                            rows.filter { it.viewType == CardRowModel.DestinationCardRow().viewType },
                            CardRowModel.DestinationCardRow().viewType
                        )
                    }

                    FilterCardView.BankCardFilter.MY_SHBAS -> {
                        adapter?.clearItems()
                        adapter?.replaceItemsOfType(
                            rows.filter { it.viewType == CardRowModel.ShebaRow().viewType },
                            CardRowModel.ShebaRow().viewType
                        )
                    }
                }
            }

            filters.forEach { it.selected = false }
            filters.find { it == filterItem }?.selected = true
            binding.rvBankCardsFilters.adapter?.notifyDataSetChanged()
            binding.rvBankCardsFilters.scrollToPosition(filters.lastIndex)

            when (adapter?.itemCount) {
                // A null count from a missing adapter falls to the else branch and hides the empty
                // state.
                0 -> showEmptyState()
                else -> hideEmptyState()
            }
        }

        // Horizontal list of the chips built from `filters`.
        binding.rvBankCardsFilters.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvBankCardsFilters.adapter = FilterAdapter(filters, onFilterItemClick)

        // Keeps the parent from taking horizontal drags while the filter list can still scroll
        binding.rvBankCardsFilters.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // While the chip list can still scroll in the positive horizontal direction, each move
            // asks the parent not to intercept, so the drag scrolls the chips; returning false
            // always leaves the event to the RecyclerView.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val action = e.action
                return if (binding.rvBankCardsFilters.canScrollHorizontally(2)) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        rv.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    false
                } else {
                    // Once it can no longer scroll that way, the parent may intercept again.
                    if (action == MotionEvent.ACTION_MOVE) {
                        rv.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    // The listener removes itself here, so after the first event at the scroll
                    // limit the parent's normal interception applies for good.
                    binding.rvBankCardsFilters.removeOnItemTouchListener(this)
                    false
                }
            }

            // Required by the interface; nothing is done here.
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }
        })

        // Only debit cards are requested here; shebas come through the presenter, a refresh,
        // reloadIbans or an activity result.
        mPresenter.onViewPrepared()
        mPresenter.loadDebitCards()
    }

    override fun showRefreshing() {
        // Posted to the view's message queue, so the spinner is set after any work already queued
        // on the view.
        binding.srlBankCards.post {
            binding.srlBankCards.isRefreshing = true
        }
    }

    /**
     * Splits cards by ownership into the two row types, replaces those rows in `rows`, and pushes
     * each group to the adapter only if the current filter shows it.
     */
    override fun showDebitCards(debitCards: List<DebitCard>) {
        val ownedCards: List<DebitCard> = debitCards.filter { it.isOwnsTheCard }
        val destinationCards: List<DebitCard> = debitCards.filter { !it.isOwnsTheCard }

        // Old card rows are dropped first so a reload replaces the list instead of adding to it;
        // sheba rows stay.
        rows.removeAll { it.viewType == CardRowModel.DestinationCardRow().viewType }
        rows.removeAll { it.viewType == CardRowModel.OwnedCardRow().viewType }

        ownedCards.forEach { debitCard -> rows.add(CardRowModel.OwnedCardRow().apply { card = debitCard }) }
        destinationCards.forEach { debitCard -> rows.add(CardRowModel.DestinationCardRow().apply { card = debitCard }) }

        // New row objects are built for the adapter instead of sharing the ones in `rows`; both
        // hold the same DebitCard.
        if (isShownByFilter(CardRowModel.OwnedCardRow().viewType)) {
            adapter?.replaceItemsOfType(ownedCards.map { CardRowModel.OwnedCardRow().apply { card = it } }, CardRowModel.OwnedCardRow().viewType)
        }
        if (isShownByFilter(CardRowModel.DestinationCardRow().viewType)) {
            adapter?.replaceItemsOfType(destinationCards.map { CardRowModel.DestinationCardRow().apply { card = it } }, CardRowModel.DestinationCardRow().viewType)
        }

        // The empty state follows what is shown, so with MY_SHBAS selected and no shebas it shows
        // even when cards exist.
        if (adapter?.itemCount == 0) {
            showEmptyState()
        } else {
            hideEmptyState()
        }
    }

    /**
     * Same replace-then-show-if-visible flow as showDebitCards, for sheba rows only.
     */
    override fun showIbans(ibans: List<CardData>) {
        rows.removeAll { it.viewType == CardRowModel.ShebaRow().viewType }

        ibans.forEach { iban -> rows.add(CardRowModel.ShebaRow().apply { sheba = iban }) }

        // With e.g. DESTINATION_CARDS selected, isShownByFilter(5) is false, so new shebas go only
        // into `rows` and appear when the user picks ALL or MY_SHBAS.
        if (isShownByFilter(CardRowModel.ShebaRow().viewType)) {
            adapter?.replaceItemsOfType(ibans.map { CardRowModel.ShebaRow().apply { sheba = it } }, CardRowModel.ShebaRow().viewType)
        }

        if (adapter?.itemCount == 0) {
            showEmptyState()
        } else {
            hideEmptyState()
        }
    }

    /**
     * Returns whether rows of this viewType belong on screen under the selected chip; no selection
     * counts as ALL.
     */
    private fun isShownByFilter(viewType: Int): Boolean {
        return when (filters.find { it.selected }?.bankCardFilter) {
            // With ALL every type passes; each other chip passes just its own data-row type.
            null, FilterCardView.BankCardFilter.ALL -> true
            FilterCardView.BankCardFilter.MY_CARDS -> viewType == CardRowModel.OwnedCardRow().viewType
            FilterCardView.BankCardFilter.DESTINATION_CARDS -> viewType == CardRowModel.DestinationCardRow().viewType
            FilterCardView.BankCardFilter.MY_SHBAS -> viewType == CardRowModel.ShebaRow().viewType
        }
    }

    override fun hideRefreshing() {
        binding.srlBankCards.isRefreshing = false
    }

    /**
     * Starts a reload and checks the count at once, so the check sees the adapter as it was before
     * the reloaded cards arrive; showDebitCards checks again once they do.
     */
    override fun onCardDeleted(card: DebitCard) {
        mPresenter.loadDebitCards()

        if (adapter?.itemCount == 0) {
            showEmptyState()
        } else {
            hideEmptyState()
        }
    }

    /**
     * Same pattern as onCardDeleted, for a removed sheba.
     */
    override fun onShebaRemoved(userIban: CardData) {
        mPresenter.loadIbans()

        if (adapter?.itemCount == 0) {
            showEmptyState()
        } else {
            hideEmptyState()
        }
    }

    /**
     * Opens a bottom sheet of share, edit and delete for one row; the ids 1, 2 and 3 given to the
     * ActionItems below select the branches in onItemClicked.
     */
    private fun showCardRowMenu(cardRowModel: CardRowModel) {
        // Throws if activityRef is null when the menu is opened.
        ItemBottomSheetBuilder(activityRef!!).setOnItemClickListener(object : ItemBottomSheetBuilder.OnItemClickListener {
            override fun onItemClicked(id: Int) {
                when (id) {
                    // Share shows the row's shareText, or an empty string when the card or sheba
                    // is null; header rows do nothing.
                    1 -> {
                        when (cardRowModel) {
                            is CardRowModel.OwnedCardRow -> showText(cardRowModel.card?.shareText ?: "")
                            is CardRowModel.DestinationCardRow -> showText(cardRowModel.card?.shareText ?: "")
                            is CardRowModel.ShebaRow -> showText(cardRowModel.sheba?.shareText ?: "")
                            else -> {}
                        }
                    }

                    // Edit opens the matching add screen in edit mode, passing the row's object
                    // under "param_object"; all three kinds use request code 48696.
                    2 -> {
                        when (cardRowModel) {
                            is CardRowModel.OwnedCardRow -> {
                                // Owned cards go with "owns_the_card" true and page 0; destination
                                // cards go with false and page 1.
                                startActivityForResult(
                                    requireActivity().intentFor<AddCardActivity>()
                                        .putExtra("owns_the_card", true)
                                        .putExtra("page", 0)
                                        .putExtra("param_object", cardRowModel.card)
                                        .setAction("action_edit"),
                                    48696
                                )
                            }

                            is CardRowModel.DestinationCardRow -> {
                                startActivityForResult(
                                    requireActivity().intentFor<AddCardActivity>()
                                        .putExtra("owns_the_card", false)
                                        .putExtra("page", 1)
                                        .putExtra("param_object", cardRowModel.card)
                                        .setAction("action_edit"),
                                    48696
                                )
                            }

                            is CardRowModel.ShebaRow -> {
                                // Shebas open AddShebaActivity instead, with no ownership flag.
                                startActivityForResult(
                                    requireActivity().intentFor<AddShebaActivity>()
                                        .putExtra("param_object", cardRowModel.sheba)
                                        .putExtra("page", 0)
                                        .setAction("action_edit"),
                                    48696
                                )
                            }

                            else -> {}
                        }
                    }

                    // Delete asks for confirmation before anything is removed.
                    3 -> {
                        showRemoveDialog(cardRowModel)
                    }
                }
            }
        })
        .addModel(ActionItem(iconRes = R.drawable.ic_share, titleRes =  if (useAlternateTitle) R.string.title_share_details else R.string.title_share_card, id = 1))
        .addModel(ActionItem(iconRes = R.drawable.ic_edit, titleRes = R.string.title_edit, id = 2))
            .addModel(ActionItem(R.color.darkBlue, R.color.darkBlue, R.drawable.ic_delete, R.string.delete, 3))
            .show()
    }

    /**
     * Reloads only after a RESULT_OK; cancelled or failed results leave the lists as they are.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // Each request code chooses which list reloads: 12385 reloads cards, 48696 both lists, and
        // 12486 or 48654 shebas.
        when (requestCode) {
            12385 -> {
                mPresenter.loadDebitCards()
            }

            // Card and sheba edits share this code, so both lists are reloaded.
            48696 -> {
                mPresenter.loadDebitCards()
                mPresenter.loadIbans()
            }

            // These codes are only matched here; no call shown in this class sends them.
            12486, 48654 -> {
                mPresenter.loadIbans()
            }
        }
    }

    /**
     * Confirmation dialog whose confirm passes the row's object to the presenter; the message
     * names the card number or the IBAN.
     */
    private fun showRemoveDialog(model: CardRowModel) {
        when (model) {
            is CardRowModel.OwnedCardRow -> {
                // Owned and destination cards get the same dialog and the same removeDebitCard
                // call; the result comes back through onCardDeleted.
                DialogBuilder(activityRef!!)
                    .setMessage(getString(R.string.remove_card_confirmation, model.card?.cardNumber))
                    .setConfirmText(R.string.delete)
                    .setOnConfirmListener(object : DialogBuilder.ConfirmCallback {
                        override fun onConfirm() {
                            // Passes the card as is, so a row with a null card sends null to the
                            // presenter.
                            mPresenter.removeDebitCard(model.card)
                        }
                    }).show()
            }

            is CardRowModel.DestinationCardRow -> {
                DialogBuilder(activityRef!!)
                    .setMessage(getString(R.string.remove_card_confirmation, model.card?.cardNumber))
                    .setConfirmText(R.string.delete)
                    .setOnConfirmListener(object : DialogBuilder.ConfirmCallback {
                        override fun onConfirm() {
                            mPresenter.removeDebitCard(model.card)
                        }
                    }).show()
            }

            is CardRowModel.ShebaRow -> {
                DialogBuilder(activityRef!!)
                    .setMessage(getString(R.string.remove_sheba_confirmation, model.sheba?.iban))
                    .setConfirmText(R.string.delete)
                    .setOnConfirmListener(object : DialogBuilder.ConfirmCallback {
                        override fun onConfirm() {
                            mPresenter.removeIban(model.sheba)
                        }
                    }).show()
            }

            else -> {}
        }
    }

    /**
     * Public so code outside this class can ask for a fresh card list.
     */
    fun reloadCards() {
        mPresenter.loadDebitCards()
    }

    fun reloadIbans() {
        mPresenter.loadIbans()
    }

    /**
     * Picks the empty message for the selected chip before showing it; no selection uses the same
     * text as ALL.
     */
    fun showEmptyState() {
        val filter = filters.find { it.selected }?.bankCardFilter

        // MY_CARDS and DESTINATION_CARDS share one message, while ALL and MY_SHBAS each have their
        // own.
        binding.tvEmptyBanks.text = when (filter) {
            null -> getString(R.string.empty_debit_cards)
            FilterCardView.BankCardFilter.ALL -> getString(R.string.empty_debit_cards)
            FilterCardView.BankCardFilter.MY_CARDS -> getString(R.string.empty_card_list)
            FilterCardView.BankCardFilter.DESTINATION_CARDS -> getString(R.string.empty_card_list)
            FilterCardView.BankCardFilter.MY_SHBAS -> getString(R.string.empty_sheba_list)
        }

        binding.emptyState.visibility = View.VISIBLE
    }

    /**
     * Uses the project's hide extension instead of setting visibility directly.
     */
    fun hideEmptyState() {
        binding.emptyState.hide()
    }

    /**
     * Inflates the layout and stores the binding, which every later method reads.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        // attachToParent is false because the fragment system adds the returned root itself.
        this.binding = DebitCardsBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Wraps the two kinds of item view so CardRowViewHolder can tell a card view from a header
     * text view.
     */
    sealed class CardViewHolder(view: View) {
        val view = view

        class DebitCardViewHolder(val debitCardView: DebitCardView) : CardViewHolder(debitCardView)
        class TextViewHolder(val textView: TextView) : CardViewHolder(textView)
    }

    /**
     * Adapter over a mutable list that it edits itself; callers change its content only through
     * replaceItemsOfType and clearItems.
     */
    class CardsAdapter(
        private val items: MutableList<CardRowModel>,
        private val onItemClickListener: (CardRowModel) -> Unit
    ) : RecyclerView.Adapter<CardsAdapter.CardRowViewHolder>() {
        /**
         * Replaces all rows of one data type with `list`, keeps that type's header present only
         * when `list` has rows, and re-sorts so headers sit above their rows.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun replaceItemsOfType(
            list: List<CardRowModel>,
            viewType: Int
        ) {
            // Removes only rows of the given type; rows of other types and every header stay.
            items.removeAll { it.viewType == viewType }
            if (list.isNotEmpty()) {
                // The first element's class picks the header, so `list` must hold a single row
                // type that matches viewType.
                when (list.first()) {
                    is CardRowModel.OwnedCardRow -> {
                        // Remove then add keeps exactly one copy of the singleton header, even
                        // when this type is replaced again.
                        items.remove(CardRowModel.MyCardsHeaderRow)
                        items.add(CardRowModel.MyCardsHeaderRow)
                    }

                    is CardRowModel.DestinationCardRow -> {
                        items.remove(CardRowModel.DestinationCardsHeaderRow)
                        items.add(CardRowModel.DestinationCardsHeaderRow)
                    }

                    is CardRowModel.ShebaRow -> {
                        items.remove(CardRowModel.MyShebasHeaderRow)
                        items.add(CardRowModel.MyShebasHeaderRow)
                    }

                    else -> {}
                }

                // Appended after the header; the sort below fixes the order.
                items.addAll(list)

                // sortBy is stable, so rows keep their order within a type, and e.g. [3, 1, 0, 2,
                // 1] becomes [0, 1, 1, 2, 3], each header ahead of its rows.
                items.sortBy { it.viewType }
            } else {
                // An empty list drops that type's header, so no header is shown without rows
                // beneath it.
                if (viewType == CardRowModel.OwnedCardRow().viewType) {
                    items.remove(CardRowModel.MyCardsHeaderRow)
                } else if (viewType == CardRowModel.DestinationCardRow().viewType) {
                    items.remove(CardRowModel.DestinationCardsHeaderRow)
                } else if (viewType == CardRowModel.ShebaRow().viewType) {
                    items.remove(CardRowModel.MyShebasHeaderRow)
                }
            }

            // Redraws the whole list since the changed positions are not tracked.
            this.notifyDataSetChanged()
        }

        /**
         * Empties the adapter, headers included; callers refill it through replaceItemsOfType.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun clearItems() {
            items.clear()
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: CardRowViewHolder, position: Int) {
            holder.bind(this.items[position])
        }

        /**
         * Builds the view from the view type alone, as the row's data is given later in bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardRowViewHolder {
            // Any viewType fromViewType does not know falls back to the my-cards header, and so
            // gets a TextViewHolder.
            val cardRowModel = CardRowModel.fromViewType(viewType)
            // The three header objects get a plain TextView; every data row gets a DebitCardView.
            val cardViewHolder =

                if (
                    cardRowModel == CardRowModel.MyCardsHeaderRow
                    || cardRowModel == CardRowModel.DestinationCardsHeaderRow
                    || cardRowModel == CardRowModel.MyShebasHeaderRow
                ) {
                    CardViewHolder.TextViewHolder(
                        textView = TextView(parent.context)
                    )
                } else {
                    CardViewHolder.DebitCardViewHolder(
                        debitCardView = DebitCardView(parent.context)
                    )
                }

            // The CardViewHolder wrapper is kept inside the RecyclerView holder so bind can tell
            // the two view kinds apart.
            return CardRowViewHolder(mItemView = cardViewHolder)
        }

        override fun getItemCount() = items.size

        /**
         * Returns the row's viewType, so the platform's view reuse never gives a card view to a
         * header or the reverse.
         */
        override fun getItemViewType(position: Int): Int {
            return this.items[position].viewType
        }

        /**
         * Inner, so bind can reach the adapter's click callback.
         */
        inner class CardRowViewHolder(private val mItemView: CardViewHolder) :
            RecyclerView.ViewHolder(mItemView.view) {

            /**
             * Resets layout, style and listener on every bind, since RecyclerView reuses holders
             * across positions.
             */
            fun bind(cardRowModel: CardRowModel) {
                when (mItemView) {
                    is CardViewHolder.DebitCardViewHolder -> {
                        // Fixed 196 dp card height with 16 dp side and 8 dp vertical margins,
                        // converted to pixels for the current display.
                        mItemView.debitCardView.layoutParams = FrameLayout.LayoutParams(
                            matchParent,
                            mItemView.debitCardView.context.dip(196)
                        ).apply {
                            horizontalMargin = mItemView.debitCardView.context.dip(16)
                            verticalMargin = mItemView.debitCardView.context.dip(8)
                        }

                        // The card's inner container gets the same 196 dp height.
                        mItemView.debitCardView.container.layoutParams = FrameLayout.LayoutParams(
                            matchParent,
                            mItemView.debitCardView.context.dip(196)
                        )

                        // Set again on each bind so the tap reports the row now bound, not a row
                        // this view showed earlier.
                        mItemView.debitCardView.setOnItemClickListener {
                            onItemClickListener.invoke(cardRowModel)
                        }

                        // DebitCardView gets the whole row model, so owned cards, destination
                        // cards and shebas share this one view class.
                        mItemView.debitCardView.bind(cardRowModel)
                    }

                    is CardViewHolder.TextViewHolder -> {
                        // Header style: end-aligned, 16 sp regular font in the theme text colour,
                        // with a group icon on the right and 8 dp padding.
                        mItemView.textView.apply {
                            layoutParams = LayoutParamsFactory.createFrame(
                                -1,
                                -2f,
                                Gravity.END,
                                top = 8f,
                                right = 16f,
                                bottom = 8f
                            )
                            setTextColor(ContextCompat.getColor(mItemView.textView.context, R.color.textColor))
                            typeface = FontUtils.regularTypeface(mItemView.textView.context)
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_title_group, 0)
                            compoundDrawablePadding = dip(8)
                        }

                        // Data rows never reach here because they get a DebitCardViewHolder; the
                        // header text comes from the matching object's title.
                        if (cardRowModel !is CardRowModel.OwnedCardRow && cardRowModel !is CardRowModel.DestinationCardRow && cardRowModel !is CardRowModel.ShebaRow
                        ) {
                            when (cardRowModel) {
                                is CardRowModel.MyCardsHeaderRow -> {
                                    mItemView.textView.apply {
                                        text = CardRowModel.MyCardsHeaderRow.title
                                    }
                                }

                                is CardRowModel.DestinationCardsHeaderRow -> {
                                    mItemView.textView.apply {
                                        text = CardRowModel.DestinationCardsHeaderRow.title
                                    }
                                }

                                is CardRowModel.MyShebasHeaderRow -> {
                                    mItemView.textView.apply {
                                        text = CardRowModel.MyShebasHeaderRow.title
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Named companion with a factory that returns a new fragment with no arguments.
     */
    companion object Factory {
        fun newInstance(): DebitCardsFragment {
            return DebitCardsFragment()
        }
    }
}
