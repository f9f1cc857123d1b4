/*
 * Snackbar callback that passes its stored adapter position to the swipe handler's delete action
 * once the bar is dismissed, whatever the dismissal event.
 */
package com.elvetec.ticfoundation

import com.google.android.material.snackbar.Snackbar

/** @suppress */
class DeleteSnackbarCallback internal constructor(
  private val handler: DeleteSwipeHandler,
  private val position: Int
) : Snackbar.Callback() {
  override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
    super.onDismissed(transientBottomBar, event)
    handler.onDelete(position)
  }
}
