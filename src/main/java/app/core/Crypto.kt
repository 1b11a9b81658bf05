package app.core

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The encoding of the script endpoint's reply (DataRepository.getAudioScript): each part is Base64
 * text of a 16-byte IV followed by AES/CBC/PKCS5Padding ciphertext, under the SHA-256 digest of
 * the key string. The content server in stubs/server encrypts the same way.
 */
object Crypto {
    fun decrypt(data: String, key: String): String {
        val bytes = Base64.decode(data.trim(), Base64.DEFAULT)
        val digest = MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(digest, "AES"), IvParameterSpec(bytes, 0, 16))
        return String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
    }
}
