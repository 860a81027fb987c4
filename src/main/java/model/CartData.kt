/*
 * Cart namespace whose only member, CartProduct, holds a single item id.
 */
package model

class CartData : BaseModel() {

    class CartProduct(
        var itemId: String? = null
    ) : java.io.Serializable
}
