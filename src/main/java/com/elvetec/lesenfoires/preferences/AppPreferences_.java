/*
 * Reads and writes the manager string in the private shared-preferences file named AppPreferences.
 * Reads go through manager(), which returns a field that falls back to the empty string. Writes go
 * through edit(), which wraps the same SharedPreferences in an editor whose manager() field sets
 * the value.
 */
package com.elvetec.lesenfoires.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPreferences_ extends SharedPreferencesHelper {

  public AppPreferences_(Context context) {
    super(context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE));
  }

  public AppPreferencesEditor_ edit() {
    return new AppPreferencesEditor_(getSharedPreferences());
  }

  public StringPrefField manager() {
    // The empty default here matches @DefaultString on the interface, so an unset key reads as the
    // empty string.
    return stringField("manager", "");
  }

  public static final class AppPreferencesEditor_ extends EditorHelper<AppPreferencesEditor_> {

    AppPreferencesEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public StringPrefEditorField<AppPreferencesEditor_> manager() {
      return stringField("manager");
    }
  }
}
