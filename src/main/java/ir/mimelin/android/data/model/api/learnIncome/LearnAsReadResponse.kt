/*
 * A reply that adds no fields to BaseModel's.
 */
package ir.mimelin.android.data.model.api.learnIncome

import model.BaseModel

class LearnAsReadResponse : BaseModel()
