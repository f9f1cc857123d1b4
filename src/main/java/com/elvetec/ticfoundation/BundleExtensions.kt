package com.elvetec.ticfoundation

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import kotlin.Pair

/**
 * Bundle instance helper to put multiple values at once
 */
fun Bundle.put(vararg extras: Pair<String, Any?>) {
    // A later pair with the same key overwrites an earlier one.
    extras.forEach {
        put(it.first, it.second)
    }
}

// Public API
/** puts the value with key in case of supported type or throws IllegalStateException */
fun <T> Bundle.put(key: String, value: T?) {
    // Branch order matters: String before CharSequence, Bundle before Parcelable, and Encodable
    // before Serializable. A null value matches no branch and throws.
    when (value) {
        is Boolean -> putBoolean(key, value)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Short -> putShort(key, value)
        is Long -> putLong(key, value)
        is Byte -> putByte(key, value)
        is ByteArray -> putByteArray(key, value)
        is Char -> putChar(key, value)
        is CharArray -> putCharArray(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Float -> putFloat(key, value)
        is Bundle -> putBundle(key, value)
        is Parcelable -> putParcelable(key, value)
        is Encodable -> {
            // Encodable values are stored as their JSON string.
            val ser:String? = value.jsonString
            putString(key, ser)
        }
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalStateException("Type of property $key is not supported")
    }
}
