package fr.quavero.api;

import android.app.Application;
import android.view.View;

/**
 * Entry point of the library: its application calls init before any other class of the library is used,
 * and the library's classes call validate to check that it did.
 */
public class QuaveroAPI {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void validate() {
        if (sApplication == null) {
            throw new IllegalStateException("QuaveroAPI.init(Application) has not been called");
        }
    }

    /**
     * Views skip the check in a layout editor, where no application runs.
     */
    public static void validate(View view) {
        if (!view.isInEditMode()) {
            validate();
        }
    }
}
