/*
 * Adds no members to BaseModel and only gives cart responses their own type.
 */
package shopping

import model.BaseModel

class CartResponse : BaseModel()
