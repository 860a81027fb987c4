/*
 * Shows the transaction and invoice for review through data binding, and lets the user confirm
 * once the terms box is ticked. bindData pulls both objects from the activity, binds them and
 * attaches the listeners. Confirming passes the transaction's tracking code to submitTransaction.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import app.insurance.ui.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.ui.binding.NorneLiaFinalizeBinding
import ir.mimelin.android.data.model.api.transaction.Transaction

class NorneLiaFinalizeFragment : BaseFragment() {

    lateinit var binding: NorneLiaFinalizeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NorneLiaFinalizeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData()
    }

    fun bindData() {
        val transaction = norneLiaActivity().transaction()
        val invoiceData = norneLiaActivity().invoiceData()
        binding.setTransaction(transaction)
        binding.setInvoice(invoiceData)
        // Applies the pending bindings immediately rather than waiting for the next frame.
        binding.executePendingBindings()
        binding.termsCheckBox.setOnCheckedChangeListener(::onTermsCheckedChanged)
        binding.priceText.text = norneLiaActivity().carBrandLiveData().value?.name()
            ?: norneLiaActivity().vehicleSelection().brand?.name() ?: ""
        binding.confirmButton.setOnClickListener { onConfirmClick(transaction, it) }
        binding.termsText.setOnSpanClickListener {
            norneLiaActivity().openUrl(
                "https://vendor.example/terms",
                true
            )
        }
    }

    private fun onTermsCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The confirm button follows the checkbox, so unticking it disables the button again.
        binding.confirmButton.isEnabled = isChecked
    }

    /**
     * Nothing is submitted when trackingCode() is null; the click then has no effect.
     */
    private fun onConfirmClick(
        finalizeData: Transaction,
        view: View
    ) = finalizeData.trackingCode()?.let {
        norneLiaActivity().submitTransaction(
            it
        )
    }
}
