/*
 * Keeps at most one toast from this object on screen: each show cancels the previous toast on the
 * main thread before making a new one.
 */
package com.elvetec.ticfoundation

object Toast {
    private var toast: android.widget.Toast? = null


    fun show(text: CharSequence, duration: Int = android.widget.Toast.LENGTH_LONG) {
        uiThread {
            // Already on the UI thread here, so hide runs inline and cancels the old toast before
            // the new one is created.
            hide()
            toast =
                android.widget.Toast.makeText(application, text, duration).apply {
                    show()
                }
        }
    }

    fun hide() {
        uiThread {
            toast?.cancel()
            toast = null
        }
    }
}
