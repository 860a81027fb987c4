/*
 * Response model with no fields beyond those of BaseModel.
 */
package bill

import model.BaseModel

class TicketsBillResponse : BaseModel()
