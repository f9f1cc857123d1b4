/*
 * Final subclass that records itself as the process-wide instance and runs UI work on the main
 * thread. onCreate stores the instance, runs baseAfterInject through init_, and only then calls
 * the parent onCreate. Each overridden UI method calls the parent directly when it runs on the
 * main thread. From any other thread it posts the parent call with UiThreadExecutor.runTask, using
 * an empty id and zero delay, so the call returns before the UI work happens.
 */
package com.elvetec.lesenfoires;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import fr.quavero.api.activities.QuaveroActivity;

import org.androidannotations.api.UiThreadExecutor;

public final class Application_ extends Application {
    /**
     * Static holder read by getInstance; it stays null until onCreate or setForTesting assigns it.
     */
    private static Application INSTANCE_;

    public static Application getInstance() {
        return INSTANCE_;
    }

    /**
     * Replaces the static instance, so later getInstance calls return the given object.
     */
    public static void setForTesting(Application application) {
        INSTANCE_ = application;
    }

    public void onCreate() {
        // Assigned first, so code reached from init_ and super.onCreate can already call
        // getInstance.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        baseAfterInject();
    }

    public void uiThread(final Runnable runnable) {
        // The thread check compares against the main looper's thread; every other thread takes the
        // posting branch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.uiThread(runnable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    // The Application_.super form reaches the parent method from inside the
                    // anonymous runnable; a plain call would enter this override again.
                    Application_.super.uiThread(runnable);
                }
            }, 0);
        }
    }

    public void showToast(final CharSequence charSequence, final int i) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The parameters are final so the posted runnable can capture them for the later call.
            super.showToast(charSequence, i);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    Application_.super.showToast(charSequence, i);
                }
            }, 0);
        }
    }

    public void hideToast() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideToast();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    Application_.super.hideToast();
                }
            }, 0);
        }
    }

    public void showSnackbar(final Snackbar snackbar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // When called off the main thread, the snackbar object is captured and shown later on
            // the main thread.
            super.showSnackbar(snackbar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    Application_.super.showSnackbar(snackbar);
                }
            }, 0);
        }
    }

    public void hideSnackbar() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    Application_.super.hideSnackbar();
                }
            }, 0);
        }
    }

    public void showProgressDialog(final QuaveroActivity quaveroActivity, final String str, final DialogInterface.OnCancelListener onCancelListener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // All three arguments are captured unchanged for the posted call.
            super.showProgressDialog(quaveroActivity, str, onCancelListener);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    Application_.super.showProgressDialog(quaveroActivity, str, onCancelListener);
                }
            }, 0);
        }
    }

    public void hideProgressDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgressDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    Application_.super.hideProgressDialog();
                }
            }, 0);
        }
    }

    public void showAlertDialog(final AlertDialog.Builder builder) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Both showAlertDialog overloads, for a builder and for a built dialog, follow the
            // same main-thread rule.
            super.showAlertDialog(builder);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    Application_.super.showAlertDialog(builder);
                }
            }, 0);
        }
    }

    public void showAlertDialog(final AlertDialog alertDialog) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(alertDialog);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    Application_.super.showAlertDialog(alertDialog);
                }
            }, 0);
        }
    }
}
