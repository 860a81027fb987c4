/*
 * Tests the cards screen under Robolectric against AppRun.server: cards kept on the device through
 * dataManager, IBANs kept on the server, card deletion, list filters and card-to-card transfers.
 * Each test signs in and reaches CardsListActivity through the main screen's card-to-card tile.
 * Child screens open from the FAB menu or the transfer tab. A finished child screen's result is
 * handed back with receiveResult, and lists are checked only after that. A transfer runs initiate,
 * then the finalize step, then a receipt sheet, and the server's cards, transfers and IBAN maps
 * are compared with what the screens show.
 */
package ir.mimelin.android

import android.app.Activity
import android.widget.EditText
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.vitrin.cards.CardsListActivity
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity
import ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferFinalize.view.MoneyTransferFinalizeFragment
import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.FilterCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Bank cards (kept on the device) and IBANs (kept on the server), from the cards screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CardsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** The cards screen as the main screen's "card to card" tile starts it (MainShowcaseFragment). */
    private fun cardsScreen(): CardsListActivity {
        // Once signed in, the landing screen goes on to the main screen, which follow returns.
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java))
        val tile = main.getString(R.string.card_to_card)
        // The tile's text appears only once the main screen has loaded its content. check's
        // message lists the texts found.
        check(AppRun.idleUntil({ tile in AppRun.texts(main) })) { AppRun.texts(main).toString() }
        // Uses tap, not a plain click, because the tile's text sits inside a clickable parent.
        tap(main.window.decorView, tile)
        return AppRun.follow(main) as CardsListActivity
    }

    /** Opens the FAB menu and picks the entry [label]; returns the screen it starts. */
    private fun openFromFab(cards: CardsListActivity, label: Int): Activity {
        // The menu is opened and given half a second before its entries are searched.
        cards.ui.getFab().performClick()
        AppRun.idleUntil(millis = 500)
        // the menu entry: a mini FAB beside its label
        val views = ArrayList<android.view.View>()
        cards.window.decorView.findViewsWithText(views, cards.getString(label), android.view.View.FIND_VIEWS_WITH_TEXT)
        (views.single().parent as android.view.ViewGroup).getChildAt(0).performClick()
        AppRun.idleUntil(millis = 500)
        // The screen returned is whatever the chosen entry started, and callers cast it.
        return AppRun.follow(cards)
    }

    /** Hands [screen]'s result back to the cards screen, as the system does when it finishes. */
    private fun returnResult(cards: CardsListActivity, screen: Activity) {
        val started = shadowOf(screen)
        // The screen must have finished itself before its result is taken.
        assertTrue(screen.isFinishing)
        // receiveResult matches screen.intent to the request cards made when starting it, then
        // delivers the screen's result code and data to cards.
        shadowOf(cards).receiveResult(screen.intent, started.resultCode, started.resultIntent)
        AppRun.idleUntil(millis = 500)
    }

    /** Adds the card [number] through the FAB's "new card" screen and hands its result back. */
    private fun addCard(cards: CardsListActivity, number: String) {
        val addCard = openFromFab(cards, R.string.new_card) as AddCardActivity
        addCard.findViewById<CustomEditText>(R.id.etCard).setText(number)
        addCard.findViewById<EditText>(R.id.etOwnerName).setText("Sara Ahmadi")
        // Saved as month 04, year 07. The transfer test later expects this expiry as "07/04", year
        // first.
        addCard.findViewById<EditText>(R.id.etExpireMonth).setText("04")
        addCard.findViewById<EditText>(R.id.etExpireYear).setText("07")
        addCard.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        // Waits for the submit to finish the screen; returnResult then asserts that it did.
        AppRun.idleUntil({ addCard.isFinishing })
        returnResult(cards, addCard)
    }

    @Test
    fun addACardAndAnIbanAndSeeThemListed() {
        AppRun.signIn("09121110301")
        val cards = cardsScreen()
        // The cards tab is selected before any card is added.
        AppRun.click(cards, cards.getString(R.string.cards))

        addCard(cards, "6037991122334455")

        val addIban = openFromFab(cards, R.string.bank_account_sheba_number) as AddShebaActivity
        addIban.findViewById<EditText>(R.id.etFirstName).setText("Sara")
        addIban.findViewById<EditText>(R.id.etLastName).setText("Ahmadi")
        addIban.findViewById<CustomEditText>(R.id.etNumber).setText("050170000000123456789012")
        addIban.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        AppRun.idleUntil({ addIban.isFinishing })
        returnResult(cards, addIban)

        // The IBAN is typed without a prefix and listed with "IR" in front of it.
        AppRun.idleUntil({ AppRun.texts(cards).any { it.contains("IR050170000000123456789012") } })
        AppRun.show(cards, "cards-1")
        val texts = AppRun.texts(cards)
        assertTrue(texts.toString(), texts.any { it.contains("6037991122334455") })
        assertTrue(texts.toString(), texts.any { it.contains("IR050170000000123456789012") })
        // the card is kept on the device, the IBAN (with its bank, from the IBAN's bank code) on the server
        assertEquals("MELLI", Base.getInstance().dataManager.getAllCards().single { it.cardNumber == "6037991122334455" }.bankName)
        // The ibans map holds lists, which are flattened so any owner's entry is found; single
        // demands exactly one entry for this IBAN.
        val user = AppRun.server.money.ibans.values.flatten().single { it.iban == "IR050170000000123456789012" }
        assertEquals("MELLI", user.bank)
    }

    @Test
    fun aCardWithoutANumberIsRefused() {
        AppRun.signIn("09121110302")
        val cards = cardsScreen()
        AppRun.click(cards, cards.getString(R.string.cards))
        val addCard = openFromFab(cards, R.string.new_card) as AddCardActivity
        addCard.findViewById<EditText>(R.id.etOwnerName).setText("Sara Ahmadi")
        addCard.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        AppRun.idleUntil(millis = 300)
        // Without a card number the enter_card_no toast appears and the screen stays open.
        assertEquals(addCard.getString(R.string.enter_card_no), ShadowToast.getTextOfLatestToast())
        assertTrue(!addCard.isFinishing)
    }

    /** Taps the shown text [text] in [root] where a finger would: its nearest clickable view. */
    private fun tap(root: android.view.View, text: String) {
        val views = ArrayList<android.view.View>()
        root.findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        // Starts at the first shown view with the text and walks up its parents to the nearest one
        // with a click listener. first throws NoSuchElementException if the text is not shown or
        // nothing above it is clickable.
        generateSequence(views.first { it.isShown }) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }.performClick()
    }

    @Test
    fun aCardIsDeletedFromItsMenuAfterTheConfirmation() {
        AppRun.signIn("09121110303")
        val cards = cardsScreen()
        AppRun.click(cards, cards.getString(R.string.cards))
        addCard(cards, "6037991122334455")
        addCard(cards, "6104337788990016")
        assertTrue(AppRun.idleUntil({ AppRun.texts(cards).containsAll(listOf("6037991122334455", "6104337788990016")) }))
        // Tapping the card opens its menu as a dialog. Choosing delete there opens a confirmation
        // AlertDialog, which the positive button accepts.
        tap(cards.window.decorView, "6037991122334455")
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.isShowing == true }))
        tap(ShadowDialog.getLatestDialog().window!!.decorView, cards.getString(R.string.delete))
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }))
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppRun.idleUntil({ "6037991122334455" !in AppRun.texts(cards) }))
        assertTrue("6104337788990016" in AppRun.texts(cards))
        // Only the chosen card is removed from the device's list.
        assertEquals(listOf("6104337788990016"), Base.getInstance().dataManager.getAllCards().map { it.cardNumber })
    }

    @Test
    fun aCardAddedWhileTheIbansFilterIsOnStaysOutOfThatList() {
        AppRun.signIn("09121110306")
        val cards = cardsScreen()
        AppRun.click(cards, cards.getString(R.string.cards))
        fun listed() = AppRun.texts(cards.findViewById<android.view.View>(R.id.rvBankCards))
        // Turns on the IBANs filter before adding, using the filter's own title string.
        tap(cards.window.decorView, cards.getString(FilterCardView.BankCardFilter.MY_SHBAS.title))
        addCard(cards, "6037991122334455")
        assertTrue(AppRun.idleUntil({ Base.getInstance().dataManager.getAllCards().any { it.cardNumber == "6037991122334455" } }))
        // After the card is stored, a one-second pause gives the list time to refresh before
        // checking that rvBankCards still leaves it out.
        AppRun.idleUntil(millis = 1000)
        assertTrue(listed().toString(), listed().none { it.contains("6037991122334455") })
        // the "all" filter lists it
        tap(cards.window.decorView, cards.getString(FilterCardView.BankCardFilter.ALL.title))
        assertTrue(AppRun.idleUntil({ listed().any { it.contains("6037991122334455") } }))
    }

    /** Tab 0: taps the bank [title] in the grid (a finger's down and up on its cell), then continue; returns the transfer screen. */
    private fun transferFrom(cards: CardsListActivity, title: String): MoneyTransferActivity {
        AppRun.click(cards, cards.getString(R.string.moneyTransfer))
        val found = ArrayList<android.view.View>()
        // findViewsWithText appends to the list, so it is cleared on every poll. The wait ends
        // when a shown view carries the bank title.
        assertTrue(AppRun.idleUntil({ found.clear(); cards.window.decorView.findViewsWithText(found, title, android.view.View.FIND_VIEWS_WITH_TEXT); found.any { it.isShown } }))
        val grid = found.first { it.isShown }
        // The nearest RecyclerView above the title is the bank grid, and fingerTap sends a down
        // and an up on the cell inside it.
        val rv = generateSequence(grid) { it.parent as? android.view.View }.first { it is androidx.recyclerview.widget.RecyclerView }
        AppRun.fingerTap(rv, grid)
        // Continue then starts MoneyTransferActivity, which follow returns.
        AppRun.click(cards, cards.getString(R.string.BTCFragment_Continue))
        return AppRun.follow(cards) as MoneyTransferActivity
    }

    /** Whether the latest dialog (a result sheet) is showing [texts]. */
    private fun sheetShows(texts: List<String>) =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppRun.texts(it.window!!.decorView).containsAll(texts) } == true

    /** Initiates a transfer of [amount] rial from the first test card to the second; returns the finalize step. */
    private fun initiate(transfer: MoneyTransferActivity, amount: String): MoneyTransferFinalizeFragment {
        transfer.findViewById<EditText>(R.id.etSourceCard).setText("6037991122334455")
        transfer.findViewById<EditText>(R.id.etDestinationCard).setText("6104337788990016")
        transfer.findViewById<EditText>(R.id.etAmount).setText(amount)
        transfer.findViewById<android.view.View>(R.id.btnContinue).performClick()
        // The first fragment in navHostMoneyTransfer's child manager is the current transfer step.
        fun step() = transfer.supportFragmentManager.findFragmentById(R.id.navHostMoneyTransfer)!!.childFragmentManager.fragments.firstOrNull()
        // Also waits for the step's view, because requireView would throw before it exists.
        assertTrue(AppRun.idleUntil({ step() is MoneyTransferFinalizeFragment && step()!!.view != null }))
        return step() as MoneyTransferFinalizeFragment
    }

    @Test
    fun anAmountIsTransferredBetweenTwoCardsThroughTheInternalPath() {
        AppRun.signIn("09121110304")
        val cards = cardsScreen()
        AppRun.click(cards, cards.getString(R.string.cards))
        addCard(cards, "6037991122334455")
        addCard(cards, "6104337788990016")
        val transfer = transferFrom(cards, "Mellat")
        // The destination's balance is read before the transfer, so the exact credit can be
        // checked afterwards.
        val balance = AppRun.server.money.cards.getValue("6104337788990016").balanceRial
        // Example: "2500000" rial moves the destination balance up by exactly 2_500_000.
        val finalize = initiate(transfer, "2500000")
        // the receiver's name from the bank; the expiry from the saved card; each card's bank from its number
        assertTrue(AppRun.texts(finalize.requireView()).containsAll(listOf("Reza Karimi", "07/04", "ملی", "ملت")))
        AppRun.show(transfer, "transfer-finalize")
        // btnResend asks for a code. The wait holds until the server's newest transfer records an
        // otp, and lastSms then supplies that code as the card password.
        finalize.requireView().findViewById<android.view.View>(R.id.btnResend).performClick()
        assertTrue(AppRun.idleUntil({ AppRun.server.money.transfers.values.last().otp != null }))
        finalize.requireView().findViewById<CustomEditText>(R.id.edtCVV2).setText("123")
        finalize.requireView().findViewById<CustomEditText>(R.id.edtPass).setText(AppRun.server.lastSms("09121110304"))
        finalize.requireView().findViewById<android.view.View>(R.id.btnConfirm).performClick()
        assertTrue(AppRun.idleUntil({ transfer.isFinishing }))
        // The finished transfer's result is handed to the cards screen, which then shows the
        // receipt sheet.
        shadowOf(cards).receiveResult(transfer.intent, shadowOf(transfer).resultCode, shadowOf(transfer).resultIntent)
        // the receipt: the destination card and its bank
        assertTrue(AppRun.idleUntil({ sheetShows(listOf("6104337788990016", AppRun.server.money.bankTitleOf("6104337788990016")!!)) }))
        // Exactly one successful transfer must come from the source card.
        val done = AppRun.server.money.transfers.values.single { it.sourcePan == "6037991122334455" && it.status == "success" }
        assertEquals(2_500_000L, done.amountRial)
        assertEquals(balance + 2_500_000L, AppRun.server.money.cards.getValue("6104337788990016").balanceRial)
    }

    @Test
    fun aWrongCardPasswordIsRefusedByTheBankWithItsMessage() {
        AppRun.signIn("09121110305")
        val cards = cardsScreen()
        // No cards are added in this test; initiate types both numbers, so the expiry is typed by
        // hand below.
        val transfer = transferFrom(cards, "Melli")
        val finalize = initiate(transfer, "1000000")
        val balance = AppRun.server.money.cards.getValue("6037991122334455").balanceRial
        finalize.requireView().findViewById<CustomEditText>(R.id.edtCVV2).setText("123")
        finalize.requireView().findViewById<CustomEditText>(R.id.edtExpiry).setText("07/04")
        finalize.requireView().findViewById<CustomEditText>(R.id.edtPass).setText("0000")
        finalize.requireView().findViewById<android.view.View>(R.id.btnConfirm).performClick()
        // The bank's refusal text appears in a sheet. The transfer stays "initiated" and the
        // source balance does not change.
        assertTrue(AppRun.idleUntil({ sheetShows(listOf("Card password is not correct")) }))
        assertEquals("initiated", AppRun.server.money.transfers.values.last().status)
        assertEquals(balance, AppRun.server.money.cards.getValue("6037991122334455").balanceRial)
    }

    @Test
    fun anExpiryPickedAfterTheCodesEnablesConfirm() {
        AppRun.signIn("09121110306")
        val cards = cardsScreen()
        val finalize = initiate(transferFrom(cards, "Melli"), "1000000").requireView()
        // the expiry shown is cleared, the codes typed, then the expiry picked with the screen's own picker
        finalize.findViewById<CustomEditText>(R.id.edtExpiry).setText("")
        finalize.findViewById<CustomEditText>(R.id.edtCVV2).setText("123")
        finalize.findViewById<CustomEditText>(R.id.edtPass).setText("0000")
        finalize.findViewById<android.view.View>(R.id.btnExpiry).performClick()
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog() is android.app.AlertDialog }))
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.idleUntil(millis = 300)
        assertTrue(finalize.findViewById<CustomEditText>(R.id.edtExpiry).text.isNotEmpty())
        assertTrue(finalize.findViewById<android.view.View>(R.id.btnConfirm).isEnabled)
    }
}
