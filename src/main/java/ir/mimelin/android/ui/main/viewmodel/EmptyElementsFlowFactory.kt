/*
 * Supplies a state flow of elements that starts as an empty list.
 */
package ir.mimelin.android.ui.main.viewmodel

import ir.mimelin.android.data.model.api.element.Element

import kotlinx.coroutines.flow.MutableStateFlow

object EmptyElementsFlowFactory : () -> MutableStateFlow<List<Element>> {
    /**
     * Each call builds a new flow, so no two callers share one.
     */
    override fun invoke() = MutableStateFlow<List<Element>>(emptyList())
}
