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
        var credit: Long? = null,
        var limit: Long = 0
    ) : java.io.Serializable {
        fun limit(): Long = limit

        fun balance(): Long = credit ?: 0L
    }

    fun account(): Account = account ?: Account()

    /** Whether the user's identity is verified. */
    fun isVerified(): Boolean = verificationStatus == "verified"

    /** Whether the user has a password (else the password screen sets a first one with an SMS code). */
    var hasPassword: Boolean = false

    /** Whether the user may withdraw (or convert) income. */
    var withdrawEnabled: Boolean = false

    /** The user's income from invitations and sales. */
    var income: IncomeInfo? = null

    fun isWithdrawEnabled(): Boolean = withdrawEnabled

    /** The user's saved cards and IBANs. */
    var cards: ArrayList<model.CardData>? = null

    fun cards(): ArrayList<model.CardData>? = cards

    fun incomeInfo(): IncomeInfo = income ?: IncomeInfo()

    /** Income amounts in rial: what may be withdrawn, the balance and the total earned. */
    class IncomeInfo(
        var withdrawable: Int = 0,
        var balance: Int = 0,
        var totalIncome: Int? = null
    ) : java.io.Serializable {
        fun withdrawable(): Int = withdrawable
        fun balance(): Int = balance
        fun totalIncome(): Int? = totalIncome
    }
}
