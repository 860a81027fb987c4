package model

import app.data.model.ApiResponse

/** The answer of a call that changes one thing (a transaction cancelled, a code checked ...). */
class CartInfo : ApiResponse()
