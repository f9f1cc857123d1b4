package com.elvetec.ticfoundation

import java.util.UUID

/**
 * Generated on first read, then reused for every later read.
 */
private val uuidDelegate = lazy {
    return@lazy UUID.randomUUID().toString()
}

val Any.uuid: String by uuidDelegate
