/*
 * Swipe predicate that permits the gesture at every position.
 */
package com.elvetec.ticfoundation

/** @suppress */
internal object DeleteSwipeAllowed: (Int) -> Boolean {
  override fun invoke(p1: Int) = true
}
