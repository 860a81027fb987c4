/*
 * Adds to address actions one method that streams delivery-option lists as a Flow.
 */
package ui.category

import app.address3.AddressActionsProvider
import kotlinx.coroutines.flow.Flow
import delivery.DeliveryOption

interface CategoryListView : AddressActionsProvider {
    fun fetchCategories(): Flow<ArrayList<DeliveryOption>>
}
