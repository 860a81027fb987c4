/*
 * Mutable holder for an optional showcase model, null by default.
 */
package app.showcase.store

data class ShopShowCaseData(
    var model: ShopShowCaseModel? = null
)
