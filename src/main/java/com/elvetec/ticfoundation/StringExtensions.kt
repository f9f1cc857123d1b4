package com.elvetec.ticfoundation

/**
 * Example: "ab".plusIf({ it.isEmpty() }, 1) returns "ab", while { true } gives "ab1".
 */
fun String.plusIf(predicate: (String) -> Boolean, other: Any) : String {
    return if (predicate(this)) "$this$other" else this
}

/**
 * The string resource named by this string, or with this id.
 */
fun String.string(): String = string(this)

fun Int.string(): String = string(this)
