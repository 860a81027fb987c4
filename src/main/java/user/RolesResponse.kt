package user

import model.BaseModel
import java.io.Serializable

/** The user's role group: the roles (plans) a user can have and which one is theirs. */
class RolesResponse(
    var success: Boolean = false,
    var data: Data? = null
) : BaseModel() {

    class Data(
        var roleGroup: RoleGroup? = null
    ) : Serializable {

        class RoleGroup(
            var title: String? = null,
            var currentRole: String? = null,
            var roles: ArrayList<UserRole>? = null
        ) : Serializable {

            class UserRole(
                var key: String? = null,
                var title: String? = null,
                var description: String? = null,
                var icon: String? = null
            ) : Serializable
        }
    }
}
