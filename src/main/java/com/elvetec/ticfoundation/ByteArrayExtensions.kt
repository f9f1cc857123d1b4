/*
 * Encodes byte arrays as standard or URL-safe Base64 text and hashes them with SHA-256.
 */
package com.elvetec.ticfoundation

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun ByteArray.base64EncodedString(): String =
    Base64.encodeToString(this, Base64.NO_WRAP)

/**
 * The result has no line breaks or padding and uses dash and underscore instead of plus and slash.
 */
fun ByteArray.base64URLEncodedString(): String {
    return Base64.encodeToString(this, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)
        .replace("+", "-")
        .replace("/", "_")
        .replace("=", "")
}

fun ByteArray.sha256(): ByteArray? {
    return try {
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
        digest.update(this, 0, this.size)
        return digest.digest()
    } catch (e: NoSuchAlgorithmException) {
        // Returns null instead of throwing when no SHA-256 provider exists.
        null
    }
}
