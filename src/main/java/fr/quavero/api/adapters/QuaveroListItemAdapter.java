package fr.quavero.api.adapters;

import android.view.View;

/**
 * Creates the row views of a QuaveroListAdapter, by type of list item.
 *
 * @param <T> - the type of the items of the list
 * @see QuaveroListItem#type
 * @see QuaveroListItemView
 */
public interface QuaveroListItemAdapter<T> {

	/**
	 * @param listItemType - the type of the QuaveroListItem
	 * @return a new row view, usually implementing QuaveroListItemView
	 */
	public View onCreateListItemView(int listItemType);

}
