/*
 * Keeps one indeterminate Android progress dialog in a shared field for the whole app. show calls
 * hide first, then builds, configures, shows and stores a new dialog inside uiThread. hide
 * dismisses the stored dialog and clears the field, also inside uiThread.
 */
package com.elvetec.ticfoundation

import android.app.Activity
import android.content.DialogInterface

object ProgressDialog {
    private var progressDialog: android.app.ProgressDialog? = null

    fun show(
        activity: Activity? = currentActivity,
        message: CharSequence? = string(R.string.Loading),
        cancelListener: (dialog: DialogInterface?) -> Unit
    ) {
        // Dismisses and clears any earlier dialog, so it is not left on screen once the field is
        // overwritten.
        hide()

        uiThread {
            if (activity != null) {
                try {
                    progressDialog = android.app.ProgressDialog(activity).apply {
                        isIndeterminate = true
                        if (message != null) {
                            setMessage(message)
                        }
                        if (cancelListener != null) {
                            setCancelable(true)
                            setOnCancelListener { cancelListener(it) }
                        } else {
                            setCancelable(false)
                        }
                        show()
                    }
                } catch (ex: Exception) { }
            }
        }
    }

    fun hide() {
        uiThread {
            try {
                val pg = progressDialog
                // Only a dialog still on screen is dismissed; the field is cleared in every case,
                // even when dismiss throws.
                if (pg != null && pg.isShowing) {
                    progressDialog?.dismiss()
                }
            } catch (ex: Exception) { }

            progressDialog = null
        }
    }
}
