/*
 * Adds no members to BaseModel and only gives store responses their own type.
 */
package shop

import model.BaseModel

class StoresResponse : BaseModel()
