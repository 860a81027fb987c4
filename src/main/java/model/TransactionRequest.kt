package model

class TransactionRequest(
    @get:JvmName("parametersValue") var parameters: String? = null
) : BaseModel() {

    fun getParameters(): String? = parameters
}
