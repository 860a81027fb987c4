/*
 * Adds reading and saving an UpdateSettings model to a payment-transfer presenter contract for
 * TransactionView views.
 */
package settings.ui

import app.flight.payment.PaymentTransferContract
import app.model.UpdateSettings
import app.payment.view.TransactionView

interface AppSettingPresenter<V : TransactionView> : PaymentTransferContract<V> {
    fun getSettingModel(): UpdateSettings

    fun saveSettingModel(settingModel: UpdateSettings)
}
