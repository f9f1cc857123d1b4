/*
 * Converts between pixels and dp with the app's display density, truncating fractions.
 */
package com.elvetec.ticfoundation

inline val Int.dp get() = (this / resources.displayMetrics.density).toInt()

inline val Int.px get() = (this * resources.displayMetrics.density).toInt()
