/*
 * Request body: phone numbers to pre-register, an SMS flag and an invite id.
 */
package user

import model.BaseModel

class PreRegisterFriendsRequest(
    var sendSms: Boolean = false,
    var phones: List<String> = emptyList(),
    var inviteId: String? = null
) : BaseModel()
