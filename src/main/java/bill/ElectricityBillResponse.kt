/*
 * Response model adding no fields of its own to BaseModel.
 */
package bill

import model.BaseModel

class ElectricityBillResponse : BaseModel()
