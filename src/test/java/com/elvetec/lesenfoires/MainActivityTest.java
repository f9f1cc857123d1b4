/*
 * Starts MainActivity_ under Robolectric and checks the navigation drawer, analytics screen names,
 * links to outside pages and the Infos menu item. Its static helpers start the activity, read the
 * content fragment, pop the next ACTION_VIEW intent and pick a drawer item, and the other tests in
 * this package reuse them.
 */
package com.elvetec.lesenfoires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.elvetec.lesenfoires.activities.FragmentActivity_;
import com.elvetec.lesenfoires.activities.MainActivity;
import com.elvetec.lesenfoires.activities.MainActivity_;
import com.elvetec.lesenfoires.fragments.HomeFragment_;
import com.elvetec.lesenfoires.fragments.InfosFragment_;
import com.elvetec.lesenfoires.fragments.SocialFragment_;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import fr.quavero.api.views.QuaveroWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds MainActivity_ from the package's launch intent with any given extras merged in, runs
     * the full lifecycle setup, then idles the main looper so work posted during startup has run
     * before the caller looks at the screen.
     */
    static ActivityController<MainActivity_> start(Intent extras) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) launch.putExtras(extras);
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, launch).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * The fragment shown in contentLayout, or null if none.
     */
    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call returns the next started
     * activity; the helper fails unless one was started and it is an ACTION_VIEW.
     */
    static Intent nextView(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    /**
     * The assertion fails if the menu does not handle the id; idling afterwards lets the resulting
     * fragment change or activity start take place.
     */
    static void choose(MainActivity activity, int id) {
        NavigationView navigationView = activity.findViewById(R.id.navigationView);
        assertTrue(navigationView.getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsTheDrawerAndHome() {
        MainActivity activity = start(null).get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
        // Titles and ids are listed in menu order, so item i must carry both the id and title at
        // index i, plus an icon.
        String[] titles = {"Home", "Single", "Light", "Photos", "Videos", "Social", "Donate", "Infos"};
        int[] ids = {R.id.Home, R.id.Single, R.id.Light, R.id.Photos, R.id.Videos, R.id.Social, R.id.Donate, R.id.Infos};
        assertEquals(titles.length, menu.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(ids[i], menu.getItem(i).getItemId());
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
            assertNotNull(menu.getItem(i).getIcon());
        }
        assertTrue(content(activity) instanceof HomeFragment_);
        ImageView background = activity.findViewById(R.id.backgroundView);
        // The home screen's background must be created from the homebackground drawable.
        assertEquals(R.drawable.homebackground, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void screensAreReportedToAnalytics() {
        // The screens list is static, so it is cleared first to hold only this test's screens:
        // Home on start, then Photos.
        ShadowFirebaseAnalytics.screens.clear();
        MainActivity activity = start(null).get();
        choose(activity, R.id.Photos);
        assertEquals(java.util.Arrays.asList("HomeController", "PhotosController"), ShadowFirebaseAnalytics.screens);
    }

    @Test
    public void showFragmentOpensItInItsOwnActivity() {
        MainActivity activity = start(null).get();
        // showFragment does not replace the content here but starts FragmentActivity_, which then
        // shows the fragment for that id.
        activity.showFragment(R.id.Home);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentActivity_.class.getName(), intent.getComponent().getClassName());
        FragmentActivity_ fragmentActivity = Robolectric.buildActivity(FragmentActivity_.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(fragmentActivity.getFragment() instanceof HomeFragment_);
    }

    @Test
    public void donateOpensItsPage() {
        MainActivity activity = start(null).get();
        choose(activity, R.id.Donate);
        assertEquals("donate.charity.example", nextView(activity).getData().getHost());
    }

    @Test
    public void socialButtonsOpenTheirPages() {
        MainActivity activity = start(null).get();
        choose(activity, R.id.Social);
        assertTrue(content(activity) instanceof SocialFragment_);
        int[] buttons = {R.id.facebookButton, R.id.instagramButton, R.id.twitterButton, R.id.tiktokButton};
        String[] hosts = {"www.facebook.com", "www.instagram.com", "twitter.com", "www.tiktok.com"};
        for (int i = 0; i < buttons.length; i++) {
            // Each click must start exactly one view intent; nextView consumes it, which pairs
            // button i with host i.
            assertTrue(activity.findViewById(buttons[i]).performClick());
            assertEquals(hosts[i], nextView(activity).getData().getHost());
        }
    }

    @Test
    public void infosItemShowsInfosAndHidesItself() {
        MainActivity activity = start(null).get();
        // The Infos item is visible on the home screen; once Infos is shown and the menu rebuilt,
        // it is hidden.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menuInfos).isVisible());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuInfos));
        ShadowLooper.idleMainLooper();
        assertTrue(content(activity) instanceof InfosFragment_);
        QuaveroWebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/Infos.html", shadowOf(webView).getLastLoadedUrl());
        activity.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menuInfos).isVisible());
    }
}
