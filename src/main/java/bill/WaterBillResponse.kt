/*
 * Response model with nothing of its own besides BaseModel.
 */
package bill

import model.BaseModel

class WaterBillResponse : BaseModel()
