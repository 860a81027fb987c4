/*
 * Each call returns a new state flow seeded with isCreditTransferEnabled's value at call time.
 */
package ir.mimelin.android.ui.main.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import app.data.DataManager

class BooleanFlow(private val dataManager: DataManager) :
    () -> MutableStateFlow<Boolean?> {

    override fun invoke() = MutableStateFlow<Boolean?>(dataManager.isCreditTransferEnabled())

}
