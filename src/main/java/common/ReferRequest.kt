/*
 * Declares a request type that adds no fields to what BaseModel carries.
 */
package common

import model.BaseModel

class ReferRequest : BaseModel()
