/*
 * Carries a mobile top-up purchase and turns it into form fields through mapData. mapData leaves
 * out mobile and operator when they are null, always sends amountRial, and sends type "direct"
 * when isDirect is true, otherwise "pin". For example, amountRial 50000 with isDirect false gives
 * amountRial=50000 and type=pin.
 */
package ir.mimelin.android.data.model.api.transaction

import model.BaseModel

class MobileTopUpTransactionRequest(
    var operator: String? = null,
    var amountRial: Long = 0,
    var billId: String? = null,
    var paymentId: String? = null,
    var title: String? = null,
    @get:JvmName("mobileValue") var mobile: phone.PhoneNumber? = null,
    @get:JvmName("isDirectValue") var isDirect: Boolean = false,
    @get:JvmName("transportStatusValue") var transportStatus: String? = null,
    var priceRial: String? = null
) : BaseModel() {
    fun transportStatus(): String? = transportStatus

    fun isDirect(): Boolean = isDirect


    fun getMobile(): phone.PhoneNumber? = mobile


    /** The form of the top-up purchase (transaction/mobile/topup). */
    val mapData: Map<String, String>
        get() = listOfNotNull(
            mobile?.number?.let { "mobile" to it }, operator?.let { "operator" to it },
            "amountRial" to amountRial.toString(), "type" to if (isDirect) "direct" else "pin"
        ).toMap()

    /**
     * Mobile holds only a number string, while the mobile property itself is a phone.PhoneNumber.
     */
    class Mobile(
        var number: String? = null
    ) : java.io.Serializable
}
