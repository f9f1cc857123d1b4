package fr.quavero.api.adapters;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that implements section
 * The list item adapter must be a QuaveroSectionListItemAdapter, providing
 * 		getSection(T, T)
 * 		onCreateSectionListItemView(int)
 * or getSection(T, T) can be overriden
 * 
 * @param <T> - the first class type of QuaveroListItem
 * @param <U> - the first class type of QuaveroSectionListItem
 */
public class QuaveroSectionListAdapter<T, U> extends QuaveroListAdapter<T> {
	
	protected List<QuaveroListItem<?>> onCreateListItems(List<T> items) {
		List<QuaveroListItem<?>> listItems = new ArrayList<QuaveroListItem<?>>();
		T lastItem = null;
		// A section row is added before each item for which getSection returns non-null. The first
		// item is compared with a null lastItem.
		for (T item : items) {
			// Add Section List Item
			QuaveroSectionListItem<U> sectionListItem = getSectionListItem(lastItem, item);
			if (sectionListItem != null) {
				listItems.add(sectionListItem);
			}
			// Add List Item
			QuaveroListItem<T> listItem = onCreateListItem(item);
			listItems.add(listItem);
			lastItem = item;
		}
		
		onListItemsCreated(listItems);
		
		return listItems;
	}

	protected QuaveroSectionListItem<U> getSectionListItem(T lastItem, T item) {
		U section = getSection(lastItem, item);
		// A null section means no section row before this item.
		return section != null ? new QuaveroSectionListItem<U>(section) : null;
	}

	/**
	 * @param lastItem
	 * @param item
	 * 
	 * Can be overriden to get the section within the item
	 */
	protected U getSection(T lastItem, T item) {
		// Requires the list item adapter to be a QuaveroSectionListItemAdapter unless this method is
		// overridden.
		return (U) ((QuaveroSectionListItemAdapter)mListItemAdapter).getSection(lastItem, item);
	}
	
	/**
	 * Section types are shifted by 1000 so they don't collide with item types. For example, a
	 * section of type 0 reports 1000 and an item of type 0 reports 0.
	 */
	public int getItemViewType(int position) {
		QuaveroListItem<?> listItem = mListItems.get(position);
		// Section view types are offset by 1000
		return listItem.type + (listItem instanceof QuaveroSectionListItem ? 1000 : 0);
	}

	public U getSection(int position) {
		// Returns the item at the position whatever its row kind, so it is a section only for
		// section rows.
		return (U) mListItems.get(position).item;
	}

	public View getView(int position, View convertView, android.view.ViewGroup parent) {
		QuaveroListItem<?> listItem = getListItem(position);

		int type = getItemViewType(position);
		if (convertView == null || (Integer)convertView.getTag() != type) {
			if (listItem instanceof QuaveroSectionListItem) {
				// Removes the 1000 offset so the item adapter gets the section's own type.
				convertView = ((QuaveroSectionListItemAdapter)mListItemAdapter).onCreateSectionListItemView(type - 1000);
				onSectionListItemViewCreated(convertView);
			} else {
				convertView = mListItemAdapter.onCreateListItemView(type);
				onListItemViewCreated(convertView);
			}
			convertView.setTag(type);
		}

		if (listItem instanceof QuaveroSectionListItem) {
			((QuaveroListItemView<U>)convertView).onBind((U)listItem.item);
		} else {
			((QuaveroListItemView<T>)convertView).onBind((T)listItem.item);
		}

		return convertView;
	}

	/**
	 * @param listItemView
	 * 
	 * Can be override, called by #getView(int, View, ViewGroup), after its creation by mListItemAdapter.onCreateSectionListItemView(int)
	 */
	protected void onSectionListItemViewCreated(View listItemView) {
		
	}
	
}
