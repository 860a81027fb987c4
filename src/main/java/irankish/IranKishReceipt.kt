/*
 * Receipt model with nullable payment fields and an extra of a caller-chosen type T.
 */
package irankish

import model.BaseModel

class IranKishReceipt<T>(
    var extra: T? = null,
    var pan: String? = null,
    var amount: Long? = null,
    var status: String? = null,
    var httpCode: String? = null,
    var message: String? = null,
    @get:JvmName("codeValue") var code: String? = null,
    var date: String? = null,
    var invoice: String? = null,
    var rrn: String? = null,
    var token: String? = null,
    var http_status_code: String? = null
) : BaseModel() {
    /**
     * Returns the same value as the code property.
     */
    fun code(): String? = code
}
