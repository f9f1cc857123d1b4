/*
 * Shows a Material snackbar on the current FragmentActivity's toolbar, or falls back to a Toast
 * when no toolbar can be reached. The latest snackbar is kept in one shared field so that hide can
 * dismiss it later. Display work goes through uiThread.
 */
package com.elvetec.ticfoundation

object Snackbar {
    private var snackbar: com.google.android.material.snackbar.Snackbar? = null

    fun show(
            text: CharSequence,
            duration: Int = com.google.android.material.snackbar.Snackbar.LENGTH_LONG,
            action: CharSequence? = null,
            actionListener: ((com.google.android.material.snackbar.Snackbar) -> Unit)?
    ): com.google.android.material.snackbar.Snackbar? {
        // This field is replaced on every call. It becomes null when the current activity is not a
        // FragmentActivity or has no toolbar, and any earlier snackbar is not dismissed here.
        snackbar = (currentActivity as? FragmentActivity)?.toolbar?.let { toolbar ->
            com.google.android.material.snackbar.Snackbar
                    .make(toolbar, text, duration)
                    .apply {
                        if (action != null) {
                            setAction(action) { actionListener?.invoke(this) }
                        }
                    }
                    .apply { show() }
        }
        // Without a toolbar to anchor to, fall back to a toast
        uiThread {
            snackbar?.apply { show() }
            ?: run {
                // Only LENGTH_SHORT maps to a short toast; LENGTH_LONG, LENGTH_INDEFINITE or a
                // custom duration all give a long toast.
                Toast.show(
                        text,
                        if (duration == com.google.android.material.snackbar.Snackbar.LENGTH_SHORT)
                            android.widget.Toast.LENGTH_SHORT
                        else
                            android.widget.Toast.LENGTH_LONG
                )
            }
        }

        // This is null whenever the toast fallback was used.
        return snackbar
    }

    fun hide() {
        uiThread {
            // The field is cleared only while the snackbar is still shown or queued, so a snackbar
            // that has already closed stays referenced until the next show.
            if (snackbar?.isShownOrQueued == true) {
                snackbar?.dismiss()
                snackbar = null
            }
        }
    }
}
