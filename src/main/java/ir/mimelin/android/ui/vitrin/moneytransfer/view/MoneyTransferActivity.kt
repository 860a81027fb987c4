/*
 * Hosts the money-transfer flow inside a navigation host and acts as the view for an injected
 * transfer presenter. onCreate inflates the layout, attaches the presenter, then sets up the
 * toolbar, a fresh TopUpRequest, presenter start and the transaction fetcher; onDestroy detaches
 * the presenter again. onClose acts on whichever fragment the nav host is currently showing,
 * either opening the result screen for the bank portal step or asking the finalize fragment to
 * submit. navigateAfterInitiate picks one of two navigation actions depending on whether the
 * initiate step returned an identifier.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.view

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.findNavController
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ActivityMoneyTransferBinding
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferFinalize.view.MoneyTransferFinalizeFragment
import ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view.MoneyTransferInitiateFragment
import ir.mimelin.android.ui.vitrin.moneytransfer.navigateToBankPortal.NavigateToBankPortalFragment
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import payment.TopUpRequest
import transfernavigation.MoneyTransferDirections
import transferpresenter.TransferMvpPresenter
import transferview.TransferView
import app.util.Logger
import app.util.themeColor

@AndroidEntryPoint
class MoneyTransferActivity : BaseActivity(), TransferView {

    @Inject
    lateinit var mPresenter: TransferMvpPresenter<TransferView>

    private lateinit var binding: ActivityMoneyTransferBinding

    private lateinit var moneyTransferNavController: NavController

    override fun onClose() {
        Logger.logDebug("")
        // fragments[0] of the nav host's child manager is the destination currently on screen; the
        // !! relies on the nav host being present in the layout set in onCreate.
        when (val childFragment = supportFragmentManager.findFragmentById(R.id.navHostMoneyTransfer)!!
            .childFragmentManager.fragments[0]) {
            is NavigateToBankPortalFragment -> binding.root.post {
                // Posted so it runs after the current UI work; purchaseResult must already be set
                // when the bank portal step is showing, or the !! throws.
                openMplActivity(getErrorMapper(), purchaseResult!!)
            }
            is MoneyTransferFinalizeFragment -> {
                childFragment.submitTransfer()
            }
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        // Closes the whole flow rather than popping the navigation back stack.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoneyTransferBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Attached before initViews because initViews calls mPresenter.start() and hands the
        // presenter over as transaction fetcher.
        mPresenter.attachView(this)
        initViews()
    }

    fun initViews() {
        // Needs setContentView to have run first, since the nav host is looked up in the inflated
        // layout.
        moneyTransferNavController = findNavController(R.id.navHostMoneyTransfer)
        binding.toolbar.run {
            val toolbarIcon = R.drawable.ic_back
            val toolbarTitle = getString(R.string.money_transferring)
            setIcon(toolbarIcon)
            setTitle(toolbarTitle)
            setBackgroundColor(this@MoneyTransferActivity.themeColor())
            setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {})
        }
        setTopUpRequest(TopUpRequest())
        mPresenter.start()
        setTransactionFetcher(mPresenter)
    }

    fun navigateAfterInitiate(data: MoneyTransferInitiateFragment.Data) {
        // With identifier "abc" the toAction route is taken and also carries identifier and
        // description; with an empty identifier toScreen receives only source card, amount and
        // destination card.
        if (data.identifier.isNotEmpty()) {
            val action = MoneyTransferDirections.toAction(data.sourcePan, data.amount, data.destinationPan, data.identifier, data.description)
            binding.root.post { moneyTransferNavController.navigate(action) }
        } else {
            val action = MoneyTransferDirections.toScreen(data.sourcePan, data.amount, data.destinationPan)
            binding.root.post { moneyTransferNavController.navigate(action) }
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    override fun onDestroy() {
        // Detached before super so the presenter no longer calls into a view being destroyed.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun showError(error: String, code: String) {

    }

    companion object
}
