/*
 * Charity model with no fields beyond what BaseModel gives it.
 */
package charity

import model.BaseModel

class CharityItem : BaseModel()
