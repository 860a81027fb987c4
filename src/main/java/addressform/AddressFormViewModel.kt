package addressform

import app.address3.AddressAction
import delivery.DeliveryOption
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.StateFlow
import ui.category.CategoryListView

/** What the address form reads from its activity's view model: the actions it sends and the provinces with their cities. */
interface AddressFormViewModel : CategoryListView {
    val events: Channel<AddressAction>
    override fun fetchCategories(): StateFlow<ArrayList<DeliveryOption>>
    /** Starts taking the actions sent to [events], one at a time. */
    fun handleIntent()
}
