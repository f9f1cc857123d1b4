/*
 * Drives the Light screen end to end: configurations posted to the test server reach the app over
 * the shared socket and set the full-screen background colour, the torch and the waiting view. A
 * second test checks the Color table on its own, matching by hex value and the colour each entry
 * gives for a step.
 */
package com.elvetec.lesenfoires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.elvetec.lesenfoires.activities.FullScreenActivity_;
import com.elvetec.lesenfoires.activities.MainActivity;
import com.elvetec.lesenfoires.fragments.LightFragment;
import com.elvetec.lesenfoires.managers.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LightTest {

    @Test
    public void lightFollowsTheConfigurationsOfTheSocket() throws Exception {
        TestServer.get();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // With the camera permission granted and camera "0" added, the shadow camera manager can
        // set and report torch mode.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());

        MainActivity main = MainActivityTest.start(null).get();
        // Choosing Light starts FullScreenActivity_ rather than replacing the main content, so the
        // test builds that activity from the captured intent.
        MainActivityTest.choose(main, R.id.Light);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenActivity_.class.getName(), intent.getComponent().getClassName());
        ActivityController<FullScreenActivity_> controller = Robolectric.buildActivity(FullScreenActivity_.class, intent).setup();
        View lightView = controller.get().getFragment().getView();
        View waitingView = controller.get().findViewById(R.id.waitingView);
        assertEquals(View.VISIBLE, waitingView.getVisibility());
        // Configurations are posted only once the shared socket reports connected.
        TestServer.await(() -> API.Companion.getShared().defaultSocket().connected());

        // Colour FE0000 with torch on: the background becomes opaque 0xFFFE0000, the waiting view
        // goes away and the torch lights.
        TestServer.postLight("{\"isActive\":true,\"backgroundColor\":\"FE0000\",\"torchIsOn\":true}");
        TestServer.await(() -> color(lightView) == 0xFFFE0000);
        assertEquals(View.GONE, waitingView.getVisibility());
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));

        // With togglesBackgroundColor and a 1 s delay the colour alternates each second of
        // main-looper time: blue at once, black after 1 s, blue again after 2 s.
        TestServer.postLight("{\"isActive\":true,\"backgroundColor\":\"219DDB\",\"togglesBackgroundColor\":true,\"delay\":1}");
        TestServer.await(() -> color(lightView) == 0xFF219DDB);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Color.BLACK, color(lightView));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0xFF219DDB, color(lightView));

        // An inactive configuration brings the waiting view back.
        TestServer.postLight("{\"isActive\":false}");
        TestServer.await(() -> waitingView.getVisibility() == View.VISIBLE);

        // Joining a sequence that started 1.1 s ago with a 1 s step: the next tick is step 2, torch on.
        TestServer.postLight("{\"isActive\":true,\"torchIsOn\":true,\"togglesTorch\":true,\"delay\":1,\"date\":"
                + (System.currentTimeMillis() - 1100) + "}");
        TestServer.await(() -> waitingView.getVisibility() == View.GONE);
        // The torch is on right after joining, as the comment above traces for step 2.
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));

        // A colour that is not among the known ones shows black.
        TestServer.postLight("{\"isActive\":false}");
        TestServer.await(() -> waitingView.getVisibility() == View.VISIBLE);
        TestServer.postLight("{\"isActive\":true,\"backgroundColor\":\"red\"}");
        TestServer.await(() -> waitingView.getVisibility() == View.GONE);
        assertEquals(Color.BLACK, color(lightView));

        // Tapping the light view finishes the activity, and tearing it down turns the torch off.
        assertTrue(lightView.performClick());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void coloursAreMatchedOnTheirHexValueAndAllCyclesThroughThem() {
        // fromValue matches the hex string, so "FE0000" gives red and the name "red" gives null;
        // all.color(12) gives the blue 0xFF219DDB while red.color(12) stays red.
        assertEquals(LightFragment.Configuration.Color.red, LightFragment.Configuration.Color.fromValue("FE0000"));
        assertEquals(null, LightFragment.Configuration.Color.fromValue("red"));
        assertEquals(0xFF219DDB, LightFragment.Configuration.Color.all.color(12));
        assertEquals(0xFFFE0000, LightFragment.Configuration.Color.red.color(12));
    }

    /**
     * Reads the background colour; the cast requires the background to be a ColorDrawable.
     */
    static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
