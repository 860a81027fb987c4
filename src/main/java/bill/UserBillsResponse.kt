/*
 * Response model that declares nothing beyond BaseModel.
 */
package bill

import model.BaseModel

class UserBillsResponse : BaseModel()
