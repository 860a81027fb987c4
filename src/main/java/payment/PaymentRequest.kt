/*
 * Payment request model that adds no members to BaseModel.
 */
package payment

import model.BaseModel

class PaymentRequest : BaseModel()
