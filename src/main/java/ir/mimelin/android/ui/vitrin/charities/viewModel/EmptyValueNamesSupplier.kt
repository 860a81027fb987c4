/*
 * Each call creates a separate mutable state flow that starts with an empty list of value names.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import kotlinx.coroutines.flow.MutableStateFlow

object EmptyValueNamesSupplier : () -> MutableStateFlow<List<ValueName>> {
    override fun invoke(): MutableStateFlow<List<ValueName>> {
        return MutableStateFlow(emptyList())
    }
}
