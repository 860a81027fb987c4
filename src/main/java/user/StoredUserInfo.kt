/*
 * Declares a user-info type with no fields beyond those of BaseModel.
 */
package user

import model.BaseModel

class StoredUserInfo : BaseModel()
