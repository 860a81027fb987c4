/*
 * Enumerates purchase statuses, each paired with the lowercase string stored in state.
 */
package app.shop.list

enum class PurchaseState(val state: String) {
    PURCHASE_DELIVERED("delivered"),
    PURCHASE_CANCELLED("cancelled"),
    PURCHASE_FAILED("failed"),
    PURCHASE_SENT("sent"),
    PURCHASE_PROCESSING("processing"),
}
