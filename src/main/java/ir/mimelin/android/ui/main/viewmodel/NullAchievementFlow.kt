/*
 * Each invoke returns a new state flow of role group starting null.
 */
package ir.mimelin.android.ui.main.viewmodel

import user.RolesResponse
import kotlinx.coroutines.flow.MutableStateFlow

object NullAchievementFlow : () -> MutableStateFlow<RolesResponse.Data.RoleGroup?> {

    override fun invoke() = MutableStateFlow<RolesResponse.Data.RoleGroup?>(null)

}
