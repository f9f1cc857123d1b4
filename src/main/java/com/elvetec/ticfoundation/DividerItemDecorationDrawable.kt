/*
 * Returns the first drawable in a resolved TypedArray, or null if none is set at that index.
 */
package com.elvetec.ticfoundation

import android.content.res.TypedArray
import android.graphics.drawable.Drawable

/** @suppress */
internal object DividerItemDecorationDrawable: (TypedArray) -> Drawable? {
  override fun invoke(p1: TypedArray): Drawable?  = p1.getDrawable(0)
}
