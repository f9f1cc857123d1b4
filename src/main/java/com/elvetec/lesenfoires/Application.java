/*
 * Application object that connects analytics, crash reporting and push notifications to in-app
 * navigation. After injection it keeps a FirebaseAnalytics instance and turns on Crashlytics
 * collection. A push payload goes from didReceiveRemoteNotification through show into openURL. For
 * custom-scheme links, openURL routes to a fragment by name; web and other links open outside the
 * app. getFragmentId turns a fragment name into a resource id, and showFragment then either
 * switches the current MainActivity in place or starts a new one.
 */
package com.elvetec.lesenfoires;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elvetec.lesenfoires.activities.MainActivity;
import com.elvetec.lesenfoires.activities.MainActivity_;
import com.elvetec.ticextensions.TICPushManager;

import fr.quavero.api.app.QuaveroApplication;
import fr.quavero.api.fragments.QuaveroFragment;
import fr.quavero.api.utils.IntentUtils;
import fr.quavero.api.utils.JsonUtils;
import fr.quavero.api.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class Application extends QuaveroApplication {
    /**
     * Set in afterInject and read in onFragmentCreated to report screen names.
     */
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * The parent hook runs first; then the analytics instance that onFragmentCreated uses is
     * created, and crash report collection is turned on.
     */
    protected void afterInject() {
        super.afterInject();
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Decides whether a notification that arrives while the app is in front is displayed; it
     * answers true for every payload, null included.
     */
    private boolean shouldShow(Map<String, String> map) {
        return true;
    }

    private void show(Map<String, String> map, Function0<Unit> function0) {
        String str;
        Map map2 = null;
        if (map != null) {
            map2 = JsonUtils.getMap(map.get("Les Enfoires"), String.class, String.class, new HashMap());
        }
        if (map2 != null) {
            str = (String) map2.get("link");
            // A missing or empty link opens nothing.
            if (!TextUtils.isEmpty(str)) {
                openURL(Uri.parse(str));
            }
        }
        // The completion callback runs whether or not a link was found, and after any link has
        // been opened.
        function0.invoke();
    }

    /**
     * Looks up an id resource named after the fragment through ResourcesUtils; callers treat 0 as
     * "no such fragment".
     */
    public int getFragmentId(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Capitalises the first letter so the name matches the menu item's resource id, e.g.
            // "photos" becomes "Photos" and "packs" is mapped to "StickersPacks". An empty or null
            // name gives 0.
            str = str.substring(0, 1).toUpperCase() + str.substring(1);
            if (TextUtils.equals(str, "Packs")) {
                str = "StickersPacks";
            }
            return ResourcesUtils.getId(this, str, "id");
        }
        return 0;
    }

    /**
     * Returns null instead of a builder when the name has no id, so callers must check the result
     * before using it.
     */
    public MainActivity_.IntentBuilder_ getFragmentIntent(String str) {
        int fragmentId = getFragmentId(str);
        return fragmentId != 0 ? getFragmentIntent(fragmentId) : null;
    }

    public MainActivity_.IntentBuilder_ getFragmentIntent(int i) {
        // The application itself stands in when no activity is current, as in openURL.
        return MainActivity_.intent(getCurrentActivity() != null ? getCurrentActivity() : this).selectedFragmentId(i);
    }

    /**
     * Unknown or empty names do nothing.
     */
    public void showFragment(String str) {
        int fragmentId = getFragmentId(str);
        if (fragmentId != 0) {
            showFragment(fragmentId);
        }
    }

    /**
     * If a MainActivity is already current, only its selected fragment changes; otherwise a new
     * one is started from the builder carrying the id.
     */
    public void showFragment(int i) {
        if (getCurrentActivity() instanceof MainActivity) {
            ((MainActivity) getCurrentActivity()).setSelectedFragment(i);
        } else {
            startActivity(getFragmentIntent(i));
        }
    }

    public void didRegisterForRemoteNotifications(String str) {
        super.didRegisterForRemoteNotifications(str);
        // The token is stored before registerDevice is called.
        TICPushManager.Companion.getShared().setDeviceToken(str);
        TICPushManager.Companion.getShared().registerDevice("Les Enfoires", null);
    }

    /**
     * Answers the caller with shouldShow's verdict for a notification received in the foreground.
     */
    public void willPresentRemoteNotification(Map<String, String> map, Function1<? super Boolean, Unit> function1) {
        super.willPresentRemoteNotification(map, function1);
        function1.invoke(Boolean.valueOf(shouldShow(map)));
    }

    public void didReceiveRemoteNotification(Map<String, String> map, Function0<Unit> function0) {
        super.didReceiveRemoteNotification(map, function0);
        // After the parent's handling, opens any link in the payload and then runs the completion
        // callback.
        show(map, function0);
    }

    public void onFragmentCreated(QuaveroFragment quaveroFragment) {
        super.onFragmentCreated(quaveroFragment);
        if (quaveroFragment != null) {
            try {
                // Derives the analytics screen name from the class name, e.g. "HomeFragment_"
                // becomes "HomeController_" and then "HomeController".
                String replace = quaveroFragment.getClass().getSimpleName().replace("Fragment", "Controller").replace("_", "");
                this.firebaseAnalytics.setCurrentScreen(quaveroFragment.getActivity(), replace, replace);
            } catch (Exception e) {
                // Analytics errors are printed and do not stop fragment creation.
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens in-app links as fragments and returns true for them; other links
     * are opened outside the app and return false.
     */
    public boolean openURL(Uri uri) {
        // These two schemes are routed inside the app by the last segment of their path.
        if (TextUtils.equals(uri.getScheme(), "lesenfoires") || TextUtils.equals(uri.getScheme(), "controller")) {
            showFragment(uri.getLastPathSegment());
            return true;
        }
        // Web links first try a Custom Tab that shows the title and uses the primary color for its
        // toolbar; if launching throws, the link goes to IntentUtils.view instead.
        if (TextUtils.equals(uri.getScheme(), "http") || TextUtils.equals(uri.getScheme(), "https")) {
            try {
                new CustomTabsIntent.Builder().setShowTitle(true).setToolbarColor(getColorPrimary()).build()
                        .launchUrl(getCurrentActivity(), uri);
            } catch (Exception e) {
                IntentUtils.view(getCurrentActivity() != null ? getCurrentActivity() : this, uri.toString());
            }
        } else {
            try {
                // Any other scheme goes straight to IntentUtils.view, and an exception from it is
                // caught here.
                IntentUtils.view(getCurrentActivity() != null ? getCurrentActivity() : this, uri.toString());
            } catch (Exception e) {
            }
        }
        // Every link not routed in-app returns false, whether or not it could be opened.
        return false;
    }

    public Intent getShareIntent(Uri uri) {
        // Share intent for one image stream; the read-permission flag lets the receiving app read
        // the content URI.
        return new Intent().setAction(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static void setWindowsFlags(Activity activity) {
        // On Lollipop and later, clears the translucent navigation and status bar flags on the
        // activity's window; older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
