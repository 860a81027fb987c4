/*
 * Declares a result type with no fields beyond those of BaseModel.
 */
package user

import model.BaseModel

class PreRegisterFriendsResult : BaseModel()
