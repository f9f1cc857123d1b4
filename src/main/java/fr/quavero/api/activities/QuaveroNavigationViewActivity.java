package fr.quavero.api.activities;

import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

/**
 * QuaveroNavigationViewActivity is a QuaveroNavigationActivity declaring a NavigationView to handle
 * navigation.
 * In addition to QuaveroNavigationActivity, QuaveroNavigationViewActivity handle setCheckedItem to keep
 * the checked item of the NavigationView synchronised without notifying the selection listener.
 *
 */
public abstract class QuaveroNavigationViewActivity extends QuaveroNavigationActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    protected NavigationView navigationView;

    /**
     * Id of the item checked in the navigationView menu, -1 if none.
     */
    protected int mDefaultFragmentId = -1;

    /**
     * Override afterViews to read the checked item of navigationView. Then add navigationItemListener
     */
    @Override
    protected void afterViews() {
        super.afterViews();
        // search checked item in navigationView to use it as default fragment id
        for (int i = 0; i < navigationView.getMenu()
                .size(); i++) {
            if (navigationView.getMenu()
                    .getItem(i)
                    .isChecked()) {
                mDefaultFragmentId = navigationView.getMenu()
                        .getItem(i)
                        .getItemId();
            }
        }
        // Registered only after super.afterViews, so no selection is forwarded before then.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem selectedMenuItem) {
        setSelectedFragment(selectedMenuItem.getItemId());
        // Returning true lets the NavigationView show the item as selected.
        return true;
    }

    @Override
    public void setCheckedItem(long selectedItemId) {
        // Change menu selection
        if (navigationView != null && navigationView.getMenu() != null) {
            Menu menu = navigationView.getMenu();
            // Unknown ids are ignored and the current check stays as is. Ids are cast to int
            // because menu item ids are ints.
            if (menu.findItem((int) selectedItemId) != null) {
                // Little tricky, suspend selectItem with callback, to allow call setCheckedItem to
                // select an item without notify callback.
                navigationView.setNavigationItemSelectedListener(null);
                navigationView.getMenu()
                        .findItem((int) selectedItemId)
                        .setChecked(true);
                navigationView.setNavigationItemSelectedListener(this);
            }
        }
    }

    @Override
    public long getDefaultFragmentId() {
        // Falls back to the parent default when the menu had no checked item.
        return mDefaultFragmentId != -1 ? mDefaultFragmentId : super.getDefaultFragmentId();
    }

    @Override
    protected CharSequence getFragmentTitle(long id) {
        MenuItem item = (navigationView != null && navigationView.getMenu() != null) ?
                navigationView.getMenu()
                        .findItem((int) id) :
                null;
        // Null when the id matches no menu item.
        return item != null ? item.getTitle() : null;
    }


}
