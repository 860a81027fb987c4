package model

class TransactionRequest(
    @get:JvmName("parametersValue") var parameters: Map<String, String> = emptyMap()
) : BaseModel() {

    fun getParameters(): Map<String, String> = parameters

    /** The parameters as the query of the call. */
    fun toQueryParams(): Map<String, String> = HashMap(parameters)
}
