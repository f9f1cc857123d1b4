/*
 * Returns the drawable at index 0 of a resolved styled-attribute array, or null when none is set.
 */
package com.elvetec.ticfoundation

import android.content.res.TypedArray
import android.graphics.drawable.Drawable

/** @suppress */
internal object DividerDrawable: (TypedArray) -> Drawable? {
  override fun invoke(p1: TypedArray): Drawable?  = p1.getDrawable(0)
}
