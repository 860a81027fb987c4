/*
 * Each call creates a separate mutable state flow that starts as an empty string.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import kotlinx.coroutines.flow.MutableStateFlow

object EmptyStringSupplier : () -> MutableStateFlow<String> {
    override fun invoke(): MutableStateFlow<String> {
        return MutableStateFlow("")
    }
}
