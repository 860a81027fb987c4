/*
 * Runs the withdrawal screen, where a toolbar whose back icon finishes the activity sits above a
 * ShebaView driven by WithdrawalTermsPresenter. onCreate builds the view, attaches the presenter,
 * loads the balance and terms, and wires the view's cancel and select callbacks. Every onResume
 * shows loading and requests the user again. showIbans and showResult fill the view with IBANs and
 * stop the spinner, while showBalance colors the amount against a 10000 threshold. Choosing an
 * IBAN and an amount builds a TransferRequest for confirmation, and onDestroy detaches the
 * presenter.
 */
package ir.mimelin.android.ui.wallet.withdrawal.view

import android.content.Intent
import android.os.Bundle
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity
import javax.inject.Inject
import markup.MarkupResponse
import model.CardData
import payment.TransferRequest
import result.PaymentResult
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import app.ui.layout.createToolbar
import app.cart.summary.CreditPaymentView
import app.cart.summary.ShebaView
import app.withdrawal.WithdrawalTermsPresenter
import withdrawalview.WithdrawalView

class WithdrawalActivity : Hilt_WithdrawalActivity(), WithdrawalView {

    @Inject
    lateinit var mPresenter: WithdrawalTermsPresenter<WithdrawalView>


    private lateinit var ui: CreditPaymentView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = ShebaView(this)

        setContentView(verticalLayout {
            add(this@WithdrawalActivity.createToolbar(R.string.copy_credit, navigationIconClickListener = { finish() }).root, lParams {
                width = matchParent
                height = wrapContent
            })
            add(ui.root, lParams(matchParent, matchParent))
        })

        // The presenter is attached after ui exists, since loadBalance and the later loads report
        // back into ui.
        mPresenter.onAttach(this)
        setTransactionFetcher(mPresenter)
        mPresenter.loadBalance()

        bindCallbacks()
    }


    override fun onDestroy() {
        // Pairs with the onAttach call in onCreate.
        mPresenter.onDetach()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        showLoading()
        // This runs on every resume, not only the first, so returning from AddShebaActivity
        // requests the user again.
        mPresenter.loadUser()
    }

    override fun showIbans(list: ArrayList<CardData>) {
        // The first callback opens card selection, and the second opens AddShebaActivity.
        ui.showPaymentOptions(list, {
            showCardSelection()
        }, {
            startActivity(Intent(this, AddShebaActivity::class.java))
        })
        hideProgress()
    }


    /**
     * Narrows the Long to Int, then shows it through showBalance.
     */
    override fun setAmount(amount: Long) = showBalance(amount.toInt())

    override fun showBalance(currentToman: Int) {
        with(ui) {
            // Below 10000 (e.g. 9999) the credit is marked insufficient and shown in red. At 10000
            // or above it uses the normal text color, and setCreditSufficient is not set back to
            // true here.
            if (currentToman < 10000) {
                setCreditSufficient(false)
                showAmount(currentToman.toString(), R.color.colorRed)
            } else {
                showAmount(currentToman.toString(), R.color.primary_text)
            }
        }
    }

    override fun showResult(result: PaymentResult?) {
        super.showResult(result)
        hideProgress()
        // A null result, user or ibans gives an empty list.
        ui.setPaymentMethods(result?.user?.ibans ?: arrayListOf())
    }

    override fun showMarkups(markups: ArrayList<MarkupResponse.Markup>?) {
    }

    fun bindCallbacks() {
        // Terms are requested here, once per onCreate.
        mPresenter.loadTerms()

        ui.setOnCancel { showCardSelection() }
        // Each pick first calls showCardSelection, then builds one TransferRequest and hands it to
        // showConfirmDialog.
        ui.setOnCreditSelected { iban, price ->
            showCardSelection()
            TransferRequest().apply {
                setIban(iban.iban)
                // the entered amount is sent with a trailing zero appended
                setAmount((price + "0").toLong())
                setTransactionFetcher(mPresenter)
                setTopUpRequest(this)
                setLoading(true)
                showConfirmDialog(this)
            }
        }
    }
}
