package fr.quavero.api.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import fr.quavero.api.QuaveroAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter extends BaseExpandableListAdapter and delegates the creation of group and child views
 * to a QuaveroExpandableListItemAdapter, as QuaveroListAdapter does for an AbsListView adapter
 */
public class QuaveroExpandableListAdapter<T extends QuaveroExpandableListAdapter.QuaveroGroupItem<U>, U> extends BaseExpandableListAdapter {

	static {
		QuaveroAPI.validate();
	}
	private List<T> mGroupItems = new ArrayList<T>();
	private List<QuaveroGroupListItem<T, U>> mGroupListItems = new ArrayList<QuaveroGroupListItem<T,U>>();
	private QuaveroExpandableListItemAdapter<T, U> mListItemAdapter;
	
	/**
	 * Call setItems(List) with the list of group items previously set
	 * 
	 * @see #setItems(List)
	 */
	public void notifyDataSetChanged() {
		// Rebuilds the group and child list items from the stored group list before notifying, so
		// changes made in place to that list or to its children are picked up.
		setItems(mGroupItems);
	};
	
	public QuaveroExpandableListAdapter<T, U> setListItemAdapter(QuaveroExpandableListItemAdapter<T, U> listItemAdapter) {
		mListItemAdapter = listItemAdapter;
		return this;
	}

	/**
	 * @param groupItems
	 * 
	 * Set a new list of group items, converted to list item, by calling onCreateListItems
	 * 
	 * @see #onCreateListItems(List)
	 */
	public void setItems(List<T> groupItems) {
		// A null list is treated as empty, so getGroupCount() returns 0.
		if (groupItems == null)
			groupItems = new ArrayList<T>();
		mGroupItems = groupItems;
		setGroupListItems(onCreateListItems(groupItems));
	}

	/**
	 * @param groupItems
	 * @return
	 * 
	 * Create the list of QuaveroGroupListItem from group items and group item's children
	 * This list should only be changed when items changed, because 'getGroupType', 'getChildType'
	 * and 'isChildSelectable' are based on the type and 'isEnable' of these list items
	 * 
	 * @see QuaveroGroupItem
	 * @see QuaveroGroupListItem
	 * @see QuaveroListItem
	 * @see #getGroupType(int)
	 * @see #getChildType(int, int)
	 * @see #isChildSelectable(int, int)
	 */
	protected List<QuaveroGroupListItem<T, U>> onCreateListItems(List<T> groupItems) {
		List<QuaveroGroupListItem<T, U>> items = new ArrayList<QuaveroExpandableListAdapter.QuaveroGroupListItem<T, U>>();
		T previousGroupItem = null;
		// Section rows are inserted as groups, so group positions count them. For example, groups
		// A and B with a section before B give position 0 = A, 1 = section, 2 = B.
		for (T groupItem : groupItems) {
			// Set Group Section Type ( if necessary )
			int groupSectionType = getGroupSectionType(previousGroupItem, groupItem);
			// A section row is disabled and carries the group item it precedes.
			if (groupSectionType != SECTION_TYPE_NONE) {
				// The disabled group section item
				items.add(new QuaveroGroupListItem<T, U>(groupSectionType, groupItem, false));
			}
			// Map group item
			QuaveroGroupListItem<T, U> quaveroGroupItem = new QuaveroGroupListItem<T, U>(groupItem);
			// Set Child list items
			List<QuaveroListItem<U>> childs = new ArrayList<QuaveroListItem<U>>();
			// A null child list gives a group with no children.
			List<U> groupChilds = groupItem.getChilds();
			if (groupChilds != null) {
				// This resets for every group, so the first child of each group is compared with
				// null.
				U previousChild = null;
				for (U child : groupChilds) {
					// Set Child Section Type ( if necessary )
					int childSectionType = getChildSectionType(previousChild, child);
					if (childSectionType != SECTION_TYPE_NONE) {
						// The disabled child section item
						childs.add(new QuaveroListItem<U>(childSectionType, child, false));
					}
					// Map child item
					childs.add(new QuaveroListItem<U>(child));
					previousChild = child;
				}
			}
			quaveroGroupItem.setChilds(childs);
			items.add(quaveroGroupItem);
			previousGroupItem = groupItem;
		}
		
		return items;
	}
	
	/**
	 * @param groupListItems
	 * 
	 * Set the list of QuaveroGroupListItems and notifyDataSetChanged() to views
	 */
	private void setGroupListItems(List<QuaveroGroupListItem<T, U>> groupListItems) {
		mGroupListItems = groupListItems;
		// Calls super directly, because this class's notifyDataSetChanged() calls setItems(),
		// which would come back here without end.
		super.notifyDataSetChanged();
	}
	
	/**
	 * @see #onCreateListItems
	 */
	public static interface QuaveroGroupItem<T> {
		public List<T> getChilds();
	}
	
	public static class QuaveroGroupListItem<T, U> extends QuaveroListItem<T> {
		// All childs
		public List<QuaveroListItem<U>> childs = new ArrayList<QuaveroListItem<U>>();
		public QuaveroGroupListItem(int type) {
			super(type);
		}
		public QuaveroGroupListItem(int type, T item) {
			super(type, item);
		}
		public QuaveroGroupListItem(int type, T item, boolean isEnable) {
			super(type, item, isEnable);
		}
		public QuaveroGroupListItem(T item) {
			super(item);
		}
		public QuaveroGroupListItem<T, U> setChilds(List<QuaveroListItem<U>> childs) {
			this.childs = childs;
			return this;
		}
	}

	
	// BaseExpandableListAdapter

	public int getGroupType(int groupPosition) {
		return mGroupListItems.get(groupPosition).type;
	}
	
	/**
	 * @see #getGroupType(int)
	 */
	public int getGroupTypeCount() {
		// Scans every group on each call. Types index the list's recycler, so the count is the
		// highest type plus 1. It returns at least 1, even when the list is empty.
		int types = 1;
		for (int i=0, count=getGroupCount(); i<count; i++) {
			types = Math.max(types, getGroupType(i) + 1);
		}
		return types;
	}

	public int getChildType(int groupPosition, int childPosition) {
		QuaveroListItem<U> listItem = getChildListItem(groupPosition, childPosition);
		// Positions out of range report type 0.
		return listItem != null ? listItem.type : 0;
	}

	/**
	 * @see #getChildType(int, int)
	 */
	public int getChildTypeCount() {
		// Walks every child of every group, so the cost grows with the total number of rows. The
		// count is the highest type plus 1, as for groups.
		int types = 1;
		for (int i=0, count=getGroupCount(); i<count; i++) {
			for (int j=0, childCount=getChildrenCount(i); j<childCount; j++) {
				types = Math.max(types, getChildType(i, j) + 1);
			}
		}
		return types;
	}

	public int getGroupCount() {
		return mGroupListItems.size();
	}

	public int getChildrenCount(int groupPosition) {
		List<QuaveroListItem<U>> childs = mGroupListItems.get(groupPosition).childs;
		return childs != null ? childs.size() : 0;
	}

	public T getGroup(int groupPosition) {
		return getGroupListItem(groupPosition).item;
	}

	public U getChild(int groupPosition, int childPosition) {
		QuaveroListItem<U> listItem = getChildListItem(groupPosition, childPosition);
		return listItem != null ? listItem.item : null;
	}
	
	public List<T> getGroupItems() {
		return mGroupItems;
	}
	
	public List<QuaveroGroupListItem<T, U>> getGroupListItems() {
		return mGroupListItems;
	}
	
	public QuaveroGroupListItem<T, U> getGroupListItem(int groupPosition) {
		// Returns null instead of throwing for positions out of range.
		return groupPosition >= 0 && groupPosition < mGroupListItems.size() ? mGroupListItems.get(groupPosition) : null;
	}
	
	public QuaveroListItem<U> getChildListItem(int groupPosition, int childPosition) {
		QuaveroGroupListItem<T, U> listItem = getGroupListItem(groupPosition);
		return listItem != null && childPosition >= 0 && childPosition < listItem.childs.size() ? listItem.childs.get(childPosition) : null;
	}
	
	public long getGroupId(int groupPosition) {
		// Ids are packed positions, so they change whenever rows move.
		return ExpandableListView.getPackedPositionForGroup(groupPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
	}

	public boolean hasStableIds() {
		// Ids are packed positions, so they are not stable
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		QuaveroListItem<U> listItem = getChildListItem(groupPosition, childPosition);
		// Section rows and positions out of range are not selectable.
		return listItem != null ? listItem.isEnable : false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		QuaveroGroupListItem<T, U> listItem = getGroupListItem(groupPosition);
		
		int type = listItem.type;
		// The tag holds the view type the view was created for. A recycled view is reused only
		// when its tag matches this type.
		if (convertView == null || (Integer)convertView.getTag() != type) {
			convertView = mListItemAdapter.onCreateGroupListItemView(type);
			convertView.setTag(type);
		}
		
		((QuaveroListItemView<T>)convertView).onBind(listItem.item);
		
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		QuaveroListItem<U> listItem = getChildListItem(groupPosition, childPosition);

		// For positions out of range, convertView is returned as given and is not bound.
		if (listItem != null) {
			int type = listItem.type;
			if (convertView == null || (Integer)convertView.getTag() != type) {
				convertView = mListItemAdapter.onCreateChildListItemView(type);
				convertView.setTag(type);
			}
			((QuaveroListItemView<U>)convertView).onBind(listItem.item);
		}
		
		return convertView;
	}

	
	// Implement or override these methods to define a group or a child section

	/**
	 * 
	 * @param lastItem
	 * @param group
	 * @return
	 * 
	 * Can be overriden to define a section for a group item
	 */
	public int getGroupSectionType(T lastItem, T group) {
		// By default no section is added. Subclasses return any other value to insert a disabled
		// section row before the group.
		return SECTION_TYPE_NONE;
	};
	/**
	 * 
	 * @param lastChild
	 * @param child
	 * @return
	 * 
	 * Can be overriden to define a section for a child item
	 */
	public int getChildSectionType(U lastChild, U child) {
		// By default no section is added before a child.
		return SECTION_TYPE_NONE;
	};
	
	/**
	 * @see #getGroupSectionType(T, T)
	 * @see #getChildSectionType(U, U)
	 */
	public static final int SECTION_TYPE_NONE = -1;
	
}
