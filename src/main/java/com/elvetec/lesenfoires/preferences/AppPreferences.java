/*
 * Declares one string preference, manager, whose default is the empty string.
 */
package com.elvetec.lesenfoires.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface AppPreferences {

    @DefaultString("")
    String manager();
}
