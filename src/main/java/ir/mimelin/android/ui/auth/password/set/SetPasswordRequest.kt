/*
 * Request body for setting a password, pairing the phone number and one-time code with the new
 * password under matching JSON keys.
 */
package ir.mimelin.android.ui.auth.password.set

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import model.BaseModel

@Keep
data class SetPasswordRequest(
  @SerializedName("phone") var phone: String,
  @SerializedName("otp") var otp: String,
  @SerializedName("password") var password: String
) : BaseModel()
