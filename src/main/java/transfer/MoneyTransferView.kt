package transfer

import app.model.ErrorResponse
import transfer2.MoneyTransferResponse
import transfer2.TransactionConfirmResponse
import app.payment.view.TransactionView

/**
 * Screen callbacks for a transfer: initiation data, confirmation result, error, loading and
 * messages.
 */
interface MoneyTransferView : TransactionView {

    fun onTransferInitiated(moneyTransferInitiateResponseData: MoneyTransferResponse.MoneyTransferData)

    /**
     * @param errorResponse البيانات الراجعة في حالة الفشل
     */
    fun onTransferError(errorResponse: ErrorResponse?)

    /**
     * Receives the confirmation response, as distinct from the initiation data.
     */
    fun onTransferResult(result: TransactionConfirmResponse)


    fun onCodeResent()

    /**
     * يظهر رسالة للمستخدم
     * @param message نص الرسالة
     */
    fun showMessage(message: String)
}
