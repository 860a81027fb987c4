/*
 * Empty reply model; all it has comes from BaseModel.
 */
package common

import model.BaseModel

class BaseResponse : BaseModel()
