/*
 * Adds no members to BaseModel and only gives purchases responses their own type.
 */
package shopping

import model.BaseModel

class PurchasesResponse : BaseModel()
