package fr.quavero.api.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.quavero.api.QuaveroAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter provides the ability to not use the type of view in getView() method, but in QuaveroListItemAdapter.
 *
 * Subclasses can override onCreateListItem(item) to return a specific QuaveroListItem.
 */
public class QuaveroListAdapter<T> extends BaseAdapter {

	static {
		QuaveroAPI.validate();
	}

	private List<T> mItems = new ArrayList<T>();
	List<QuaveroListItem<?>> mListItems = new ArrayList<QuaveroListItem<?>>();
	List<QuaveroListItem<?>> mHeaderListItems = new ArrayList<QuaveroListItem<?>>();
	List<QuaveroListItem<?>> mFooterListItems = new ArrayList<QuaveroListItem<?>>();
	QuaveroListItemAdapter<T> mListItemAdapter;
	
	// Lists
	/**
	 * @param items
	 * @return
	 * 
	 * create a list of items, converted to QuaveroListItem objects
	 */
	protected List<QuaveroListItem<?>> onCreateListItems(List<T> items) {
		// Final order is headers, then items, then footers, so with headers present position 0 is
		// the first header.
		List<QuaveroListItem<?>> listItems = new ArrayList<QuaveroListItem<?>>();
		for (T item : items) {
			QuaveroListItem<T> listItem = onCreateListItem(item);
			listItems.add(listItem);
		}
		// Add Header and Footers list items
		onListItemsCreated(listItems);
		return listItems;
	}
	/**
	 * @param listItems
	 * 
	 * Add Header and Footers list items at the first and last positions in 'listItems'
	 */
	protected void onListItemsCreated(List<QuaveroListItem<?>> listItems) {
		// Inserting the whole header list at index 0 keeps the headers in their own order.
		listItems.addAll(0, mHeaderListItems);
		listItems.addAll(mFooterListItems);
	}
	
	// Headers
	/**
	 * @param listItems
	 * @param notify
	 * @return
	 * 
	 * Set or replace all the headers items
	 */
	public QuaveroListAdapter<T> setHeaderListItems(List<QuaveroListItem<?>> listItems, boolean notify) {
		// The given list is kept by reference. Later add or remove calls change that same list.
		mHeaderListItems = listItems;
		if (notify)
			notifyDataSetChanged();
		return this;
	}
	/**
	 * @param listItem
	 * @param notify
	 * @return
	 * 
	 * Set or replace first header item
	 */
	public QuaveroListAdapter<T> setHeaderListItem(QuaveroListItem<?> listItem, boolean notify) {
		// With notify set to true, the clear and the add each notify, so the list is rebuilt
		// twice.
		clearHeaderListItems(notify);
		return addHeaderListItem(listItem, notify);
	}
	/**
	 * @param listItem
	 * @param notify
	 * @return
	 * 
	 * Add a header item to the list
	 */
	public QuaveroListAdapter<T> addHeaderListItem(QuaveroListItem<?> listItem, boolean notify) {
		mHeaderListItems.add(listItem);
		if (notify)
			notifyDataSetChanged();
		return this;
	}
	/**
	 * @param listItem
	 * @param notify
	 * @return
	 * 
	 * Remove a header item from the list
	 */
	public QuaveroListAdapter<T> removeHeaderListItem(QuaveroListItem<?> listItem, boolean notify) {
		mHeaderListItems.remove(listItem);
		if (notify)
			notifyDataSetChanged();
		return this;
	}
	/**
	 * @param notify
	 * @return
	 * 
	 * Clear the header items
	 */
	public QuaveroListAdapter<T> clearHeaderListItems(boolean notify) {
		mHeaderListItems.clear();
		if (notify)
			notifyDataSetChanged();
		return this;
	}

	// Footers
	/**
	 * @param listItems
	 * @param notify
	 * @return
	 * 
	 * Set or replace all the footers items
	 */
	public QuaveroListAdapter<T> setFooterListItems(List<QuaveroListItem<?>> listItems, boolean notify) {
		mFooterListItems = listItems;
		if (notify)
			notifyDataSetChanged();
		return this;
	}
	/**
	 * @param listItem
	 * @param notify
	 * @return
	 * 
	 * Set or replace first footer item
	 */
	public QuaveroListAdapter<T> setFooterListItem(QuaveroListItem<?> listItem, boolean notify) {
		clearFooterListItems(notify);
		return addFooterListItem(listItem, notify);
	}
	/**
	 * @param listItem
	 * @param notify
	 * @return
	 * 
	 * Add a footer item to the list
	 */
	public QuaveroListAdapter<T> addFooterListItem(QuaveroListItem<?> listItem, boolean notify) {
		mFooterListItems.add(listItem);
		if (notify)
			notifyDataSetChanged();
		return this;
	}
	/**
	 * @param listItem
	 * @param notify
	 * @return
	 * 
	 * Remove a footer item from the list
	 */
	public QuaveroListAdapter<T> removeFooterListItem(QuaveroListItem<?> listItem, boolean notify) {
		mFooterListItems.remove(listItem);
		if (notify)
			notifyDataSetChanged();
		return this;
	}
	/**
	 * @param notify
	 * @return
	 * 
	 * Clear the footer items
	 */
	public QuaveroListAdapter<T> clearFooterListItems(boolean notify) {
		mFooterListItems.clear();
		if (notify)
			notifyDataSetChanged();
		return this;
	}

	public void notifyDataSetChanged() {
		// Rebuilds the list items from the current items, so header and footer changes become
		// visible.
		setItems(getItems());
	};
	
	public QuaveroListAdapter<T> setListItemAdapter(QuaveroListItemAdapter<T> listItemAdapter) {
		mListItemAdapter = listItemAdapter;
		return this;
	}
	
	/**
	 * @param item
	 * @return
	 * 
	 * create a QuaveroListItem object from the item (default type QuaveroListItem.TYPE_ITEM)
	 */
	public QuaveroListItem<T> onCreateListItem(T item) {
		return new QuaveroListItem<T>(item);
	}

	public List<QuaveroListItem<?>> getListItems() {
		return mListItems;
	}
	
	public void setListItems(List<QuaveroListItem<?>> items) {
		mListItems = items;
		// Calls super directly, because this class's notifyDataSetChanged() goes through
		// setItems() and would loop back here.
		super.notifyDataSetChanged();
	}

	public int getItemViewType(int position) {
		return mListItems.get(position).type;
	}
	
	/**
	 * @see #getItemViewType(int)
	 */
	public int getViewTypeCount() {
		// Types index the list's recycler, which reads this count once, when the adapter is set.
		// So the count covers the item, header and footer types even before such rows are added,
		// and any higher type present.
		int types = QuaveroListItem.TYPE_FOOTER + 1;
		for (int i=0, count=getCount(); i<count; i++) {
			types = Math.max(types, getItemViewType(i) + 1);
		}
		return types;
	}
	
	public int getCount() {
		return mListItems.size();
	}

	public T getItem(int position) {
		// Positions include header and footer rows, so the item returned may belong to one of
		// those rows.
		return (T)mListItems.get(position).item;
	};

	public boolean isEnabled(int position) {
		return getListItem(position).isEnable;
	};

	public List<T> getItems() {
		return mItems;
	}
	
	public void setItems(List<T> items) {
		// A null list is treated as empty.
		if (items == null)
			items = new ArrayList<T>();
		mItems = items;
		setListItems(onCreateListItems(items));
	}

	public QuaveroListItem<?> getListItem(int position) {
		return mListItems.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions and change when headers or items are added.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		QuaveroListItem<?> listItem = getListItem(position);
		
		int type = listItem.type;
		// The tag holds the view type the view was created for. A recycled view is reused only
		// when its tag matches.
		if (convertView == null || (Integer)convertView.getTag() != type) {
			convertView = mListItemAdapter.onCreateListItemView(type);
			onListItemViewCreated(convertView);
			convertView.setTag(type);
		}
		
		// Only views implementing QuaveroListItemView are bound. A ClassCastException thrown while
		// binding is caught, which leaves the view unbound and skips onListItemViewBinded.
		if (convertView instanceof QuaveroListItemView<?>) {
            try {
    			((QuaveroListItemView)convertView).onBind(listItem.item);
    			onListItemViewBinded((QuaveroListItemView<?>)convertView, listItem);
            } catch (ClassCastException e) {}
        }
		
		return convertView;
	}
	
	/**
	 * @param listItemView
	 * 
	 * Can be override, called by #getView(int, View, ViewGroup), after its creation by mListItemAdapter.onCreateListItemView(int)
	 */
	protected void onListItemViewCreated(View listItemView) {
		
	}

	/**
	 * @param listItemView
	 * 
	 * Can be override, called by #getView(int, View, ViewGroup), after the view has been bound with QuaveroListItemView.onBind
	 */
	protected void onListItemViewBinded(QuaveroListItemView<?> listItemView, QuaveroListItem<?> listItem) {
		
	}
	
}
