/*
 * Drawer-based navigation activity. Subclasses map numeric ids to fragments through
 * onCreateFragment, and selecting an id swaps the content fragment, updates the title and the
 * checked item, and closes the drawer. onCreate records the title and whether state was restored;
 * afterInject loads the learned-drawer flag from preferences; afterViews opens the drawer for
 * first-time users; and afterIntent picks the default fragment when nothing else was requested.
 * setSupportActionBar builds the drawer toggle, which the later configuration and menu callbacks
 * rely on.
 */
package fr.quavero.api.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import fr.quavero.api.R;
import fr.quavero.api.fragments.QuaveroFragment;

public abstract class QuaveroNavigationActivity extends QuaveroAbstractFragmentActivity {

    public static final String EXTRA_SELECTED_FRAGMENT_ID = "selectedFragmentId";

    protected QuaveroNavigationActivityPreferences_ mPreferences;

    protected ActionBarDrawerToggle mDrawerToggle;
    protected DrawerLayout drawerLayout;
    protected Fragment contentFragment;
    /**
     * -1 means no fragment is selected; getDefaultFragmentId also returns it unless a subclass
     * overrides it.
     */
    protected long selectedFragmentId = -1;
    protected CharSequence mActivityTitle;
    boolean mUserLearnedDrawer;
    boolean mFromSavedInstanceState;

    abstract protected Fragment onCreateFragment(long fragmentId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured once at creation; it is the last fallback in getFragmentTitle.
        mActivityTitle = getTitle();

        if (savedInstanceState != null) {
            mFromSavedInstanceState = true;
        }
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        // A missing preference reads as false, so a first launch opens the drawer in afterViews.
        mUserLearnedDrawer = mPreferences.userLearnedDrawer().getOr(false);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // A restored activity never auto-opens the drawer, even if the user has not yet learned
        // it.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    protected void afterIntent() {
        super.afterIntent();

        // Picks a fragment only when none is shown and neither fragmentClass nor
        // fragmentBuilderClass was supplied, so an explicit request wins. An id kept from earlier
        // is reused; otherwise the default applies, and with the base default of -1 nothing is
        // selected.
        if (getFragment() == null && fragmentClass == null && fragmentBuilderClass == null) {
            selectedFragmentId = selectedFragmentId == -1 ? getDefaultFragmentId()
                    : selectedFragmentId;

            if (selectedFragmentId != -1) {
                setSelectedFragment(selectedFragmentId);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes home taps to open or close the drawer; this requires
        // setSupportActionBar to have built mDrawerToggle first.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);

        // Set title
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            // The title uses the current contentFragment and selectedFragmentId and falls back as
            // getFragmentTitle describes.
            supportActionBar.setTitle(getFragmentTitle(contentFragment, selectedFragmentId));
        }

        // drawerLayout must already be bound, because the toggle is attached to it below.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.OpenDrawer, R.string.CloseDrawer) {
            /**
             * Navigation drawer is fully opened
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Writes the preference only once, the first time the drawer opens fully.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    mPreferences.userLearnedDrawer().put(true);
                }

                invalidateOptionsMenu();
            }

            /**
             * Navigation drawer is fully closed
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                invalidateOptionsMenu();
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(mDrawerToggle);

        // syncState runs in a posted task, after the current work on the UI thread, so the toggle
        // indicator reflects the drawer's state once it has settled.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public abstract void setCheckedItem(long selectedFragmentId);

    public long getSelectedFragmentId() {
        return selectedFragmentId;
    }

    public boolean setSelectedFragment(long fragmentId) {
        // The id is stored even when no fragment is produced; a null fragment just closes the
        // drawer and returns false, leaving the current content in place.
        selectedFragmentId = fragmentId;

        Fragment fragment = onCreateFragment(fragmentId);
        if (fragment != null) {
            setSupportTitle(getFragmentTitle(fragment, fragmentId));
            setSelectedFragment(fragment);
            setCheckedItem(fragmentId);
            return true;
        } else {
            closeDrawer();
            return false;
        }
    }

    public void setSelectedFragment(Fragment fragment) {
        setFragment(fragment);
    }

    /**
     * Every fragment swap through here closes the drawer, whether it was selected by id or passed
     * as an instance.
     */
    @Override
    public void setFragment(Fragment fragment) {
        super.setFragment(fragment);
        closeDrawer();
    }

    public long getDefaultFragmentId() {
        return -1;
    };

    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    public boolean isDrawerOpen() {
        // Returns false before drawerLayout is bound.
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    protected CharSequence getActivityTitle() {
        return mActivityTitle;
    }

    /**
     * Get fragment title from the fragment itself, then from its id, then the activity title
     */
    protected CharSequence getFragmentTitle(Fragment fragment, long fragmentId) {

        // For example, a QuaveroFragment whose getTitle returns null, with an id that has no
        // mapping, falls through to the activity title captured in onCreate.
        CharSequence fragmentTitle = null;

        if (fragment != null && fragment instanceof QuaveroFragment) {
            fragmentTitle = ((QuaveroFragment)fragment).getTitle();
        }

        if (fragmentTitle == null) {
            fragmentTitle = getFragmentTitle(fragmentId);
        }

        return fragmentTitle == null ? getActivityTitle() : fragmentTitle;
    }

    /**
     * Get fragment title depending on its id, or null by default
     */
    protected CharSequence getFragmentTitle(long fragmentId) {
        return null;
    }
}
