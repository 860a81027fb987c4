package ir.mimelin.android.ui.main.viewmodel

import user.RolesResponse
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Null means no role item is selected yet.
 */
object NullAchievementFlow : () -> MutableStateFlow<RolesResponse.RoleData.RoleItem?> {

    override fun invoke() = MutableStateFlow<RolesResponse.RoleData.RoleItem?>(null)

}
