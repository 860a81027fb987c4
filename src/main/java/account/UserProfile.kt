package account

import model.BaseModel

class UserProfile(
    var phoneNumbers: String? = null,
    var name: String? = null,
    var identifierCode: String? = null,
    var wallet: Wallet = Wallet(),
    var phone: String? = null,
    var balance: Long = 0,
    var account: Account? = null,
    var verificationStatus: String? = null
) : BaseModel() {

    class Wallet(
        var credit: String? = null,
        var blockedCredit: String? = null
    ) : java.io.Serializable

    class Account(
        var credit: String? = null
    ) : java.io.Serializable
}
