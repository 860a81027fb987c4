/*
 * Declares a response type that adds nothing to what BaseModel carries.
 */
package common

import model.BaseModel

class UserInfoResponse : BaseModel()
