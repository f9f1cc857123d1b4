/*
 * Marks a row as a section, so QuaveroSectionListAdapter offsets its view type by 1000.
 */
package fr.quavero.api.adapters;

public class QuaveroSectionListItem<T> extends QuaveroListItem<T> {

	public QuaveroSectionListItem(T item) {
		super(item);
	}

	public QuaveroSectionListItem(int type, T item) {
		super(type, item);
	}

}
