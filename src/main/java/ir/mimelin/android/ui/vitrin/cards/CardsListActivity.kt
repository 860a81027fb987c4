/*
 * CardsListActivity fills the base card-list screen with three tabs (source bank, my items, debit
 * cards) and builds a menu of two mini FABs anchored above the main FAB. Each mini FAB collapses
 * the main FAB and, 200 ms later, starts either the add-card or the add-IBAN screen with a request
 * code. onActivityResult maps that code to reloading either cards or IBANs. Money transfer instead
 * goes through an Activity Result API launcher. A successful transfer switches to page 1 and shows
 * the destination card receipt. Intent extras can override the title and starting tab, and a
 * widget click can also scroll to a specific card.
 */
package ir.mimelin.android.ui.vitrin.cards

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.bank.mvp.SourceBankFragment
import app.cards.DebitCardsFragment
import navigation.IntentBuilder
import app.payment.view.TransactionView
import app.presenter.base.ContentMvpPresenter
import ui.DebitCardListFragment

import com.google.android.material.floatingactionbutton.FloatingActionButton

import dagger.hilt.android.AndroidEntryPoint

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity
import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity
import ir.mimelin.android.ui.vitrin.myItems.view.MyItemsFragment
import ir.mimelin.android.utils.EmitExpandableTransformationBehavior
import ir.mimelin.android.widget.MyItemsCardView

import javax.inject.Inject

import splitties.dimensions.dip
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.padding

@AndroidEntryPoint
class CardsListActivity : BaseCardListActivity<ContentMvpPresenter<TransactionView>>() {

    /**
     * These lateinit views are assigned only inside onCreate's layout block, so touching them
     * before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var fabCard: FloatingActionButton
    private lateinit var fabSheba: FloatingActionButton
    private lateinit var fabContainer: LinearLayout

    /**
     * The fragments are created once per activity instance, so the tabs added in onCreate are the
     * same objects that refreshItems, reloadCards and reloadIbans later act on.
     */
    private val cardsFragment = DebitCardsFragment.newInstance()
    private val myItemsFragment = MyItemsFragment.newInstance(MyItemsCardView.MyItem.MY_CARDS)
    private val tabFragment = SourceBankFragment.newInstance()

    /**
     * Flips the tapped FAB's expanded state and mirrors the new state into isActivated, so its
     * activated look follows expansion.
     */
    override val fabClickListener: (FloatingActionButton, Int) -> Unit = { fab: FloatingActionButton, page: Int ->
        fab.setExpanded(!fab.isExpanded)
        fab.isActivated = fab.isExpanded
    }

    /**
     * Forwards each selected tab index to the source bank fragment so it can adjust its button
     * margin.
     */
    override val tabListener: (Int) -> Unit = { tabFragment.updateButtonMargin(it) }

    @Inject
    lateinit var mPresenter: ContentMvpPresenter<TransactionView>

    /**
     * Moves the pager to page 1 and then reloads the my-items list so new transactions appear.
     */
    override fun selectTransactionsTab() {
        ui.getViewPager().currentItem = 1
        myItemsFragment.refreshItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is handed to the base class as the transaction fetcher and attached to
        // this view before any tab is added.
        setTransactionFetcher(mPresenter)
        mPresenter.onAttach(this)

        (ui.root as CoordinatorLayout).let { parent ->
            fabContainer = parent.verticalLayout {

                padding = dip(8)

                // The menu starts INVISIBLE and is tied to the main FAB through the anchor and
                // behavior set when it is added.
                visibility = View.INVISIBLE

                fabCard = view<FloatingActionButton> {
                    // Elevation is zeroed through the compat setter and, on API 21+, through the
                    // platform elevation and translationZ as well, so the mini buttons lie flat.
                    compatElevation = 0f
                    if (Build.VERSION.SDK_INT >= 21) {
                        translationZ = 0f
                        elevation = 0f
                    }
                    setImageResource(R.drawable.ic_add_card)
                    size = FloatingActionButton.SIZE_MINI
                }

                fabSheba = view<FloatingActionButton> {
                    compatElevation = 0f
                    if (Build.VERSION.SDK_INT >= 21) {
                        translationZ = 0f
                        elevation = 0f
                    }
                    setImageResource(R.drawable.ic_add_iban_cards)
                    size = FloatingActionButton.SIZE_MINI
                }

                addView(horizontalLayout {
                    addView(fabCard, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    })
                    addView(textView {
                        setText(R.string.new_card)
                    }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    })
                }, LinearLayout.LayoutParams(wrapContent, wrapContent))

                addView(horizontalLayout {
                    addView(fabSheba, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    })
                    addView(textView {
                        setText(R.string.bank_account_sheba_number)
                    }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    })
                }, LinearLayout.LayoutParams(wrapContent, wrapContent))

            }

            // These values are read during onCreate. If the main FAB has not been laid out yet,
            // its height, right and width are 0, which gives bottomMargin = dip(80) and leftMargin
            // = 0.
            parent.addView(fabContainer, CoordinatorLayout.LayoutParams(parent.wrapContent, parent.wrapContent).apply {
                gravity = Gravity.NO_GRAVITY
                bottomMargin = (ui.getFab().height + parent.dip(80))
                leftMargin = ui.getFab().right + (ui.getFab().width / 2)
                anchorId = ui.getFab().id
                anchorGravity = Gravity.TOP or Gravity.RIGHT
                behavior = EmitExpandableTransformationBehavior(parent.context)
            })
        }

        // Collapses the main FAB first, then launches AddCardActivity with owns_the_card = true
        // after 200 ms. Its request code, 12385, is mapped to reloadCards in onActivityResult.
        fabCard.setOnClickListener {
            ui.getFab().setExpanded(!ui.getFab().isExpanded)
            ui.getFab().isActivated = ui.getFab().isExpanded
            ui.getFab().postDelayed({
                startActivityForResult(
                    IntentBuilder.createIntent(this, AddCardActivity::class.java)
                        .putExtra("owns_the_card", true), 12385
                )
            }, 200)
        }
        // Same flow for the IBAN screen. Its request code, 12486, is mapped to reloadIbans.
        fabSheba.setOnClickListener {
            ui.getFab().setExpanded(!ui.getFab().isExpanded)
            ui.getFab().isActivated = ui.getFab().isExpanded
            ui.getFab().postDelayed({
                startActivityForResult(
                    IntentBuilder.createIntent(this, AddShebaActivity::class.java),
                    12486
                )
            }, 200)
        }

        ui.addTab(
            tabFragment,
            R.string.moneyTransfer
        )
        ui.addTab(myItemsFragment, R.string.bank)
        ui.addTab(cardsFragment, R.string.cards, true)
        // A default title is set first so the screen still has one if reading the intent extra
        // below fails.
        ui.setTitle(getString(R.string.cards_list))
        intent?.apply {
            try {
                val title = getStringExtra("title") ?: getString(R.string.cards_list)
                ui.setTitle(title)
            } catch (ignore: Exception) {
            }
            // Parses a numeric "page" extra. A missing value or text such as "abc" falls back to
            // tab 0.
            ui.selectTab(
                try {
                    getStringExtra("page")?.toInt() ?: 0
                } catch (e: Exception) {
                    0
                }
            )
        }
        // For widget clicks, extra_position picks the tab, and any position above 0 is cast to
        // DebitCardListFragment and scrolled to extra_id. If that tab holds a different fragment
        // type, the cast throws.
        if ("widget_click" == intent.action) {
            val id = intent.getStringExtra("extra_id")
            intent.getIntExtra("extra_position", 0).also {
                ui.selectTab(it)
                if (it > 0) {
                    val fragment = ui.getFragment(it) as DebitCardListFragment
                    fragment.scrollToCard(id)
                }
            }
        }
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. On RESULT_OK the transaction is null when the extra is missing or is
     * not a Transaction, and that null is still passed on to the receipt.
     */
    private val transferLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val transaction = result.data?.getSerializableExtra("EXTRA_TRANSACTION") as? Transaction
                selectTransactionsTab()
                showDestinationCardReceipt(transaction)
            }
        }

    fun openMoneyTransfer() {
        val intent = Intent(this, MoneyTransferActivity::class.java)
        transferLauncher.launch(intent)
    }

    /**
     * Only RESULT_OK is handled. Codes 12385 and 48696 reload cards, 12486 and 48654 reload IBANs,
     * and any other code is ignored. Transfer results arrive through transferLauncher instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12385 || requestCode == 48696) {
                cardsFragment.reloadCards()
            } else if (requestCode == 12486 || requestCode == 48654) {
                cardsFragment.reloadIbans()
            }
        }
    }

    companion object

}
