/*
 * Builds the identity verification upload as a multipart form from the user's details and the
 * location of a chosen picture.
 */
package ir.mimelin.android.data.model.api.user

import android.net.Uri
import model.BaseModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class IdentityVerificationRequest(
    var firstName: String? = null,
    var lastName: String? = null,
    var nationalId: String? = null,
    var phone: String? = null,
    var iban: String? = null,
    var pictureUri: String? = null
) : BaseModel() {

    /** The details as a multipart form: the text fields, and the picture when it is a local file. */
    val requestBody: RequestBody
        get() = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            // Only non-null fields are added, so a null name or IBAN is left out of the form,
            // while an empty string is still sent as a part.
            listOf("firstName" to firstName, "lastName" to lastName, "nationalId" to nationalId, "phone" to phone, "iban" to iban)
                .forEach { (name, value) -> if (value != null) addFormDataPart(name, value) }
            Uri.parse(pictureUri ?: "").path?.let { File(it) }?.takeIf { it.isFile }
                ?.let { addFormDataPart("picture", it.name, it.asRequestBody("image/*".toMediaType())) }
        }.build()
}
