package fr.quavero.api.activities;

import fr.quavero.api.R;
import fr.quavero.api.fragments.QuaveroNavigationFragment;

/**
 * QuaveroNavigationFragmentActivity is a QuaveroNavigationActivity whose navigation is handled by a
 * QuaveroNavigationFragment placed in navigationLayout.
 * In addition to QuaveroNavigationActivity, QuaveroNavigationFragmentActivity forwards setCheckedItem
 * and item titles to the managed Navigation Fragment.
 *
 */
public abstract class QuaveroNavigationFragmentActivity extends QuaveroNavigationActivity {

    protected QuaveroNavigationFragment navigationFragment;

    /**
     * Override afterViews to instantiate new navigationFragment, checked on selectedFragmentId, and
     * replace navigationLayout with it. If navigationFragment already exists, only set its checked
     * item to selectedFragmentId
     */
    @Override
    protected void afterViews() {
        super.afterViews();
        // Only the first call creates and adds the fragment; later calls keep the same fragment
        // and just re-check selectedFragmentId.
        if (navigationFragment == null) {
            navigationFragment = onCreateNavigationFragment();
            if (navigationFragment != null) {
                // The fragment from onCreateNavigationFragment must already carry an arguments
                // Bundle, since getArguments() is used without a null check; the initial checked
                // item travels there under "checkedItemId".
                navigationFragment.getArguments().putLong("checkedItemId", selectedFragmentId);
                getSupportFragmentManager().beginTransaction().replace(R.id.navigationLayout,
                        navigationFragment).commitAllowingStateLoss();
                // Force the transaction above to execute immediately
                getSupportFragmentManager().executePendingTransactions();
            }
        } else {
            // Set checked the default selectedFragment id
            navigationFragment.setCheckedItem(selectedFragmentId);
        }
    }

    @Override
    public void setCheckedItem(long selectedItemId) {
        // Calls before the fragment is attached are dropped; the initial check comes from the
        // "checkedItemId" argument instead.
        if (navigationFragment != null && navigationFragment.isAdded()) {
            navigationFragment.setCheckedItem(selectedItemId);
        }
    }

    @Override
    public long getDefaultFragmentId() {
        // -1 means no default item here; the checked item is driven by the navigation fragment.
        return -1L;
    }

    @Override
    protected CharSequence getFragmentTitle(long id) {
        // Null while no navigation fragment exists.
        return navigationFragment != null ? navigationFragment.getItemTitle(id) : null;
    }

    /**
     * Create a new NavigationFragment from subclass implementation.
     * This method have to be overwritten if the navigationFragment attribute is not set inside
     * subclass
     *
     * @return new navigationFragment
     */
    protected QuaveroNavigationFragment onCreateNavigationFragment() {
        // Returning null means no navigation fragment is added and fragment titles resolve to
        // null.
        return null;
    }


}
