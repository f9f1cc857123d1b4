package fr.quavero.api.adapters;

/**
 * @see QuaveroListAdapter
 * @see QuaveroListItemAdapter
 * @see QuaveroListItemView
 */
public class QuaveroListItem<T> {
	
	/**
	 * Default type of listItem
	 */
	static public final int TYPE_ITEM = 0;
	/**
	 * Usually Header type for use in a header listItem in top of the list
	 */
	static public final int TYPE_HEADER = TYPE_ITEM + 1;
	/**
	 * Usually Footer type for use in a footer listItem in bottom of the list
	 */
	static public final int TYPE_FOOTER = TYPE_HEADER + 1;
	
	public T item;
	/**
	 * By default an item has type TYPE_ITEM and is enabled.
	 */
	public int type = TYPE_ITEM;
	public boolean isEnable = true;
	
	/**
	 * @param type
	 * 
	 * Create a new QuaveroListItem with item to null and type
	 */
	public QuaveroListItem(int type) {
		// All constructors chain to the three-argument one. This one leaves item null.
		this(type, null);
	}
	/**
	 * @param item
	 * 
	 * Create a new QuaveroListItem with item and type to TYPE_ITEM
	 */
	public QuaveroListItem(T item) {
		// Uses TYPE_ITEM, which is 0.
		this(TYPE_ITEM, item);
	}
	/**
	 * @param type
	 * @param item
	 * 
	 * Create a new enabled QuaveroListItem with item and type
	 */
	public QuaveroListItem(int type, T item) {
		this(type, item, true);
	}
	/**
	 * @param type
	 * @param item
	 * @param isEnable
	 * 
	 * Create a new QuaveroListItem with item, type and enabled state
	 */
	public QuaveroListItem(int type, T item, boolean isEnable) {
		// The type is used as the view type and as the tag of recycled views. isEnable sets
		// whether the row is enabled or selectable.
		this.type = type;
		this.item = item;
		this.isEnable = isEnable;
	}
	
	/**
	 * @param enable
	 * @return
	 * 
	 * Format methods
	 */
	public QuaveroListItem<T> setEnable(boolean enable) {
		this.isEnable = enable;
		return this;
	}
	
}
