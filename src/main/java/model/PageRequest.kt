package model

class PageRequest(
    var page: Int = 0,
    var size: Int = 10
) : BaseModel() {

    /** Query parameters of a paged call. */
    fun build(): Map<String, String> = mapOf("page" to page.toString(), "size" to size.toString())
}
