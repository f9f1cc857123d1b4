package com.elvetec.ticfoundation

import java.util.UUID
import java.util.WeakHashMap

/**
 * Generated on the first read for each object, then reused for every later read of that object.
 */
private val uuids = WeakHashMap<Any, String>()

val Any.uuid: String get() = synchronized(uuids) { uuids.getOrPut(this) { UUID.randomUUID().toString() } }
