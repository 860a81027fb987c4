/*
 * Defines the sealed set of row models for the shop list. Each subtype passes an integer viewType
 * to the base class, and most of them also keep it in a typeId constant.
 */
package app.shop.list

import androidx.annotation.DrawableRes
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store

sealed class ShopItem(val viewType: Int) {
    class UrlItem(val url: String) : ShopItem(typeId) {
        companion object { const val typeId = 0 }
    }
    class StoreItem(val store: Store) : ShopItem(typeId) {
        companion object { const val typeId = 1 }
    }
    object SpacerItem : ShopItem(6) {
        const val typeId = 6
    }
    class ValueItem : ShopItem(typeId) {
        /**
         * This shares typeId 0 with UrlItem, and StoreInfoItem also passes 0, so viewType 0 maps
         * to more than one subtype.
         */
        companion object { const val typeId = 0 }
        var value: Int = 0
    }

    class StoreHeaderItem(val store: Store) : ShopItem(typeId) {
        companion object { const val typeId = 3 }
    }
    /**
     * When no text is given, the default text is a fixed label.
     */
    class TextItem(val text: String = "محصولات") : ShopItem(typeId) {
        companion object { const val typeId = 4 }
    }
    class ProductItem(val product: Product) : ShopItem(typeId) {
        companion object { const val typeId = 5 }
    }
    class IconItem(@DrawableRes val drawableRes: Int) : ShopItem(typeId) {
        companion object { const val typeId = 7 }
    }
    class StoreInfoItem : ShopItem(0) {
        /**
         * This must be assigned before it is first read, or the read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var store: Store
    }
}
