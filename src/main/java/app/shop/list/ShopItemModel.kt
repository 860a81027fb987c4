/*
 * Defines the row kinds of a list. Each kind carries its own data and a fixed integer type that a
 * view-type switch can use. Each subclass passes the id from its companion's getTypeId to the
 * sealed parent, so the id can be read from an instance through type, or without an instance.
 */
package app.shop.list

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.cart.summary.InfoRowData
import java.util.ArrayList
import app.charity.model.PurchaseOrderDetailsResponse

/**
 * Ids in use: ListItemModel 0, TitleIconModel 1, EmptyModel 2, SpaceModel 3, ProductModel 4,
 * ProductCheckModel 5, ResultModel 6. A new kind needs an unused id.
 */
sealed class ShopItemModel(val type: Int) {
    /**
     * EmptyModel has no companion, so its id 2 can only be read through type.
     */
    object EmptyModel : ShopItemModel(2)

    class ListItemModel(val data: ArrayList<InfoRowData>) : ShopItemModel(getTypeId()) {
        companion object ListItemModelType {
            fun getTypeId(): Int {
                return 0
            }
        }
    }

    /**
     * The three Ints are resource ids, as the annotations mark, not literal values.
     */
    class TitleIconModel(
        @StringRes val title: Int,
        @DrawableRes val titleIcon: Int,
        @ColorRes val iconColorRes: Int,
    ) : ShopItemModel(getTypeId()) {
        companion object TitleIconModelType {
            fun getTypeId(): Int {
                return 1
            }
        }
    }

    class SpaceModel(val space: Int) : ShopItemModel(getTypeId()) {
        companion object SpaceModelType {
            fun getTypeId(): Int {
                return 3
            }
        }
    }

    class ProductModel(
        val product: PurchaseOrderDetailsResponse.ProductItem,
        val isLastProduct: Boolean
    ) : ShopItemModel(getTypeId()) {
        companion object ProductModelType {
            fun getTypeId(): Int {
                return 4
            }
        }
    }

    class ProductCheckModel(val data: PurchaseOrderDetailsResponse.PaymentDetails) : ShopItemModel(getTypeId()) {
        companion object ProductCheckModelType {
            fun getTypeId(): Int {
                return 5
            }
        }
    }

    /**
     * Unlike TitleIconModel, title and icon here carry no resource annotations.
     */
    class ResultModel(val title: Int, val icon: Int, val isSuccessfulPayment: Boolean) : ShopItemModel(
        getTypeId()
    ) {
        companion object ResultModelType {
            fun getTypeId(): Int {
                return 6
            }
        }
    }

}
