/*
 * Interface extending the aliased view type with read-only style and a role-group stream, plus
 * writable checked and progress state.
 */
package app.profile

import app.payment.view.TransactionView as MvpView
import user.RolesResponse
import app.model.UpdateSettings

interface ProfileRowState : MvpView {
    val style : UpdateSettings
    val stateFlow : kotlinx.coroutines.flow.StateFlow<RolesResponse.Data.RoleGroup>

    fun isEnabled(): Boolean

    var isChecked: Boolean

    var progress: Float
}
