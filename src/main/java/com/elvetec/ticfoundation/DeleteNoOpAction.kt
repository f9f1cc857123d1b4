/*
 * A position callback that ignores its argument and does nothing.
 */
package com.elvetec.ticfoundation

/** @suppress */
internal object DeleteNoOpAction: (Int) -> Unit {
  override fun invoke(p1: Int) {}
}
