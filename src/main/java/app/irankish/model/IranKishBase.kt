/*
 * Empty open model bounding the payload type validateIranKish accepts.
 */
package app.irankish.model

import model.BaseModel

open class IranKishBase : BaseModel()
