/*
 * Form for adding or editing a Sheba number together with the holder's first and last name.
 * onCreate attaches the presenter and then calls setupViews, which wires the listeners and, for
 * the "action_edit" intent, fills the form from the passed CardData. When the typed number reaches
 * 24 characters, the text watcher looks up the bank and keeps the result in ibanText. The submit
 * button validates the form and passes a CardData to the presenter. The presenter calls back
 * submitIban, which returns that object, plus the page index when editing, to the caller as the
 * activity result.
 */
package ir.mimelin.android.ui.vitrin.cards.myCards.add.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import dagger.hilt.android.AndroidEntryPoint
import ui.iban.IbanView
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_sheba.*
import model.CardData
import presenter.IbanMvpPresenter
import app.util.PriceFormatter
import app.util.getPrimaryColor
import app.flight.model.IbanTextWatcher

@AndroidEntryPoint
class AddShebaActivity : BaseActivity(), IbanView {

    @Inject
    lateinit var mPresenter: IbanMvpPresenter<IbanView>

    /**
     * Record passed in through the "param_object" extra in edit mode; it is only read to prefill
     * the form.
     */
    private var iban: CardData? = null
    private var ibanText: String? = ""
    /**
     * Stays -1 when adding; in edit mode it holds the "page" extra and is returned unchanged in
     * the result.
     */
    private var pageIndex = -1

    fun setupViews() {
        mToolbar.setIcon(R.drawable.ic_back)
        mToolbar.setTitle(getString(R.string.add_sheba))
        mToolbar.setBackgroundColor(getPrimaryColor())
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {})

        etNumber.setAmountUnit("IR")
        etNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Recognition runs only at exactly 24 characters; at 23 or 25 characters ibanText
                // is reset to "", so submit shows the bank-not-recognized message.
                if (s?.length == 24) {
                    this@AddShebaActivity.ibanText = CardData.normalizeIban(etNumber.text.toString())
                    if (ibanText != null) {
                        DebitCard.getBankList().forEach {
                            if (ibanText == it.bankName) {
                                tvBankName.text = it.persianName
                                // Leaves afterTextChanged at the first bank whose bankName equals
                                // the normalized text, so later banks are not checked.
                                return
                            }
                        }
                    } else {
                        ibanText = ""
                        tvBankName.text = ""
                    }

                } else {
                    ibanText = ""
                    tvBankName.text = ""
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        etNumber.addTextChangedListener(IbanTextWatcher(this, 8f))

        btnSubmit.setOnClickListener {
            // Checks run in a fixed order (first name, last name, number validity, bank
            // recognized), and only the first failure shows a toast before returning.
            if (etFirstName.text.toString() == "") {
                showToast(R.string.add_card_msg_first_name_empty)
                return@setOnClickListener
            }
            if (etLastName.text.toString() == "") {
                showToast(R.string.add_card_msg_last_name_empty)
                return@setOnClickListener
            }
            // Validity is checked on the number formatted through the ir_value resource, the same
            // string that is stored as iban below.
            if (!PriceFormatter.isValid(getString(R.string.ir_value, etNumber.text))) {
                showToast(R.string.error_invalid_sheba_number)
                return@setOnClickListener
            }

            if (ibanText == "") {
                showToast(R.string.sheba_bank_not_recognized)
                return@setOnClickListener
            }

            val ibanData = CardData(iban = getString(R.string.ir_value, etNumber.text), firstName = etFirstName.text.toString(), lastName = etLastName.text.toString(), bankName = ibanText ?: "")

            // The second argument is true only in edit mode, where pageIndex came from the intent.
            mPresenter.saveIban(ibanData, pageIndex != -1)
        }

        if (intent?.action == "action_edit") {
            pageIndex = intent.getIntExtra("page", -1)
            // The object is read only when a page index was supplied, so an edit intent without
            // "page" leaves the form empty but still relabels it for editing.
            iban = if (pageIndex != -1) intent?.extras?.getSerializable("param_object") as CardData? else null
            iban?.let {
                etFirstName.setText(iban?.firstName ?: "")
                etLastName.setText(iban?.lastName ?: "")
                etNumber.setText(iban?.number ?: "")
                // The number field is locked while editing, so only the names can change.
                etNumber.isEnabled = false
            }
            btnSubmit.setText(R.string.edit)
            mToolbar.setTitle(getString(R.string.edit_sheba))
        }

        btnHelp.setOnClickListener { openLink("https://help.example/sheba", true) }
    }

    override fun submitIban(userIban: CardData) {
        mPresenter.clearForm()
        val intent = Intent()
        // Both branches put the object; the page is added only when editing, so the caller can
        // tell which list entry to replace.
        if (pageIndex == -1) intent.putExtra("param_object", userIban)
        else {
            intent.putExtra("param_object", userIban)
            intent.putExtra("page", pageIndex)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        mPresenter.clearForm()
        // The presenter form is cleared and RESULT_CANCELED is set with no data.
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_sheba)
        // The view is attached before setupViews runs, and onDestroy detaches it.
        mPresenter.attachView(this)
        setupViews()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object

}
