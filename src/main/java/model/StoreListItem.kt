/*
 * A server model with no fields of its own; it adds nothing to BaseModel, which is Serializable.
 */
package model

class StoreListItem : BaseModel()
