package ir.mimelin.android.ui.vitrin.charities.institutes.showcase

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Store

/** The showcase's actions in the charity graph (what Safe Args would generate). */
object CharityShowcaseFragmentDirections {
    private class Directions(private val id: Int, private val args: Bundle) : NavDirections {
        override val actionId: Int get() = id
        override val arguments: Bundle get() = args
    }

    /** The more-items list of a tag or category. */
    fun toCategoriesFragment(
        tag: String, productType: String, componentType: String, size: String?, selectedFilterId: String?,
        title: String, storeId: String?, categoryId: String?
    ): NavDirections = Directions(
        R.id.to_categories_fragment, bundleOf(
            "tag" to tag, "productType" to productType, "componentType" to componentType, "size" to size,
            "selectedFilterId" to selectedFilterId, "title" to title, "storeId" to storeId, "categoryId" to categoryId
        )
    )

    /** One charity's page. */
    fun toStoreShowcaseFragment(store: Store): NavDirections = Directions(R.id.to_store_showcase_fragment, bundleOf("store" to store))

    /** The donation settings (recurrent payments and giveaways). */
    fun toPaymentFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_payment_fragment)
}
