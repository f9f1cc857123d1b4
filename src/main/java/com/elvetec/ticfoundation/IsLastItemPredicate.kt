/*
 * True when the position is at or past the adapter's last index; false when no adapter is
 * attached.
 */
package com.elvetec.ticfoundation

/** @suppress */
internal object IsLastItemPredicate: (Int, androidx.recyclerview.widget.RecyclerView) -> Boolean {
  override fun invoke(position: Int, parent: androidx.recyclerview.widget.RecyclerView) =
    parent.adapter?.run { position >= itemCount - 1 } ?: false
}
