/*
 * Stores and reads Intent extras of loosely typed values. putAnyExtra picks the putExtra overload
 * from the value's runtime type and stores Encodable values as their JSON string. getExtra picks
 * the getter from the reified type T and decodes that string back for Decodable types. getAnyExtra
 * reads the raw extra with no type dispatch. Unsupported types throw IllegalStateException on both
 * sides.
 */
package com.elvetec.ticfoundation

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import com.fasterxml.jackson.core.type.TypeReference

import java.io.Serializable

inline fun <reified T: Any?> Intent.putAnyExtra(key: String, value: T) {
    // Branch order settles overlaps: String comes before CharSequence, Bundle before Parcelable,
    // and Encodable before Serializable, so such values are stored as JSON. A null value matches
    // no branch and throws.
    when (value) {
        is Boolean -> putExtra(key, value)
        is String -> putExtra(key, value)
        is Int -> putExtra(key, value)
        is Short -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is Byte -> putExtra(key, value)
        is ByteArray -> putExtra(key, value)
        is Char -> putExtra(key, value)
        is CharArray -> putExtra(key, value)
        is CharSequence -> putExtra(key, value)
        is Float -> putExtra(key, value)
        is Bundle -> putExtra(key, value)
        is Parcelable -> putExtra(key, value)
        is Encodable -> putExtra(key, value.jsonString)
        is Serializable -> putExtra(key, value)
        else -> {
            throw IllegalStateException("Type of property $key is not supported")
        }
    }
}

/**
 * A missing key or missing extras fall back to defaultValue.
 */
fun <T: Any?> Intent.getAnyExtra(key: String, defaultValue: T? = null): T? = (extras?.get(key) ?: defaultValue) as? T

@Suppress("IMPLICIT_CAST_TO_ANY")
inline fun <reified T : Any?> Intent.getExtra(key: String, default: T? = null): T? {
    // Matches T's exact class, so a subclass such as a concrete Parcelable reaches else and
    // throws. Any Decodable type takes the Decodable branch.
    return when (if (Decodable::class.java.isAssignableFrom(T::class.java)) Decodable::class else T::class) {
        // For primitives, a null default throws on the cast.
        Boolean::class -> getBooleanExtra(key, default as Boolean)
        // For reference types, the getter returns null for a missing key, and the elvis operator
        // then gives default.
        String::class -> getStringExtra(key) ?: default
        Int::class -> getIntExtra(key, default as Int)
        Short::class -> getShortExtra(key, default as Short)
        Long::class -> getLongExtra(key, default as Long)
        Byte::class -> getByteExtra(key, default as Byte)
        ByteArray::class -> getByteArrayExtra(key) ?: default
        Char::class -> getCharExtra(key, default as Char)
        CharArray::class -> getCharArrayExtra(key) ?: default
        CharSequence::class -> getCharSequenceExtra(key) ?: default
        Float::class -> getFloatExtra(key, default as Float)
        Bundle::class -> getBundleExtra(key) ?: default
        Parcelable::class -> getParcelableExtra<Parcelable>(key) ?: default
        // Reads the JSON string that putAnyExtra stores for Encodable, as T; a missing key gives
        // default.
        Decodable::class -> getStringExtra(key)?.let { Json.decodeOr(it, object : TypeReference<T>() {}, default) } ?: default
        // This reads the stored object as it is, so it goes through the same null fallback as the
        // other reference types.
        Serializable::class -> getSerializableExtra(key) ?: default
        else -> throw IllegalStateException("Type of property $key is not supported")
    } as T?
}
