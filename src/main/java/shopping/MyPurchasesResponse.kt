/*
 * Adds no members to BaseModel and only gives this purchases response its own type.
 */
package shopping

import model.BaseModel

class MyPurchasesResponse : BaseModel()
