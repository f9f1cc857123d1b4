package com.elvetec.lesenfoires;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Does the host's part that Robolectric leaves out: Android creates the manifest's content providers (here
 * Firebase's FirebaseInitProvider) before Application.onCreate. Then the app's own onCreate runs.
 */
@Implements(value = Application_.class, isInAndroidSdk = false)
public class ShadowApplication_ extends ShadowApplication {
    @RealObject Application_ application;

    @Implementation
    public void onCreate() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, application.getPackageName() + ".firebaseinitprovider");
        reflector(ApplicationReflector.class, application).onCreate();
    }

    @ForType(Application_.class)
    interface ApplicationReflector {
        @Direct
        void onCreate();
    }
}
