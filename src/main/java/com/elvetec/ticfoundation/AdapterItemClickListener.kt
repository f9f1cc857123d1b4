/*
 * Forwards a row click to the adapter, pairing the entry at the holder's current position with the
 * holder's item view.
 */
package com.elvetec.ticfoundation

import android.view.View

internal class AdapterItemClickListener(
  private val holder: RecyclerView.ViewHolder,
  private val adapter: RecyclerView.Adapter
) : View.OnClickListener {

  override fun onClick(view: View) {
    val item = adapter.getItem(holder.adapterPosition)

    @Suppress("UNCHECKED_CAST")
    adapter.onItemClick(item, holder.itemView as RecyclerView.ItemView)
  }
}
