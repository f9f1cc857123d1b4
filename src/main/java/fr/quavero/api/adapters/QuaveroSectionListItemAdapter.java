package fr.quavero.api.adapters;

import android.view.View;

/**
 * The list item adapter of a QuaveroSectionListAdapter: it also gives the section between two
 * items and creates the section row views.
 *
 * @param <T> - the type of the items of the list
 * @param <U> - the type of the sections
 * @see QuaveroSectionListAdapter
 */
public interface QuaveroSectionListItemAdapter<T, U> extends QuaveroListItemAdapter<T> {

	/**
	 * @param lastItem - the previous item, null for the first one
	 * @param item
	 * @return the section to show before item, or null for none
	 */
	public U getSection(T lastItem, T item);

	/**
	 * @param sectionType - the type of the QuaveroSectionListItem
	 * @return a new section row view
	 */
	public <V extends View & QuaveroListItemView<U>> V onCreateSectionListItemView(int sectionType);

}
