/*
 * Splitties Ui contract that callers feed with row models, a user role and a possibly null
 * profile, and that reports toggles as booleans.
 */
package app.profile

import user.RolesResponse
import account.UserProfile
import ir.mimelin.android.ui.main.sections.profile.ProfileRowModel
import splitties.views.dsl.core.Ui

interface ProfileView : Ui {
    fun showRows(list: List<ProfileRowModel>)

    fun showPlan(it: RolesResponse.Data.RoleGroup.UserRole)

    fun showUser(user: UserProfile?)

    fun setOnToggleListener(listener: (Boolean) -> Unit)

    fun setStartState(isInStartState: Boolean)
}
