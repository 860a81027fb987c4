/*
 * Currency codes, each serialized by Moshi as its own uppercase name.
 */
package app.analytics.model

import com.squareup.moshi.Json

enum class Currency {
    @Json(name = "IRR")
    IRR,
    @Json(name = "USD")
    USD,
    @Json(name = "EUR")
    EUR
}
