/*
 * OkHttp URL helpers: parse a string into a fresh builder, add query parameters and read a
 * filename.
 */
package com.elvetec.ticfoundation

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

fun HttpUrl.Builder.url(url: String) = url.toHttpUrl().newBuilder()

fun HttpUrl.Builder.addQueryParameters(parameters: Map<String, Any?>?): HttpUrl.Builder {
    // A null map adds nothing, and a null value adds its name with no value.
    parameters?.forEach { (name, value) -> addQueryParameter(name, value?.toString()) }
    return this
}

val HttpUrl.filename: String
    get() = toString().filename
