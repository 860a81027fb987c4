/*
 * Declares a response type with no fields beyond those of BaseModel.
 */
package user

import model.BaseModel

class UserMessagesResponse : BaseModel()
