/*
 * Holds one shop cart: the shop, the pack's prices and number, its products and the extra-info
 * flags, with a nested Delivery that names how the cart is shipped. Rial totals come as strings,
 * while the discount and the discounted price are Long.
 */
package ir.mimelin.android.data.model.api.shop

import app.charity.model.ShopCartsResponse
import model.BaseModel

class Cart(
    var shopTitle: String? = null,
    var packPriceRial: String? = null,
    var totalDiscount: Long = 0,
    var packPriceRialWithDiscount: Long = 0,
    var packItems: String? = null,
    var hasDelivery: Boolean = false,
    var isClientExtraInfoFilled: Boolean = false,
    var shopId: String? = null,
    var overallPackPriceRial: String? = null,
    var shortIdentifier: String? = null,
    var shippingCostRial: String? = null,
    var packNumber: Int = 0,
    var extraInfo: String? = null,
    var items: ArrayList<ShopCartsResponse.CartProduct>? = null,
    var cartId: String? = null,
    var hasSpecialFields: Boolean = false,
    /** While the cart's page waits for a count change to come back. */
    @Transient var isLoading: Boolean = false
) : BaseModel() {

    /** How the cart is delivered. */
    class Delivery(
        var deliveryMethod: DeliveryMethod = DeliveryMethod.UNKNOWN
    ) : java.io.Serializable {

        /**
         * UNKNOWN is Delivery's default, and it stays in place while no method is set.
         */
        enum class DeliveryMethod {
            POSTAL,
            COURIER,
            UNKNOWN
        }
    }
}
