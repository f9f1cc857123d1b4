/*
 * Runs work on the Android main thread. A caller already on it runs the task immediately and
 * synchronously. Any other thread posts the task through UiThreadExecutor, with zero delay unless
 * a delay is given.
 */
package fr.quavero.api.utils;

import android.os.Looper;

import fr.quavero.api.QuaveroAPI;

import org.androidannotations.api.UiThreadExecutor;

public class ThreadUtils {

    static {
        QuaveroAPI.validate();
    }

    public static void uiThread(Runnable runnable) {

        if (isUiThread()) {
            runnable.run();
        } else {
            uiThread(runnable, 0);
        }

    }

    public static void uiThread(Runnable runnable, long delay) {
        UiThreadExecutor.runTask("", runnable, delay);
    }

    public static boolean isUiThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

}
