/*
 * Wraps a list of PhoneNumber entries, empty by default, as a BaseModel.
 */
package app.account

import model.BaseModel
import phone.PhoneNumber

class UsedNumbers(
    var numbers: ArrayList<PhoneNumber> = ArrayList()
) : BaseModel()
