/*
 * Runs blocks on the main thread or on a background executor, either at once or after a delay,
 * using AndroidAnnotations executors.
 */
package com.elvetec.ticfoundation

import android.os.Looper
import org.androidannotations.api.BackgroundExecutor
import org.androidannotations.api.UiThreadExecutor

fun isUiThread() : Boolean {
    return Thread.currentThread() === Looper.getMainLooper().thread
}

fun backgroundThread(block: () -> Unit) {
    BackgroundExecutor.execute(Runnable(block))
}

fun backgroundThread(block: () -> Unit, delay: Long) {
    BackgroundExecutor.execute(Runnable(block), delay)
}

fun uiThread(block: () -> Unit) {
    // On the main thread the block runs inline and finishes before this returns; from any other
    // thread it is posted and runs later.
    if (isUiThread()) block()
    else uiThread(block, 0L)
}

fun uiThread(block: () -> Unit, delay: Long) {
    UiThreadExecutor.runTask("", Runnable(block), delay)
}
