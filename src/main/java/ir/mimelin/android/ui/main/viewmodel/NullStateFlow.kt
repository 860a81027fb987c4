/*
 * Each invoke returns a new state flow of elements data, starting null.
 */
package ir.mimelin.android.ui.main.viewmodel

import api.elements.ElementsResponse
import kotlinx.coroutines.flow.MutableStateFlow

object NullStateFlow : () -> MutableStateFlow<ElementsResponse.Data?> {

    override fun invoke() = MutableStateFlow<ElementsResponse.Data?>(null)

}
