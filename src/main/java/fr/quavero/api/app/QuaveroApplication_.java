/*
 * Application subclass that records itself in a static field on creation and routes each UI helper
 * inherited from QuaveroApplication (runnables, toasts, snackbars, progress and alert dialogs) to
 * the main thread. Each override compares the current thread with the main Looper's thread. On the
 * main thread it calls the parent method directly; otherwise it posts a Runnable to
 * UiThreadExecutor with zero delay that makes the same parent call there. Callers on background
 * threads therefore return at once, before the UI work has happened.
 */
package fr.quavero.api.app;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import fr.quavero.api.activities.QuaveroActivity;

import org.androidannotations.api.UiThreadExecutor;

public final class QuaveroApplication_ extends QuaveroApplication {
    /**
     * Set in onCreate and null until the framework creates the application, unless setForTesting
     * stored a value first. Code with no Context, such as ContactPicker_, reads it through
     * getInstance.
     */
    private static QuaveroApplication INSTANCE;

    public static QuaveroApplication getInstance() {
        return INSTANCE;
    }

    /**
     * Accepts any QuaveroApplication, not only this subclass; a later onCreate overwrites the
     * value.
     */
    public static void setForTesting(QuaveroApplication application) {
        INSTANCE = application;
    }

    @Override
    public void onCreate() {
        // Published before init_ and super.onCreate so that code run from baseAfterInject or the
        // parent's onCreate can already reach getInstance.
        INSTANCE = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        // Runs before the parent's onCreate body, because onCreate calls init_ first.
        baseAfterInject();
    }

    @Override
    public void uiThread(final Runnable runnable) {
        // Identity check on Thread objects: true only on the main thread, where the parent method
        // runs synchronously.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.uiThread(runnable);
        } else {
            // Posted with an empty id and zero delay; this call returns before the runnable has
            // run.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super is needed inside the anonymous class to reach the
                    // parent's implementation rather than this override.
                    QuaveroApplication_.super.uiThread(runnable);
                }
            }, 0L);
        }
    }

    @Override
    public void showToast(final CharSequence text, final int duration) {
        // Same dispatch as uiThread; text and duration are final so the posted Runnable can
        // capture them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(text, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroApplication_.super.showToast(text, duration);
                }
            }, 0L);
        }
    }

    @Override
    public void hideToast() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideToast();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroApplication_.super.hideToast();
                }
            }, 0L);
        }
    }

    @Override
    public void showSnackbar(final Snackbar snackbar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showSnackbar(snackbar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroApplication_.super.showSnackbar(snackbar);
                }
            }, 0L);
        }
    }

    @Override
    public void hideSnackbar() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroApplication_.super.hideSnackbar();
                }
            }, 0L);
        }
    }

    @Override
    public void showProgressDialog(final QuaveroActivity activity, final String title, final DialogInterface.OnCancelListener cancelListener) {
        // All three arguments are captured unchanged and handed to the parent once on the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgressDialog(activity, title, cancelListener);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroApplication_.super.showProgressDialog(activity, title, cancelListener);
                }
            }, 0L);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgressDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroApplication_.super.hideProgressDialog();
                }
            }, 0L);
        }
    }

    @Override
    public void showAlertDialog(final AlertDialog.Builder alertDialogBuilder) {
        // Two overloads, one for a builder and one for a built dialog, dispatch the same way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(alertDialogBuilder);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroApplication_.super.showAlertDialog(alertDialogBuilder);
                }
            }, 0L);
        }
    }

    @Override
    public void showAlertDialog(final AlertDialog alertDialog) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(alertDialog);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroApplication_.super.showAlertDialog(alertDialog);
                }
            }, 0L);
        }
    }

}
