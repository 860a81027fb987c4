package model

/** Base of the server models. */
open class BaseModel : java.io.Serializable
