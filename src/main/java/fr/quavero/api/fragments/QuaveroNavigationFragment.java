/*
 * Serves as the base for navigation fragments, keeping the id of the checked navigation item and
 * reapplying it through setCheckedItem after intent handling. Item selection is forwarded to the
 * host QuaveroNavigationFragmentActivity.
 */
package fr.quavero.api.fragments;

import fr.quavero.api.activities.QuaveroNavigationFragmentActivity;

public abstract class  QuaveroNavigationFragment extends QuaveroFragment {

    public static final String EXTRA_CHECKED_ITEM_ID = "checkedItemId";

    protected long checkedItemId = -1 ;

    @Override
    protected void afterIntent() {
        super.afterIntent();

        setCheckedItem(checkedItemId);
    }

    public void setSelectedFragment(long itemId){
        ((QuaveroNavigationFragmentActivity)getActivity()).setSelectedFragment(itemId);
    }

    public void setCheckedItem(long checkedItemId) {
        this.checkedItemId = checkedItemId;
    }

    public long getCheckedItem() {
       return checkedItemId;
    }

    public CharSequence getItemTitle(long itemId) {
        return null;
    }
}
