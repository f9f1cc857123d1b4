/*
 * Builds and shows AppCompat alert dialogs from plain arguments. The argument-based show fills a
 * builder, the builder overload creates the dialog, and the dialog overload displays it inside a
 * uiThread block. A failure while building gives null instead of an exception, and a failure while
 * showing is ignored.
 */
package com.elvetec.ticfoundation

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog

object AlertDialog {

    /**
     * The defaults are currentActivity and the OK and Cancel labels. A button whose handler is
     * null gets a null listener.
     */
    fun show(
        activity: Activity? = currentActivity,
        title: CharSequence? = null,
        message: CharSequence? = null,
        positiveButton: Pair<CharSequence, ((dialog: DialogInterface, which: Int) -> Unit)?> = string(R.string.OK) to
            null,
        negativeButton: Pair<CharSequence, ((dialog: DialogInterface, which: Int) -> Unit)?> = string(R.string.Cancel) to
            null,
        neutralButton: Pair<CharSequence, ((dialog: DialogInterface, which: Int) -> Unit)?> = "" to
            null,
        view: View? = null): AppCompatAlertDialog? {
        var result: AppCompatAlertDialog? = null
        try {
            // A missing activity is turned into an exception, so the catch below returns null.
            val safeActivity = activity ?: throw NullPointerException()

            val builder = AppCompatAlertDialog.Builder(safeActivity)
            if (title != null)
                builder.setTitle(title)
            if (message != null)
                builder.setMessage(message)
            // Each handler is wrapped in a DialogInterface.OnClickListener that passes dialog and
            // which through unchanged.
            builder.setPositiveButton(positiveButton.first, positiveButton.second?.let {
                DialogInterface.OnClickListener { dialog, which ->
                    it(dialog, which)
                }
            })
            builder.setNegativeButton(negativeButton.first, negativeButton.second?.let {
                DialogInterface.OnClickListener { dialog, which ->
                    it(dialog, which)
                }
            })
            builder.setNeutralButton(neutralButton.first, neutralButton.second?.let {
                DialogInterface.OnClickListener { dialog, which ->
                    it(dialog, which)
                }
            })
            if (view != null)
                builder.setView(view)

            result = show(builder)
        } catch (exception: Exception) {
        }
        return result
    }

    /**
     * Returns the created dialog straight away. The overload below does the displaying.
     */
    fun show(builder: AppCompatAlertDialog.Builder): AppCompatAlertDialog {
        val dialog = builder.create()
        show(dialog)
        return dialog
    }

    fun show(alertDialog: AppCompatAlertDialog) {
        // Any Throwable from show is swallowed, so a dialog that cannot be shown fails with no
        // sign.
        uiThread {
            try {
                alertDialog.show()
            } catch (ignored: Throwable) {
            }
        }
    }
}
