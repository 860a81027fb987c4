/*
 * Error code and description of an HTTP failure; either may be null.
 */
package app.model

import model.BaseModel

class ErrorResponse(
    val code: String? = null,
    val description: String? = null
) : BaseModel()
