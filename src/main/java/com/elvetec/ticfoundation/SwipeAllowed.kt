/*
 * Swipe predicate that allows swiping at every position.
 */
package com.elvetec.ticfoundation

/** @suppress */
internal object SwipeAllowed: (Int) -> Boolean {
  override fun invoke(p1: Int) = true
}
