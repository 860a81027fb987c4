/*
 * Each call creates a separate state flow that starts with an empty string paired with a new empty
 * markup list.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import kotlinx.coroutines.flow.MutableStateFlow
import markup.MarkupResponse

object EmptyPairStateSupplier : () -> MutableStateFlow<Pair<String, ArrayList<MarkupResponse.Markup>>> {
    override fun invoke(): MutableStateFlow<Pair<String, ArrayList<MarkupResponse.Markup>>> {
        return MutableStateFlow("" to ArrayList())
    }
}
