/*
 * Covers push handling: a new messaging token registers the device on the test server, and a
 * received message becomes a notification whose tap opens its link, either as an outside view or
 * as an in-app screen. Further tests check that an app link opened with no screen left starts
 * MainActivity_ in a new task, and how screen names map to drawer ids.
 */
package com.elvetec.lesenfoires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.elvetec.lesenfoires.activities.MainActivity;
import com.elvetec.lesenfoires.activities.MainActivity_;
import com.elvetec.lesenfoires.fragments.PhotosFragment_;
import com.elvetec.ticextensions.TICMessagingService;
import com.elvetec.ticextensions.TICPushManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenIsRegisteredAndMessagesOpenTheirLinks() throws Exception {
        TestServer.get();
        TICMessagingService service = Robolectric.setupService(TICMessagingService.class);
        // A new token is sent to the server asynchronously; the wait ends when the device's
        // registration holds this token as its address.
        service.onNewToken("token-1");
        String deviceId = TICPushManager.Companion.getShared().getDeviceId();
        TestServer.await(() -> "token-1".equals(registration(deviceId).get("address")));
        Map<String, String> registration = registration(deviceId);
        assertEquals("android", registration.get("type"));
        assertEquals("1.0.4", registration.get("version"));

        // The app reads a message's link under its network name, the one it registers with.
        String network = registration.get("network");
        // An https link is handed on unchanged as an ACTION_VIEW intent.
        MainActivity activity = open(message(network, "Hello", "https://www.example.org/news"));
        assertEquals("https://www.example.org/news", MainActivityTest.nextView(activity).getDataString());

        // An app link naming photos switches the main content to the Photos fragment once the
        // activity has handled it.
        activity = open(message(network, "Photos", "lesenfoires://app/photos"));
        MainActivity started = activity;
        TestServer.await(() -> MainActivityTest.content(started) instanceof PhotosFragment_);
    }

    @Test
    public void aLinkOpenedAfterTheLastScreenClosedStartsTheAppAnew() {
        // With the only activity destroyed, openURL starts MainActivity_ with
        // FLAG_ACTIVITY_NEW_TASK and passes the drawer id as a long extra.
        MainActivityTest.start(null).pause().stop().destroy();
        Application app = (Application) RuntimeEnvironment.getApplication();
        assertTrue(app.openURL(Uri.parse("lesenfoires://app/photos")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.id.Photos, intent.getLongExtra(MainActivity_.SELECTED_FRAGMENT_ID_EXTRA, 0));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void screenNamesOfLinksAreTheDrawerIds() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // Lowercase "photos" still gives R.id.Photos; null and an unknown name give 0.
        assertEquals(R.id.Photos, app.getFragmentId("photos"));
        assertEquals(R.id.Infos, app.getFragmentId("Infos"));
        assertEquals(0, app.getFragmentId(null));
        assertEquals(0, app.getFragmentId("nothing"));
    }

    /**
     * Returns an empty map until the server knows the device, and turns IOException into an
     * AssertionError so the helper can be called from the await lambdas.
     */
    static Map<String, String> registration(String deviceId) {
        try {
            return TestServer.get().registrations().getOrDefault(deviceId, Map.of());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static RemoteMessage message(String network, String text, String link) {
        // The text goes under "message" and the link inside a JSON object under the network key.
        return new RemoteMessage.Builder("app").addData("message", text).addData(network, "{\"link\":\"" + link + "\"}").build();
    }

    /** Shows the message as the Firebase service does, then taps its notification. */
    static MainActivity open(RemoteMessage message) throws Exception {
        Robolectric.setupService(TICMessagingService.class).onMessageReceived(message);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The first notification is taken, so cancelAll below lets the next call find its own
        // notification at index 0 again.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(message.getData().get("message"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // The tapped intent must carry the pushNotification extra; MainActivity_ is then started
        // from it as the notification tap would.
        assertNotNull(intent.getStringExtra("pushNotification"));
        manager.cancelAll();
        MainActivity activity = Robolectric.buildActivity(com.elvetec.lesenfoires.activities.MainActivity_.class, intent).setup().get();
        return activity;
    }
}
