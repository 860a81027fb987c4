/*
 * Adds no members to BaseModel and only gives category responses their own type.
 */
package shop

import model.BaseModel

class CategoriesResponse : BaseModel()
