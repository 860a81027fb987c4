/*
 * Add-credit request; property getters are JVM-renamed so the explicit getTitle() and getAmount()
 * don't clash with them.
 */
package app.payment.model

import model.BaseModel

class AddCreditRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    @get:JvmName("amountValue") var amount: Long = 0,
    @get:JvmName("titleValue") var title: String? = null
) : BaseModel() {

    fun getTitle(): String? = title


    fun getAmount(): Long = amount
}
