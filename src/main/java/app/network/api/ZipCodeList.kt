/*
 * Returns four fixed codes, as a new ArrayList on each call.
 */
package app.network.api

object ZipCodeList {
    fun getZipCodes(): ArrayList<String> {
        val codes = arrayOf("53105", "53106", "55102", "55206")
        return arrayListOf(*codes)
    }
}
