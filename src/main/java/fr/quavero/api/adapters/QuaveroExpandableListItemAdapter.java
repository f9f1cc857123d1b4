package fr.quavero.api.adapters;

import android.view.View;

/**
 * Creates the group and child views of a QuaveroExpandableListAdapter, by type of list item.
 *
 * @param <T> - the type of the group items
 * @param <U> - the type of the child items
 * @see QuaveroExpandableListAdapter
 */
public interface QuaveroExpandableListItemAdapter<T, U> {

	/**
	 * @param type - the type of the group list item
	 * @return a new group view, implementing QuaveroListItemView of T
	 */
	public View onCreateGroupListItemView(int type);

	/**
	 * @param type - the type of the child list item
	 * @return a new child view, implementing QuaveroListItemView of U
	 */
	public View onCreateChildListItemView(int type);

}
