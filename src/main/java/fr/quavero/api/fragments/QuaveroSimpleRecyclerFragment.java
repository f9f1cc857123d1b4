/*
 * Recycler fragment over a typed list that keeps two lists: mAllItems is the full source set by
 * setItems, and mItems is the derived list that is shown. Every notifyDataSetChanged rebuilds
 * mItems from a copy of the source, keeping the items that pass the optional filter and then those
 * the optional searcher matches against the current search text. Because setItems and setSearch
 * both go through notifyDataSetChanged, changes to the data or the query re-filter automatically.
 * This mItems field hides the base class field of the same name, so the count and bindable methods
 * are overridden to read this list.
 */
package fr.quavero.api.fragments;

import android.text.TextUtils;

import fr.quavero.api.recycler.QuaveroRecyclerAdapter;
import fr.quavero.api.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class QuaveroSimpleRecyclerFragment<T> extends QuaveroRecyclerFragmentOld {

    /**
     * Decides whether one item matches a query; here the query is always the search text.
     */
    public interface Searcher<T, U> {
        public boolean match(T item, U query);
    }

    List<T> mAllItems = new ArrayList<T>();
    List<T> mItems = new ArrayList<T>();

    Searcher<T, String> mSearcher;
    CollectionUtils.Predicator<T> mFilter;

    @Override
    protected void afterViews() {
        super.afterViews();
    }

    /**
     * Runs inside the base afterViews before the adapter is attached, so the first bind already
     * sees the filtered items.
     */
    @Override
    protected void onAdapterCreated(QuaveroRecyclerAdapter adapter) {

        filterItems();
    }

    @Override
    public int getItemCount(int section) {
        return mItems.size();
    }

    @Override
    public long getItemId(int viewType, int section, int position) {
        // Ids come from the per-item getItemId(Object), which returns -1 unless overridden.
        return getItemId(getItemBindable(viewType, section, position));
    }

    @Override
    public Object getItemBindable(int viewType, int section, int position) {
        return getItemBindable(position);
    }

    /**
     * Unlike the base version, a position outside the list throws from List.get.
     */
    public Object getItemBindable(int position) {
        return mItems.get(position);
    }

    /**
     * Returns the unfiltered source list, not the list that is shown.
     */
    public List<T> getItems() {
        return mAllItems;
    }

    @Override
    public void notifyDataSetChanged() {
        // Filtering runs before the notification so the adapter reads the new mItems.
        filterItems();
        super.notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // A null list is stored as an empty one.
        mAllItems = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public long getItemId(Object item) {
        return -1;
    }

    @Override
    public int getItemViewType(int section, int position) {
        return 0;
    }

    protected void filterItems() {
        mItems = filterItems(getItems());
    }

    /**
     * The source list is copied first, so filtering works on the copy. Example: for items [a, b,
     * c], a filter that rejects b and search text that only c matches, the result is [c].
     */
    protected List<T> filterItems(List<T> items) {
        List<T> results = new ArrayList<T>(items);
        if (mFilter != null)
            results = CollectionUtils.findAll(results, mFilter);

        results = searchItems(results, mSearchText);

        return results;
    }

    public List<T> searchItems(List<T> list, final String searchText) {
        List<T> results = new ArrayList<T>(list);

        // With no searcher, or with null or empty search text, every item is kept.
        if (mSearcher != null && !TextUtils.isEmpty(searchText)) {
            results = CollectionUtils.findAll(results, new CollectionUtils.Predicator<T>() {
                @Override
                public boolean evaluate(T item) {
                    return mSearcher.match(item, searchText);
                }
            });
        }

        return results;
    }

    /**
     * Takes effect at the next notifyDataSetChanged; setting the searcher or the filter does not
     * refresh the list by itself.
     */
    public QuaveroSimpleRecyclerFragment setSearcher(Searcher<T, String> searcher) {
        mSearcher = searcher;
        return this;
    }

    public QuaveroSimpleRecyclerFragment setFilter(CollectionUtils.Predicator<T> filter) {
        mFilter = filter;
        return this;
    }
}
