/*
 * Abstract list fragment that groups items of type T under section values of type U. It creates a
 * QuaveroSectionListAdapter, takes the section value for a pair of items from the subclass's
 * getSection, and builds every section row with the no-argument factory, ignoring the requested
 * id. Search is enabled, and onSearch passes its text to the adapter's filter, only when the
 * adapter is a QuaveroSearchableSectionListAdapter.
 */
package fr.quavero.api.fragments;

import android.view.View;

import fr.quavero.api.adapters.QuaveroListAdapter;
import fr.quavero.api.adapters.QuaveroListItemView;
import fr.quavero.api.adapters.QuaveroSearchableSectionListAdapter;
import fr.quavero.api.adapters.QuaveroSectionListAdapter;
import fr.quavero.api.adapters.QuaveroSectionListItemAdapter;

public abstract class QuaveroSectionAdapterFragment<T, U> extends QuaveroAdapterFragmentOld<T> implements QuaveroSectionListItemAdapter<T, U> {

    @Override
    public abstract U getSection(T firstItem, T secondItem);

    public abstract <V extends View & QuaveroListItemView<U>> V onCreateSectionListItemView();

    @Override
    protected QuaveroListAdapter<T> onCreateListAdapter() {
        return new QuaveroSectionListAdapter<>();
    }

    @Override
    public <V extends View & QuaveroListItemView<U>> V onCreateSectionListItemView(int id) {
        return onCreateSectionListItemView();
    }

    @Override
    protected void onSearch(String searchText) {
        // Filtering goes through the adapter, and only when it is a
        // QuaveroSearchableSectionListAdapter.
        if (isSearchable() && getAdapter() instanceof QuaveroSearchableSectionListAdapter)
            ((QuaveroSearchableSectionListAdapter) getAdapter()).filter(searchText);
    }

    @Override
    public boolean isSearchable() {
        // The result depends on the adapter's type at call time and is false before the adapter
        // exists.
        return getAdapter() != null && getAdapter() instanceof QuaveroSearchableSectionListAdapter;
    }
}
