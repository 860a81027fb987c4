/*
 * Each invoke returns a new state flow of detailed refer ids, starting null.
 */
package ir.mimelin.android.ui.main.viewmodel

import user.DetailedReferIdsResponse
import kotlinx.coroutines.flow.MutableStateFlow

object NullDataFlow : () -> MutableStateFlow<DetailedReferIdsResponse?> {

    override fun invoke() = MutableStateFlow<DetailedReferIdsResponse?>(null)

}
