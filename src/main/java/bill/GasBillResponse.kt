/*
 * Response model that only inherits what BaseModel holds.
 */
package bill

import model.BaseModel

class GasBillResponse : BaseModel()
