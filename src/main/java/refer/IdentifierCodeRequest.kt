/*
 * Holds an optional invite code; Java sees both code() and codeValue().
 */
package refer

import model.BaseModel

class IdentifierCodeRequest(
    @get:JvmName("codeValue") var code: String? = null
) : BaseModel() {
    fun code(): String? = code
}
