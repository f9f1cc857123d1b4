/*
 * Forwards a row long-press to the adapter with the entry at the holder's current position and its
 * item view, and returns the adapter's handled flag.
 */
package com.elvetec.ticfoundation

import android.view.View

internal class AdapterItemLongClickListener(
  private val holder: RecyclerView.ViewHolder,
  private val adapter: RecyclerView.Adapter
) : View.OnLongClickListener {

  override fun onLongClick(view: View): Boolean {
    val item = adapter.getItem(holder.adapterPosition)

    @Suppress("UNCHECKED_CAST")
    return adapter.onItemLongClick(item, holder.itemView as RecyclerView.ItemView)
  }
}
