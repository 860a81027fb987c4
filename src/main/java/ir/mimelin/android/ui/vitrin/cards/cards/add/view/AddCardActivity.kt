/*
 * Lets the user enter a debit card, either their own or a destination card, and hands it back to
 * the calling screen. onCreate attaches the injected presenter before setupViews wires the views.
 * setupViews ends by asking the presenter for the card name, which may return through
 * showCardName. While the number is typed, a watcher looks up the bank from its first six
 * characters and keeps bankName, binMatched and the bank label in step. submitCard validates the
 * fields, builds a DebitCard and passes it to the presenter, whose showDebitCard reply returns it
 * with RESULT_OK and closes the screen.
 */
package ir.mimelin.android.ui.vitrin.cards.cards.add.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.transition.Slide
import androidx.transition.TransitionManager
import calendar.PersianCalendar
import cardpresenter.AddCardMvpPresenter
import debitcard.AddCardView
import dagger.hilt.android.AndroidEntryPoint
import datemodel.ExpireDate
import datepicker.DatePickerHelper
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_card.*
import app.model.RadioThumbModel
import app.flight.model.PhoneNumberFormatWatcher
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.ViewExtensions

@AndroidEntryPoint
class AddCardActivity : Hilt_AddCardActivity(), AddCardView {

    /**
     * Attached in onCreate and detached in onDestroy, so calls on it are expected only between
     * those two.
     */
    @Inject
    lateinit var mPresenter: AddCardMvpPresenter<AddCardView>

    /**
     * Set only in edit mode when a page other than -1 was passed; submitCard copies its id into
     * the new card.
     */
    private var existingCard: DebitCard? = null
    /**
     * Starts from the "owns_the_card" extra and is toggled by the radio buttons; when true the
     * expiry fields are shown and required, and a presenter-supplied name is filled in.
     */
    private var ownsCard = false
    /**
     * Remembers whether the last six-or-more prefix matched a bank, so shortening the input resets
     * the labels only once.
     */
    private var binMatched = false
    /**
     * Empty means no bank was recognised, which submitCard rejects.
     */
    private var bankName: String = ""
    /**
     * -1 means no page was given; any other value is echoed back in the result and makes the save
     * an edit.
     */
    private var page: Int = -1
    /**
     * Last name received from the presenter, used to refill or clear the owner field when the card
     * type is switched.
     */
    private var ownerName = ""
    /**
     * Holds the last picked expiry date so the picker reopens on it.
     */
    private var calendar = PersianCalendar()

    /**
     * The card always goes under "param_object"; "page" is added only when a page was supplied.
     */
    override fun showDebitCard(debitCard: DebitCard) {
        hideKeyboard()
        val resultIntent = Intent()
        if (page == -1) {
            resultIntent.putExtra("param_object", debitCard)
        } else {
            resultIntent.putExtra("param_object", debitCard)
            resultIntent.putExtra("page", page)
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * A name that arrives while the destination type is selected is ignored and not stored, so
     * switching to own card later has no name to refill.
     */
    override fun showCardName(name: String?) {
        if (ownsCard && name != null && name != "") {
            etOwnerName?.setText(name)
            ownerName = name
        }
    }

    /**
     * The selectable years run from the current Persian year to 20 years later, for example 1402
     * to 1422, starting on the date held in calendar.
     */
    private fun showExpireDatePicker(view: View) {
        val strYear = getString(R.string.year)
        val year = PersianCalendar().getPersianYear()
        DatePickerHelper.showDatePicker(this, strYear, year + 20, year, null,
            null, calendar.getPersianYear(), calendar.getPersianMonth(), calendar.getPersianDay(), false,
            false, null, false) { date: ExpireDate? ->

            date?.let {

                calendar.setTimestamp(date.getTimestamp())
                // Only the last two digits are kept and zero-padded, e.g. 1405 becomes "05" and
                // month 3 becomes "03", matching the two-character check in submitCard.
                etExpireYear.setText(String.format("%02d", date.getYear().mod(100)))
                etExpireMonth.setText(String.format("%02d", date.getMonth()))
            }

        }
    }

    private fun setupViews() {
        ownsCard = intent?.getBooleanExtra("owns_the_card", false) ?: false
        etExpireYear.hint = getString(ir.mimelin.android.R.string.year)

        mToolbar.setIcon(R.drawable.ic_chevron_right)

        mToolbar.title = getString(R.string.add_new_card)
        mToolbar.setBackgroundColor(ViewExtensions.getPrimaryColor(this))

        // dialog: Show expire date picker
        frameExpireDate.setOnClickListener { view1 ->
            run {
                showExpireDatePicker(view1)
            }
        }

        edtSheba.setLeftIconColorTint(R.color.green_100)

        etCard.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The bank lookup runs only once at least six characters are present; shorter or
                // null text falls to the branch after ?:.
                s?.takeIf { it.length >= 6 }?.run {
                    binMatched = false

                    // every bank is checked; a later match overrides an earlier one
                    for (card in DebitCard.getBankList()) {
                        for (bin in card.bins!!) {
                            // Compares the first six typed characters with each entry of the
                            // bank's bins, e.g. input "1234567890" is checked as "123456".
                            if (bin == subSequence(0, 6).toString()) {
                                tvBankName.text = card.persianName
                                tvBankName.background = null
                                bankName = card.bankName.orEmpty()
                                ivLogo.setImageDrawable(ResourceUtils.getDrawable(this@AddCardActivity, card.logo))
                                binMatched = true
                                break
                            }
                        }
                    }

                    // No bank matched: clear the name, show the placeholder image, and leave
                    // bankName empty so submitting is refused.
                    if (!binMatched) {
                        tvBankName.text = ""
                        bankName = ""
                        tvBankName.background = ResourceUtils.getDrawable(this@AddCardActivity, R.drawable.ic_instead_logo)
                        ivLogo.setImageDrawable(ResourceUtils.getDrawable(this@AddCardActivity, R.drawable.ic_instead_logo))
                    }
                } ?: run {
                    // Resets only when a match had been shown, so further edits below six
                    // characters do nothing.
                    if (s != null && s.length < 6 && binMatched) {
                        binMatched = false
                        tvBankName.text = ""
                        bankName = ""
                        tvBankName.background = ResourceUtils.getDrawable(this@AddCardActivity, R.drawable.ic_instead_logo)
                        ivLogo.setImageDrawable(ResourceUtils.getDrawable(this@AddCardActivity, R.drawable.ic_instead_logo))
                    }
                }

                // A full 16-character entry moves focus on: to the expiry month for an own card,
                // to the sheba field otherwise.
                if (s?.length == 16) {
                    etCard.clearFocus()
                    if (ownsCard) etExpireMonth.requestFocus()
                    else edtSheba.requestInputFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        val originModel = RadioThumbModel(getString(R.string.my_card), type = 1).apply { setBgColorRes(R.color.drawerMenuBackgroundPressed) }
        val destinationModel = RadioThumbModel(getString(R.string.destination_card), type = 1).apply { setBgColorRes(R.color.drawerMenuBackgroundPressed) }

        // The initial radio state and expiry visibility both follow ownsCard.
        originModel.isChecked = ownsCard
        destinationModel.isChecked = !ownsCard
        if (!ownsCard) layoutExpire.visibility = View.GONE

        radio_origin_card.setItem(originModel)
        radio_dest_card.setItem(destinationModel)

        radio_origin_card.setOnClickListener { view ->
            run {
                selectOwnCard(view)
            }
        }
        radio_dest_card.setOnClickListener { view ->
            run {
                selectDestinationCard(view)
            }
        }

        etCard.addTextWatcher(PhoneNumberFormatWatcher(this, 8f))

        btnSubmit.setOnClickListener { view ->
            run {
                submitCard(view)
            }
        }

        // Edit mode loads the passed card only when a page was given, fills the expiry only if
        // both parts exist, and disables the radios so the card type cannot change.
        if ("action_edit" == intent?.action) {
            page = intent.getIntExtra("page", -1)
            if (page != -1) existingCard = (intent?.extras?.getSerializable("param_object") as DebitCard?)
            existingCard?.let {
                etCard.setText(it.cardNumber ?: "")
                etOwnerName.setText(it.ownerName ?: "")
                if (!it.expYear.isNullOrEmpty() && !it.expMonth.isNullOrEmpty()) {
                    etExpireMonth.setText(it.expMonth ?: "")
                    etExpireYear.setText(it.expYear ?: "")
                }

            }

            btnSubmit.setText(R.string.apply_changes)
            mToolbar.title = getString(R.string.edit_card)
            radio_origin_card.isEnabled = false
            radio_dest_card.isEnabled = false
        }

        // Called after ownsCard is set, since showCardName checks it.
        mPresenter.requestCardName()
    }

    /**
     * Refills the owner name only when the field is empty, then slides the expiry section into
     * view.
     */
    private fun selectOwnCard(view: View) {
        if (ownsCard) return
        ownsCard = true
        if (etOwnerName.text.toString() == "") etOwnerName.setText(ownerName)
        radio_origin_card.setChecked(true)
        radio_dest_card.setChecked(false)
        TransitionManager.beginDelayedTransition(root, Slide())
        layoutExpire.visibility = View.VISIBLE
    }

    /**
     * Clears the owner field only if it still holds the presenter's name, so a name the user typed
     * is kept.
     */
    private fun selectDestinationCard(view: View) {
        if (!ownsCard) return
        ownsCard = false
        if (etOwnerName.text.toString() == ownerName) etOwnerName.setText("")
        radio_origin_card.setChecked(false)
        radio_dest_card.setChecked(true)
        TransitionManager.beginDelayedTransition(root, Slide())
        layoutExpire.visibility = View.GONE
    }

    /**
     * Checks run in order: empty number, under 16 characters, empty owner name, unrecognised bank;
     * the first failure shows a toast and stops.
     */
    private fun submitCard(view: View) {
        run {
            if (etCard.text.toString() == "") {
                showToastRes(R.string.enter_card_no)
                return
            }

            if (etCard.text.toString().length < 16) {
                showToastRes(R.string.invalid_card_no)
                return
            }
            if (etOwnerName.text.toString() == "") {
                showToastRes(R.string.enter_card_owner_name)
                return
            }
            if (bankName == "") {
                showToastRes(R.string.card_bank_not_recognized)
                return
            }
            val card = DebitCard().apply {
                this.bankName = this@AddCardActivity.bankName
                this.cardNumber = etCard.text.toString()
                this.ownerName = etOwnerName.text.toString()
                this.ownsTheCard = ownsCard
                if (ownsCard) {
                    run {

                        // This return leaves submitCard itself, so nothing is saved unless month
                        // and year are two characters each.
                        if (etExpireMonth.text.length != 2 || etExpireYear.text.length != 2) {
                            showToastRes(R.string.enter_expire_date)
                            return
                        }
                        this.expYear = etExpireYear.text.toString()
                        this.expMonth = etExpireMonth.text.toString()
                    }
                }
            }

            // Editing keeps the existing card's id, or an empty id if it has none.
            if (page != -1) existingCard?.let { card.id = it.id ?: "" }

            // sheba
            if (edtSheba.text.length > 0) {
                // "IR" is prefixed only for validation; the stored iban is the field text without
                // it, and an empty field skips this step.
                val sheba = "IR" + edtSheba.text
                if (!PriceFormatter.isValidIban(sheba)) {
                    showToastRes(R.string.invalid_shaba_number)
                    return
                } else {
                    card.iban = edtSheba.text.toString()
                }
            }

            // The second argument is true when editing an existing card.
            mPresenter.saveCard(card, page != -1)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard()
        // Backing out reports RESULT_CANCELED with no data.
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card)
        mPresenter.onAttach(this)
        setupViews()
    }

    override fun onDestroy() {
        // Detached before the superclass teardown.
        mPresenter.onDetach()
        super.onDestroy()
    }

    companion object
}
