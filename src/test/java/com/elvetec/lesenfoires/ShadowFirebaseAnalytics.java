package com.elvetec.lesenfoires;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the Analytics server: keeps the screen names that the app reports. */
@Implements(value = FirebaseAnalytics.class, isInAndroidSdk = false)
public class ShadowFirebaseAnalytics {
    static final List<String> screens = new ArrayList<>();

    @Implementation
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screens.add(screenName);
    }
}
