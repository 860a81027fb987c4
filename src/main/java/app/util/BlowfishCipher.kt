package app.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object BlowfishCipher {

    // Runs the Base64 input through Blowfish/CBC in the given Cipher mode; returns "" on any failure.
    fun crypt(cipherMode: Int, inputString: String): String {
        return try {
            val key = SecretKeySpec("BLOWFISH_KEY_PLACEHOLDER".toByteArray(Charsets.UTF_8), "BLOWFISH/CBC/NoPadding")
            val iv = IvParameterSpec("JTDNBGJL".toByteArray(Charsets.UTF_8))

            val cipher = Cipher.getInstance("BLOWFISH/CBC/NoPadding")
            cipher.init(cipherMode, key, iv)

            cipher.doFinal(Base64.decode(inputString, Base64.NO_PADDING)).decodeToString()
        } catch (_: Exception) {
            ""
        }
    }
}
