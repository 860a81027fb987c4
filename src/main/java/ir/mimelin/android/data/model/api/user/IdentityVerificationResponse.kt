package ir.mimelin.android.data.model.api.user

import markup.MarkupResponse
import model.BaseModel
import java.io.Serializable

/** The user's identity verification: the details sent, and where the review stands. */
class IdentityVerificationResponse(
    var success: Boolean = false,
    var data: IdentityVerificationData? = null,
    var info: String? = null
) : BaseModel() {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class IdentityVerificationData(
        var personalInfo: VerificationDetails? = null,
        var status: Status? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null
    ) : Serializable {
        /** The code screen's name for [personalInfo]. */
        val verificationDetails: VerificationDetails?
            get() = personalInfo

        /** The form's name for [status]. */
        val approval: Status?
            get() = status
    }

    class Status(
        var approved: Boolean = false
    ) : Serializable

    class VerificationDetails(
        var bankAccount: BankAccount? = null,
        var firstName: String? = null,
        var lastName: String? = null,
        var nationalId: String? = null,
        var phone: String? = null,
        var imageUrl: String? = null,
        var requestDescription: String? = null,
        var verificationState: String? = null,
        var description: String? = null
    ) : Serializable {
        /** The code screen's name for [phone]. */
        val phoneNumber: String?
            get() = phone
    }

    class BankAccount(
        var iban: String? = null
    ) : Serializable

    /** Review state of a verification request, by its lower-case name. */
    enum class VerificationState(val value: String) {
        Unverified("unverified"),
        Verifying("verifying"),
        Verified("verified"),
        Rejected("rejected"),
        MissingDocuments("missingdocuments");

        companion object {
            fun fromValue(value: String): VerificationState? = entries.firstOrNull { it.value == value }
        }
    }
}
