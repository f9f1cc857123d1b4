/*
 * Lazily created, process-wide ContactPicker whose application field comes from
 * QuaveroApplication_'s static instance. The first getInstance_ call builds it around the
 * application context, clearing the view-change notifier during construction and restoring it
 * afterwards. Later calls return that same object whatever context they pass.
 */
package fr.quavero.api.contact;

import android.content.Context;

import fr.quavero.api.app.QuaveroApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactPicker_ extends ContactPicker {
    private static ContactPicker_ instance;

    private Context context;
    private Object rootFragment;

    private ContactPicker_(Context context) {
        this.context = context;
    }

    private ContactPicker_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    public static ContactPicker_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context, not the caller's own context.
            instance = new ContactPicker_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        // Null if QuaveroApplication_.onCreate has not run yet.
        mApplication = QuaveroApplication_.getInstance();
    }

}
