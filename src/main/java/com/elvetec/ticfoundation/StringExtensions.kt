package com.elvetec.ticfoundation

/**
 * Example: "ab".plusIf({ it.isEmpty() }, 1) returns "ab", while { true } gives "ab1".
 */
fun String.plusIf(predicate: (String) -> Boolean, other: Any) : String {
    return if (predicate(this)) "$this$other" else this
}
