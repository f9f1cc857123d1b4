/*
 * Swipe handler that shows a snackbar with Delete and Cancel texts and deletes the swiped row when
 * that bar is dismissed. The lambda passed to show detaches the delete callback, so the row is not
 * deleted after that lambda runs.
 */
package com.elvetec.ticfoundation

import androidx.recyclerview.widget.RecyclerView

/** @suppress */
internal class DeleteSwipeHandler(
  internal val onDelete: (Int) -> Unit
): (RecyclerView.ViewHolder, Int) -> Unit {
  override fun invoke(viewHolder: RecyclerView.ViewHolder, position: Int) {
    // The invoked position argument is not used; the holder's current adapter position is read
    // instead.
    val pos = viewHolder.adapterPosition
    val cb = DeleteSnackbarCallback(this, pos)
    Snackbar.show(
      R.string.Delete.string(), action = R.string.Cancel.string()
    ) { snackbar -> snackbar.removeCallback(cb) }?.addCallback(cb)
  }
}
