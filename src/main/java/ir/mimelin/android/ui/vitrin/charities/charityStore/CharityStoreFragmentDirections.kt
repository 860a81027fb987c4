package ir.mimelin.android.ui.vitrin.charities.charityStore

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Store

/** The charity page's actions in the charity graph (what Safe Args would generate). */
object CharityStoreFragmentDirections {
    private class Directions(private val id: Int, private val args: Bundle) : NavDirections {
        override val actionId: Int get() = id
        override val arguments: Bundle get() = args
    }

    /** The more-items list of the charity's products. */
    fun toProducts(
        tag: String, productType: String, componentType: String, minPrice: String?, maxPrice: String?,
        title: String, storeId: String?, categoryId: String?
    ): NavDirections = Directions(
        R.id.to_products, bundleOf(
            "tag" to tag, "productType" to productType, "componentType" to componentType, "minPrice" to minPrice,
            "maxPrice" to maxPrice, "title" to title, "storeId" to storeId, "categoryId" to categoryId
        )
    )

    /** The charity's donation settings (profit giveaway and recurrent payment). */
    fun toCharityAction(store: Store): NavDirections = Directions(R.id.to_charity_action, bundleOf("store" to store))
}
