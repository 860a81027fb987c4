/*
 * Order namespace: CheckedProduct holds shipping, paid, discount and pack totals as Long values,
 * and ProductItem has no fields.
 */
package model

class OrderData : BaseModel() {

    class CheckedProduct(
        var totalShippingCost: Long = 0,
        var totalPayedPriceRial: Long = 0,
        var totalDiscountRial: Long = 0,
        var totalPackPriceRial: Long = 0
    ) : java.io.Serializable

    class ProductItem : java.io.Serializable
}
