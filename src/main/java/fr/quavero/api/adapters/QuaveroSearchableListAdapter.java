/*
 * Keeps the full item list apart from the rows on screen. Only the items whose matches(query)
 * returns true are passed to the base adapter's setItems. The Filter checks items on its worker
 * thread and publishes on the UI thread. mFilterText is shared by both threads, and setItems
 * reapplies it to each new list.
 */
package fr.quavero.api.adapters;

import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> - extends Searchable
 * @see QuaveroListAdapter
 */
public class QuaveroSearchableListAdapter<T extends QuaveroSearchableListAdapter.Searchable> extends QuaveroListAdapter<T> implements Filterable {

	public static interface Searchable {
		boolean matches(String query);
	}

	/**
	 * The full, unfiltered list. The base adapter's items hold only the current matching subset.
	 */
	private List<T> mAllItems = new ArrayList<T>();

	private Filter mFilter = new Filter() {
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// A null result leaves the displayed rows as they were.
			if (results.values != null) {
				setSearchedItems((List<T>) results.values);
			}
		}
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			mFilterText = constraint.toString();
			FilterResults results = new FilterResults();
			// An empty query returns a copy of every item, so the displayed list is never the same
			// object as mAllItems.
			if (!TextUtils.isEmpty(mFilterText)) {
				List<T> filteredItems = new ArrayList<T>();
				for (T t : mAllItems) {
					if (t.matches(mFilterText))
						filteredItems.add(t);
				}
				results.count = filteredItems.size();
				results.values = filteredItems;
			} else {
				synchronized (this) {
					results.values = new ArrayList<T>(mAllItems);
					results.count = mAllItems.size();
				}
			}
			return results;
		}
	};
	
	public Filter getFilter() {
		return mFilter;
	}
	
	private volatile String mFilterText = "";
	public String getFilterText() {
		return mFilterText;
	}
	
	public void filter(CharSequence constraint) {
		// Repeating the current query, for example "ab" and then "ab" again, starts no new
		// filtering. mFilterText is set before the asynchronous pass, so getFilterText already
		// reports the pending query.
		if (getFilter() != null && !TextUtils.equals(constraint, getFilterText())) {
			mFilterText = constraint != null ? constraint.toString() : "";
			getFilter().filter(constraint);
		}
	}
	
	public void setItems(List<T> items) {
		mAllItems = items;
		// With a query active, the new list is shown only after the filter publishes. Otherwise it
		// is shown at once, unfiltered.
		if (!TextUtils.isEmpty(mFilterText)) {
			getFilter().filter(mFilterText);
		} else {
			setSearchedItems(items);
		}
	}
	
	/**
	 * Sets the displayed rows directly, leaving mAllItems unchanged.
	 */
	public void setSearchedItems(List<T> items) {
		super.setItems(items);
	}
}
