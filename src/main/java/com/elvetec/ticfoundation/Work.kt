package com.elvetec.ticfoundation

/**
 * A completion handler that is given one value, e.g. Work<APIError?> gets the error or null.
 */
typealias Work<T> = (T) -> Unit
