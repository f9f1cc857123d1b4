package com.elvetec.ticfoundation

// Returns the first index of the matching element in the collection if found it, else null
fun <E> Collection<@UnsafeVariance E>.firstIndex(element: E): Int? = indexOf(element).let {
    // indexOf returns -1 when nothing matches. Duplicates give the first index.
    if (it == -1)
        null
    else
        it
}
