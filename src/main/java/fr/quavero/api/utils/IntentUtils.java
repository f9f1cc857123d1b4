/*
 * Builds and starts Intents that send the user to other apps: dialer and calls, SMS, mail with an
 * optional attachment, store pages, maps, media, local files and pages of named apps. Many view
 * methods end in view(), which starts an ACTION_VIEW Intent for a parsed URL. The package-specific
 * helpers first call isAppInstalled and target that package, otherwise they open a fallback URL in
 * any handler. Files leave the app as FileProvider content Uris with read permission granted. It
 * also moves values through Intent extras: list indexes, map keys and PNG-encoded bitmaps. A
 * static block calls QuaveroAPI.validate() on first load.
 */
package fr.quavero.api.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;
import fr.quavero.api.activities.QuaveroActivity;
import fr.quavero.api.app.QuaveroApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Utility class to launch application using {@code Intents}.
 */
public class IntentUtils {

    /**
     * Package names used both to test whether the app is installed and to target its Intents. When
     * the app is missing, a web URL is opened instead.
     */
    public static final String PACKAGE_NAME_YOUTUBE = "com.google.android.youtube";
    public static final String PACKAGE_NAME_VIMEO = "com.vimeo.android.videoapp";
    public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
    public static final String PACKAGE_NAME_SOUND_CLOUD = "com.soundcloud.android";
    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_NAME_GOOGLE_PLUS = "com.google.android.apps.plus";

    static {
        QuaveroAPI.validate();
    }

    /**
     * Reads an int extra as an index into objects. A missing extra or an index outside 0..size-1
     * gives null; for example, index 3 with three objects gives null.
     */
    public static <T> T getObjectAtIndex(final Intent intent, final List<T> objects, final String extra) {
        if (intent.hasExtra(extra)) {
            final int index = intent.getIntExtra(extra, -1);
            if (index >= 0 && index < objects.size()) {
                return objects.get(index);
            }
        }
        return null;
    }

    /**
     * Uses the String extra as a key. A missing extra, an absent key or a key mapped to null all
     * give null.
     */
    public static <T> T getObjectForKey(final Intent intent, final HashMap<String, T> objects, final String extra) {
        if (intent.hasExtra(extra)) {
            final String key = intent.getStringExtra(extra);
            if (objects.containsKey(key)) {
                return objects.get(key);
            }
        }
        return null;
    }

    /**
     * Stores the bitmap as PNG bytes; PNG is lossless, so the quality value of 100 is ignored. A
     * null bitmap adds no extra, and getBitmapExtra then returns null.
     */
    public static void putExtra(final Intent intent, final String name, final Bitmap bitmap) {
        if (bitmap != null) {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            intent.putExtra(name, stream.toByteArray());
        }
    }

    /**
     * Reverses putExtra(Intent, String, Bitmap). It returns null when the extra is absent, and
     * decodeByteArray returns null when the bytes cannot be decoded.
     */
    public static Bitmap getBitmapExtra(final Intent intent, final String name) {
        final byte[] bytes = intent.getByteArrayExtra(name);
        if (bytes != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    /**
     * Null when the app has no launcher activity.
     */
    public static Intent getApplicationLaunchIntent(final Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * The first Runnable calls with ACTION_CALL and falls back to the dialer on a
     * SecurityException; the second goes straight to the dialer. Which one runs is decided by
     * verifyPermission for CALL_PHONE.
     */
    public static void phoneCall(final QuaveroApplication application, final QuaveroActivity activity, final String phoneNumber) {
        application.verifyPermission(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
                } catch (final SecurityException exception) {
                    dial(activity, phoneNumber);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                dial(activity, phoneNumber);
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * ACTION_DIAL only fills in the number and the user must press call, so no permission is
     * needed.
     */
    public static void dial(final Context context, final String phoneNumber) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    public static void sendSMS(final Context context, final String phoneNumber) {
        sendSMS(context, phoneNumber, null);
    }

    /**
     * The body goes under both sms_body and EXTRA_TEXT so that an app reading either key receives
     * it. An empty or null body adds neither.
     */
    public static void sendSMS(final Context context, final String phoneNumber, final String body) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra("sms_body", body);
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        context.startActivity(intent);
    }

    public static void sendMail(final Context context, final String emailTo) {
        sendMail(context, emailTo, null, null);
    }

    public static void sendMail(final Context context, final String emailTo, final String subject, final String body) {
        sendMail(context, emailTo, subject, body, null);
    }

    /**
     * Each field is added only when non-empty. The body is parsed as HTML, so plain text
     * containing < or & is interpreted. The attachment is passed as a content Uri of the app's
     * FileProvider, readable by the app chosen. A chooser is always shown.
     */
    public static void sendMail(final Context context, final String emailTo, final String subject, final String body, final File attachment) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        if (!TextUtils.isEmpty(emailTo)) {
            // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped in one.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
        }
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        }
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getSharedUri(context, attachment));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.SendMail)));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity. If the
     * package has no launch intent or starting fails, its store page opens instead.
     */
    public static void launchApplication(final Context context, final String packageName) {
        try {
            final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        } catch (Exception ignore) {
        }
        viewPlayStore(context, packageName);
    }

    /**
     * Tries the market: Uri first. If no app handles it or starting fails, the store's web page
     * for this package opens in any browser.
     */
    public static void viewApplicationPlayStore(final Context context) {
        try {
            context.startActivity(getViewApplicationPlayStoreIntent(context));
        } catch (Exception e) {
            view(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    public static Intent getViewApplicationPlayStoreIntent(final Context context) {
        return getViewPlayStoreIntent(context, context.getPackageName());
    }

    public static void viewPlayStore(final Context context, final String packageName) {
        try {
            context.startActivity(getViewPlayStoreIntent(context, packageName));
        } catch (Exception e) {
            view(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static Intent getViewPlayStoreIntent(final Context context, final String packageName) {
        // The market: scheme needs a store app; the viewPlayStore methods catch the failure when
        // none handles it.
        return getViewIntent(context, "market://details?id=" + packageName);
    }

    public static void viewStreetView(final Context context, final double latitude, final double longitude) {
        // Locale.US keeps the decimal point as a dot, since a locale using commas would break the
        // comma-separated pair. %f prints six decimals, so 48.8566 becomes 48.856600.
        view(context, "google.streetview:cbll=" + String.format(Locale.US, "%1$f,%2$f", latitude, longitude));
    }

    public static void viewDirections(final Context context, final double latitude, final double longitude) {
        viewDirections(context, String.format(Locale.US, "%1$f", latitude), String.format(Locale.US, "%1$f", longitude));
    }

    public static void viewDirections(final Context context, final String latitude, final String longitude) {
        // The strings are joined into the URL unencoded, so they must already be URL-safe; the
        // same holds for addressName below.
        view(context, "http://maps.google.com/maps?daddr=" + latitude + "," + longitude);
    }

    public static void viewDirections(final Context context, final String addressName) {
        view(context, "http://maps.google.com/maps?daddr=" + addressName);
    }

    public static void viewLocation(final Context context, final double latitude, final double longitude, final String name) {
        viewLocation(context, String.format(Locale.US, "%1$f", latitude), String.format(Locale.US, "%1$f", longitude), name);
    }

    public static void viewLocation(final Context context, final String latitude, final String longitude, final String name) {
        // The point is given both as geo coordinates and as the query, with the name in
        // parentheses as its label. An empty or null name gives empty parentheses; for example,
        // "1.5", "2.5", "A" gives geo:1.5,2.5?q=1.5,2.5(A).
        view(context, "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + (TextUtils.isEmpty(name) ? "" : name) + ")");
    }

    public static void viewLocation(final Context context, final String addressName) {
        // The 0,0 point with a q query asks the maps app to search for the address rather than
        // center on coordinates.
        view(context, "geo:0,0?q=" + addressName);
    }

    /**
     * No handler check is made, so ActivityNotFoundException reaches the caller when nothing can
     * open the URL.
     */
    public static void view(final Context context, final String url) {
        context.startActivity(getViewIntent(context, url));
    }

    public static Intent getViewIntent(final Context context, final String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void viewVideo(final Context context, final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType is used because setData and setType each clear the other. The wildcard
        // subtype lets any video player match.
        intent.setDataAndType(Uri.parse(url), "video/*");
        context.startActivity(intent);
    }

    public static void viewAudio(final Context context, final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "audio/*");
        context.startActivity(intent);
    }

    public static void viewFile(final Context context, final File file) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        final MimeTypeMap map = MimeTypeMap.getSingleton();
        final String extension = FileUtils.getExtension(file.getName());
        String type;
        // An empty or whitespace-only extension counts as none.
        if (extension == null || extension.trim().equals("")) {
            type = "*/*";
        } else {
            type = map.getMimeTypeFromExtension(FileUtils.getExtension(file.getName()).toLowerCase(Locale.FRANCE));
        }
        // setFlags replaces any earlier flags. NEW_TASK allows a non-Activity context, and the
        // read grant lets the chosen app open the content Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A file Uri cannot leave the app from Android 7, so the app's FileProvider shares it.
            intent.setDataAndType(FileUtils.getSharedUri(context, file), type);
            // MATCH_DEFAULT_ONLY counts only activities that accept implicit Intents, which are
            // the ones startActivity could pick.
            final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.OpenWith)));
            } else {
                Toast.makeText(context, R.string.UnableToOpenFile, Toast.LENGTH_LONG).show();
            }
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(context, R.string.UnableToOpenFile, Toast.LENGTH_LONG).show();
        }
    }

    public static void viewSoundCloudUrl(final Context context, final String url) {
        viewWithPackageName(context, url, PACKAGE_NAME_SOUND_CLOUD);
    }

    public static void viewSoundCloudTrack(final Context context, final String id) {
        // The installed app gets a track Uri built from id. Without the app, the web player URL
        // for the same id opens instead.
        viewWithPackageName(context, "soundcloud://tracks:" + id, PACKAGE_NAME_SOUND_CLOUD, String.format("http://w.soundcloud.com/player/?url=http://api.soundcloud.com/tracks/%1$s&auto_play=true", id));
    }

    public static void viewFacebook(final Context context, final String url) {
        viewWithPackageName(context, url, PACKAGE_NAME_FACEBOOK);
    }

    public static void viewTwitter(final Context context, final String url) {
        viewWithPackageName(context, url, PACKAGE_NAME_TWITTER);
    }

    public static void viewYoutube(final Context context, final String url) {
        viewWithPackageName(context, url, PACKAGE_NAME_YOUTUBE);
    }

    public static void viewYoutubeVideo(final Context context, final String id) {
        // The app is targeted with the ordinary watch URL built from id, and that same URL is also
        // the fallback.
        viewWithPackageName(context, "http://www.youtube.com/watch?v=" + id, PACKAGE_NAME_YOUTUBE);
    }

    public static void viewVimeo(final Context context, final String url) {
        viewWithPackageName(context, url, PACKAGE_NAME_VIMEO);
    }

    /**
     * Sends url as plain text with an empty subject when the app is installed. Otherwise it opens
     * the web sharer, with url as its u parameter added by URLUtils.addGetParameters.
     */
    public static void shareWithFacebook(final Context context, final String url) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("u", url);
        shareWithPackageName(context, "", url, PACKAGE_NAME_FACEBOOK, URLUtils.addGetParameters("http://www.facebook.com/sharer/sharer.php", params));
    }

    public static void shareWithTwitter(final Context context, final String message) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("status", message);
        // Same pattern as shareWithFacebook, with the message passed as the status parameter.
        shareWithPackageName(context, "", message, PACKAGE_NAME_TWITTER, URLUtils.addGetParameters("http://twitter.com/home", params));
    }

    public static void shareWithGooglePlus(final Context context, final String url) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        shareWithPackageName(context, "", url, PACKAGE_NAME_GOOGLE_PLUS, URLUtils.addGetParameters("https://plus.google.com/share", params));
    }

    /**
     * isAppInstalled only confirms that the package exists. If that package has no activity for
     * text/plain ACTION_SEND, startActivity throws to the caller, because unlike
     * viewWithPackageName there is no catch here.
     */
    public static void shareWithPackageName(final Context context, final String subject, final CharSequence text, final String packageName, final String alternativeUrl) {
        if (IntentUtils.isAppInstalled(context, packageName)) {
            final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text).setPackage(packageName);
            context.startActivity(intent);
        } else {
            view(context, alternativeUrl);
        }
    }

    public static void viewWithPackageName(final Context context, final String url, final String packageName) {
        viewWithPackageName(context, url, packageName, url);
    }

    /**
     * Targets the package when it is installed. Any failure, including the package having no
     * matching activity, falls back to viewing alternativeUrl in any app. If that second start
     * also fails, the exception reaches the caller.
     */
    public static void viewWithPackageName(final Context context, final String url, final String packageName, final String alternativeUrl) {
        try {
            if (IntentUtils.isAppInstalled(context, packageName)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName));
            } else {
                view(context, alternativeUrl);
            }
        } catch (Exception e) {
            view(context, alternativeUrl);
        }
    }

    /**
     * Sets the exact component only when the package is installed. Otherwise, and on any failure,
     * the URL opens in whatever app handles it, and a failure there is not caught.
     */
    public static void viewWithClassName(final Context context, final String url, final String packageName, final String className) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (IntentUtils.isAppInstalled(context, packageName)) {
                intent.setClassName(packageName, className);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * A package counts as installed exactly when getPackageInfo finds it without throwing
     * NameNotFoundException.
     */
    public static boolean isAppInstalled(final Context context, final String packageName) {
        final PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (final PackageManager.NameNotFoundException ignore) {
        }
        return false;
    }

}
