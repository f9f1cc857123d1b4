/*
 * Keeps a full-screen activity's action bar and status bar hidden, shows them together on demand,
 * and hides them again 4000 ms later unless an action-bar menu is open. Menu visibility changes
 * and system UI visibility changes both feed back into the same show and hide helpers, and the
 * pending hide is cancelled in onDestroy.
 */
package fr.quavero.api.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.ActionBar;

public abstract class QuaveroFullScreenActivity extends QuaveroAbstractFragmentActivity {

    /**
     * Initial state applied in afterViews; false means the activity starts with navigation hidden.
     */
    boolean navigationVisible = false;
    int actionBarAlpha = 127;

    boolean mIsMenusOpened = false;
    Handler mHandler = new Handler();

    /**
     * Any menu change shows navigation. While a menu is open no hide is scheduled, and closing the
     * menu restarts the 4000 ms countdown.
     */
    ActionBar.OnMenuVisibilityListener mOnMenuVisibilityListener = new ActionBar.OnMenuVisibilityListener() {

        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
            mIsMenusOpened = isVisible;
            setNavigationVisible(true);
        }
    };

    Runnable mNavigationHider = new Runnable() {
        @Override
        public void run() {
            setNavigationVisible(false);
        }
    };

    @Override
    protected void afterViews() {
        super.afterViews();

        getSupportActionBar().addOnMenuVisibilityListener(mOnMenuVisibilityListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int vis) {
                // The action bar is shown whenever the FULLSCREEN bit is clear. For example, the
                // flag set that setStatusBarVisible uses for visible lacks that bit, while the
                // hidden set includes it.
                boolean isVisible = (vis & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN;
                setOverlayVisible(isVisible);
                }
            });
        }

        // Apply the initial navigation visibility.
        setNavigationVisible(navigationVisible);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a pending hide from running after the activity is destroyed.
        mHandler.removeCallbacks(mNavigationHider);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }

        getSupportActionBar().removeOnMenuVisibilityListener(mOnMenuVisibilityListener);
    }

    public void toggleNavigationVisibility() {
        // Uses the action bar's current showing state as the truth, so a toggle always inverts
        // what is on screen.
        setNavigationVisible(!getSupportActionBar().isShowing());
    }

    private void setNavigationVisible(boolean isVisible) {
        setOverlayVisible(isVisible);
        setStatusBarVisible(isVisible);

        // Each show restarts the countdown. Hiding leaves any pending hider in place, and that
        // hider later runs the hide path again.
        if (isVisible) {
            // Schedule a runnable to disappear.
            mHandler.removeCallbacks(mNavigationHider);
            if (!mIsMenusOpened) {
                mHandler.postDelayed(mNavigationHider, 4000);
            }
        }
    }

    private void setOverlayVisible(boolean isVisible) {
        if (isVisible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    @SuppressLint("InlinedApi")
    private void setStatusBarVisible(boolean isVisible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int flags;
            if (isVisible) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            // Skips the call when the flags already match, avoiding a redundant update.
            if (getWindow().getDecorView().getSystemUiVisibility() != flags) {
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }
}
