/*
 * Preference store for the navigation drawer flag, backed by a private SharedPreferences file
 * named from the Context's class name with the package prefix removed, so each Context class gets
 * its own file. userLearnedDrawer reads with a default of false, and the editor writes the same
 * key.
 */
package fr.quavero.api.activities;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class QuaveroNavigationActivityPreferences_
    extends SharedPreferencesHelper
{

    public QuaveroNavigationActivityPreferences_(Context context) {
        super(context.getSharedPreferences(getLocalClassName(context), Context.MODE_PRIVATE));
    }

    public QuaveroNavigationActivityPreferences_.QuaveroNavigationActivityPreferencesEditor_ edit() {
        return new QuaveroNavigationActivityPreferences_.QuaveroNavigationActivityPreferencesEditor_(getSharedPreferences());
    }

    private static String getLocalClassName(Context context) {
        final String packageName = context.getPackageName();
        final String className = context.getClass().getName();
        final int packageNameLen = packageName.length();
        // For example, package a.b with class a.b.ui.Home gives ui.Home, while a class outside the
        // package, or a.bc.Home, whose next character is not a dot, keeps its full name.
        if (((! className.startsWith(packageName))||(className.length()<= packageNameLen))||(className.charAt(packageNameLen) != '.')) {
            return className;
        }
        return className.substring((packageNameLen + 1));
    }

    public BooleanPrefField userLearnedDrawer() {
        // This key must match the editor field below, or writes and reads go to different entries.
        return booleanField("userLearnedDrawer", false);
    }

    public final static class QuaveroNavigationActivityPreferencesEditor_
        extends EditorHelper<QuaveroNavigationActivityPreferences_.QuaveroNavigationActivityPreferencesEditor_>
    {

        QuaveroNavigationActivityPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<QuaveroNavigationActivityPreferences_ .QuaveroNavigationActivityPreferencesEditor_> userLearnedDrawer() {
            return booleanField("userLearnedDrawer");
        }

    }

}
