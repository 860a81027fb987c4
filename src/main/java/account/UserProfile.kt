package account

import model.BaseModel
import phone.PhoneNumber

class UserProfile(
    var phoneNumbers: ArrayList<PhoneNumber>? = null,
    var favoriteNumbers: ArrayList<PhoneNumber>? = null,
    var role: String? = null,
    var name: String? = null,
    var identifierCode: String? = null,
    var wallet: Wallet = Wallet(),
    var phone: String? = null,
    var balance: Long = 0,
    var account: Account? = null,
    var verificationStatus: String? = null,
    var mobile: String? = null,
    var mobileNumber: String? = null,
    var isSeller: Boolean = false
) : BaseModel() {

    class Wallet(
        var credit: Long = 0,
        var blockedCredit: Long = 0
    ) : java.io.Serializable

    class Account(
        var credit: String? = null
    ) : java.io.Serializable
}
