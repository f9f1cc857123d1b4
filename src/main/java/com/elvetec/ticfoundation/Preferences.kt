/*
 * Provides two lazily created SharedPreferences stores: the default one and a private file named
 * "secured". Extension accessors read absent values as nullable results and write values by their
 * runtime type. get decodes a stored JSON string into a Decodable, and set stores an Encodable as
 * its jsonString.
 */
package com.elvetec.ticfoundation

import android.content.Context
import android.preference.PreferenceManager
import android.content.SharedPreferences
import com.fasterxml.jackson.core.type.TypeReference

class Preferences {
    companion object {

        val default by lazy {

            PreferenceManager.getDefaultSharedPreferences(context)
        }

        val secured by lazy {

            context.getSharedPreferences("secured", Context.MODE_PRIVATE)
        }
    }
}

/**
 * The inner call resolves to the member method, since members win over extensions with the same
 * signature; this extension only adds the false default.
 */
fun SharedPreferences.getBoolean (key: String, defaultValue: Boolean = false): Boolean = this.getBoolean(key, defaultValue)

// A stored -1 is treated as "no value" and yields the default.
fun SharedPreferences.getInt      (key: String, defaultValue: Int? = null): Int? {
    // A missing key with a null default reads -1 and returns null. With a default of 7 it reads 7
    // and returns 7. A stored -1 returns the default, so -1 cannot round-trip.
    val result = this.getInt(key, defaultValue ?: -1)
    return if (result == -1) defaultValue else result
}
fun SharedPreferences.getLong     (key: String, defaultValue: Long? = null): Long? {
    // Same -1 rule as getInt, compared as -1L.
    val result = this.getLong(key, defaultValue ?: -1)
    return if (result == -1L) defaultValue else result
}
fun SharedPreferences.getString   (key: String, defaultValue: String? = null): String? = this.getString(key, defaultValue)
inline fun <reified T: Decodable> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
    // A missing key returns defaultValue; defaultValue is also passed to
    // Json.decodeOr.
    val jsonString = this.getString(key, null)
    // The anonymous TypeReference subclass captures the reified T, so the generic type survives
    // erasure for decoding.
    return if (jsonString != null) Json.decodeOr(jsonString, object : TypeReference<T>() {}, defaultValue)
    else defaultValue
}

fun <T: Any?> SharedPreferences.set(key: String, value: T) {
    val e = this.edit()

    // Values of any other type, including null, are not written, but apply still runs on the empty
    // edit.
    when (value) {
        is Int      -> e.putInt(key, value)
        is String   -> e.putString(key, value)
        is Boolean  -> e.putBoolean(key, value)
        is Long     -> e.putLong(key, value)
        is Encodable -> e.putString(key, value.jsonString)
    }

    // apply commits asynchronously, so a read right after still sees the new value, but the disk
    // write may not have finished.
    e.apply()
}

fun SharedPreferences.remove(key: String) {
    edit().remove(key).apply()
}
