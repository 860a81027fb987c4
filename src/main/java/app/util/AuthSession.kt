package app.util

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The session's access token and what is derived from it for transaction calls.
 *
 * - [getSecret]: lower-case hex SHA-256 of the access token (the `{secret}` path part).
 * - [encrypt]: AES/CBC/PKCS5Padding with key = SHA-256(access token) (32 bytes) and a random
 *   16-byte IV; the result is Base64 (NO_WRAP) of IV followed by the cipher text. The server,
 *   which knows the token it issued, derives the same key and decrypts.
 *
 * [setToken] is called whenever the tokens are stored (AppDataManager.updateTokens).
 */
object AuthSession {

    @Volatile
    private var token: String? = null

    @JvmStatic
    fun setToken(accessToken: String?) {
        token = accessToken?.takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun getToken(): String? = token

    @JvmStatic
    fun getSecret(): String? = token?.let { sha256(it).joinToString("") { b -> "%02x".format(b) } }

    @JvmStatic
    fun encrypt(plain: String): String {
        val key = SecretKeySpec(sha256(token.orEmpty()), "AES")
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        val out = iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(out, Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(encoded: String): String {
        val data = Base64.decode(encoded, Base64.NO_WRAP)
        val key = SecretKeySpec(sha256(token.orEmpty()), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(data.copyOfRange(0, 16)))
        return String(cipher.doFinal(data, 16, data.size - 16), Charsets.UTF_8)
    }

    private fun sha256(s: String): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))
}
