package fr.quavero.api.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.views.BindingView;

import java.io.Serializable;
import java.util.List;

/**
 * {@link androidx.recyclerview.widget.RecyclerView.Adapter} class with ability of checking and selecting items with long id.
 */
public abstract class RecyclerAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    static {
        // Runs once when the class is initialized, before any adapter can be constructed.
        QuaveroAPI.validate();
    }

    /**
     * Choice modes
     */
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;

    /**
     * Starts in NONE, so clicks reach onItemClick and the click listener instead of toggling
     * checks.
     */
    int mChoiceMode = CHOICE_MODE_NONE;
    /**
     * Checked state is keyed by item id, not by position, so it follows an item whose flat
     * position changes. LongSparseArray keeps its keys sorted, so every getter reading keyAt
     * returns ids in ascending order.
     */
    LongSparseArray<Boolean> mCheckedIds = new LongSparseArray<>();
    /**
     * Maps a flat position to the id getItemId last returned for it. getItemFlatPosition(long) can
     * only find ids stored here, and a generated id stays tied to a position only while this entry
     * survives.
     */
    SparseArray<Long> mFlatPositionIds = new SparseArray<>();
    /**
     * Next id for rows whose hook returned -1. It counts up from zero, so ids supplied by the
     * hooks share that range with generated ones.
     */
    long mItemIdIncrement = 0;
    RecyclerView mRecyclerView;

    ViewCreator mHeaderViewCreator;
    ViewCreator mFooterViewCreator;

    OnItemClickListener mOnItemClickListener;
    OnItemLongClickListener mOnItemLongClickListener;
    OnItemCheckedChangeListener mOnItemCheckedChangeListener;

    public RecyclerAdapter() {
        // Must come before registerAdapterDataObserver below, since RecyclerView refuses to change
        // stable ids once the adapter has observers. Click handling reads holder.getItemId(),
        // which relies on stable ids.
        setHasStableIds(true);

        // Mirrors structural notifications sent through this adapter into mFlatPositionIds, so
        // cached ids keep following their rows.
        registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change discards every cached position-to-id pair. Positions get fresh
                // ids on their next getItemId call, while mCheckedIds is left as it is; the
                // counter goes on, so a checked id never passes to an unrelated row.
                mFlatPositionIds.clear();

                super.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                for (int i = getItemCount() - 1 - itemCount; i >= positionStart; i--) {
                    long itemId = mFlatPositionIds.get(i, -1L);
                    mFlatPositionIds.put(i, mItemIdIncrement++);
                    if(itemId != -1) {
                        mFlatPositionIds.put(i + itemCount, itemId);
                    }
                }

                super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                int step = fromPosition < toPosition ? 1 : -1;
                long movedId = mFlatPositionIds.get(fromPosition, -1L);
                for (int i = fromPosition; i != toPosition; i += step) {
                    long itemId = mFlatPositionIds.get(i + step, -1L);
                    if(itemId != -1) {
                        mFlatPositionIds.put(i, itemId);
                    }
                    else {
                        mFlatPositionIds.remove(i);
                    }
                }
                if(movedId != -1) {
                    mFlatPositionIds.put(toPosition, movedId);
                }
                else {
                    mFlatPositionIds.remove(toPosition);
                }
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                for (int i = positionStart; i < getItemCount() + itemCount; i++) {
                    long itemId = mFlatPositionIds.get(i + itemCount, -1L);
                    mFlatPositionIds.remove(i);
                    if(itemId != -1 && i < getItemCount()) {
                        mFlatPositionIds.put(i, itemId);
                    }
                }
                super.onItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    /**
     * Assign a header {@link ViewCreator}
     * @param headerViewCreator A {@link ViewCreator}
     * @return this object for chaining
     */
    public RecyclerAdapter setHeaderView(ViewCreator headerViewCreator) {
        this.mHeaderViewCreator = headerViewCreator;

        return this;
    }

    /**
     * Assign a footer {@link ViewCreator}
     * @param footerViewCreator A {@link ViewCreator}
     * @return this object for chaining
     */
    public RecyclerAdapter setFooterView(ViewCreator footerViewCreator) {
        this.mFooterViewCreator = footerViewCreator;

        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemView itemView;

        // The reserved types 1 to 3 are dispatched first. If getItemViewType(section, position)
        // returns TYPE_SECTION, TYPE_HEADER or TYPE_FOOTER for a plain item, it is built and bound
        // as that kind of row.
        if(viewType == ItemView.TYPE_HEADER) {
            itemView = onCreateHeaderView(parent);
        }
        else if(viewType == ItemView.TYPE_FOOTER) {
            itemView = onCreateFooterView(parent);
        }
        else if(viewType == ItemView.TYPE_SECTION) {
            itemView = onCreateSectionView(parent);
        }
        else {
            itemView = onCreateItemView(parent, viewType);
        }

        // The ViewHolder constructor also links the view back to this holder through setHolder.
        final ViewHolder holder = new ViewHolder(itemView);

        // Checked once per holder: a view that is not clickable when created never gets the click
        // or long-click handlers, even if it becomes clickable later.
        if(itemView.isClickable()) {
            itemView.setOnClickListener(v -> {
                // The stable id RecyclerView recorded when this holder was last bound.
                long itemId = holder.getItemId();
                // In single mode, tapping the checked item leaves it checked; only a tap on
                // another item moves the check.
                if(itemView.isCheckable() && mChoiceMode == CHOICE_MODE_SINGLE) {
                    if(!isItemIdChecked(itemId)) { // Initialize only
                        setItemIdChecked(itemId, true);
                    }
                }
                else if(itemView.isCheckable() && mChoiceMode == CHOICE_MODE_MULTIPLE) {
                    // Multiple mode toggles the item. Checkable items in either choice mode never
                    // reach onItemClick or the click listener.
                    setItemIdChecked(itemId, !isItemIdChecked(itemId));
                }
                else {
                    // Non-checkable items, and every item in CHOICE_MODE_NONE, report a click; the
                    // subclass hook runs before the listener.
                    ItemProperties props = getItemProperties(holder.getRealAdapterPosition());
                    onItemClick(props.viewType, props.section, props.position, itemId);
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(props.viewType, props.section, props.position, itemId, (ItemView<?>) v);
                    }
                }
            });
            itemView.setOnLongClickListener(v -> {
                int pos = holder.getRealAdapterPosition();
                long itemId = holder.getItemId();

                ItemProperties props = getItemProperties(pos);
                boolean consumed = onItemLongClick(props.viewType, props.section, props.position, itemId);
                if(mOnItemLongClickListener != null) {
                    // Both are called, but when a listener is set its return value decides whether
                    // the long click is consumed, and the hook's result is discarded.
                    consumed = mOnItemLongClickListener.onItemLongClick(props.viewType, props.section, props.position, itemId, (ItemView<?>) v);
                }

                return consumed;
            });
        }

        return holder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // Each kind of row has its own hook that may supply an id; -1 means none, the same value
        // as RecyclerView.NO_ID.
        ItemProperties props = getItemProperties(position);
        long id;

        if(props.viewType == ItemView.TYPE_HEADER) {
            id = getHeaderId(props.position);
        }
        else if(props.viewType == ItemView.TYPE_FOOTER) {
            id = getFooterId(props.position);
        }
        else if(props.viewType == ItemView.TYPE_SECTION) {
            id = getSectionId(props.section);
        }
        else {
            id = getItemViewId(props.viewType, props.section, props.position);
        }

        // Fallback: reuse the id cached for this flat position, or else hand out the next
        // generated one. For example, with no hooks overridden and an empty cache, position 0 gets
        // 0, position 1 gets 1, and asking for position 0 again returns 0 from the cache.
        if(id == -1) {
            id = mFlatPositionIds.get(position, -1L);

            if(id == -1) {
                // Create unique long id
                id = mItemIdIncrement;
                mItemIdIncrement++;
            }
        }

        // Every result is cached, including ids from the hooks; that is what lets
        // getItemFlatPosition(long) map an id back to a row.
        mFlatPositionIds.put(position, id);
        return id;
    }

    /**
     * Return the unique long id of the item.
     * @param viewType The item view type.
     * @param section The item section.
     * @param position The item position.
     * @return The unique long id of the item.
     */
    private long getItemId(int viewType, int section, int position) {
        // Converts section coordinates to a flat position, so cache lookup and id generation work
        // the same as for RecyclerView's calls.
        int flatPosition = getItemFlatPosition(viewType, section, position);
        return getItemId(flatPosition);
    }

    /**
     * Return a unique long id for the item position.
     * @param position The item position (the first item position is zero, not one).
     * @return A unique long id for the item, or -1 to ignore.
     */
    public long getItemViewId(int viewType, int section, int position) {
        return -1;
    }

    /**
     * Return a unique long id for the header position.
     * @param position The item position (the first header position is zero, not one).
     * @return A unique long id for the header, or -1 to ignore.
     */
    public long getHeaderId(int position) { return -1; }

    /**
     * Return a unique long id for the footer position.
     * @param position The item position (the first footer position is zero, not one).
     * @return A unique long id for the footer, or -1 to ignore.
     */
    public long getFooterId(int position) { return -1; }

    /**
     * Return a unique long id for the section position.
     * @param position The section position (the first section position is zero, not one).
     * @return A unique long id for the section, or -1 to ignore.
     */
    public long getSectionId(int position) { return -1; }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemProperties props = getItemProperties(position);

        // Checked state is applied before the kind-specific bind, so bind hooks see it and may
        // override how it looks. isItemChecked goes through getItemId and can create and cache an
        // id for this position.
        holder.getItemView().setChecked(isItemChecked(props.viewType, props.section, props.position));

        switch (props.viewType) {
            case ItemView.TYPE_HEADER:
                onBindHeaderView(holder.getItemView(), props.viewType, props.section, props.position);
                break;

            case ItemView.TYPE_FOOTER:
                onBindFooterView(holder.getItemView(), props.viewType, props.section, props.position);
                break;

            case ItemView.TYPE_SECTION:
                onBindSectionView(holder.getItemView(), props.viewType, props.section, props.position);
                break;

            default:
                onBindItemView(holder.getItemView(), props.viewType, props.section, props.position);
                break;
        }
    }

    /**
     * Return the object bindable at item position.
     * @param properties The item properties.
     * @return The object bindable at item position, or null by default.
     */
    public Object getObject(ItemProperties properties) {
        if(properties.viewType == ItemView.TYPE_HEADER) {
            return getHeaderBindable(properties.position);
        }
        else if(properties.viewType == ItemView.TYPE_FOOTER) {
            return getFooterBindable(properties.position);
        }
        else if(properties.viewType == ItemView.TYPE_SECTION) {
            // Section rows pass the section index, because their properties.position holds the
            // flat position, not an index.
            return getSectionBindable(properties.section);
        }

        return getItemBindable(properties.viewType, properties.section, properties.position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        ItemProperties props = getItemProperties(position);

        // Reserved kinds pass through unchanged; plain items use the subclass's type for their
        // section and index.
        return props.viewType == ItemView.TYPE_HEADER || props.viewType == ItemView.TYPE_FOOTER || props.viewType == ItemView.TYPE_SECTION ? props.viewType :
                getItemViewType(props.section, props.position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        // Example: a header, two sections of 3 and 0 items, and a footer give 1 + 2 section rows +
        // 3 + 0 + 1 = 7.
        int count = getHeaderCount();
        if(getSectionCount() > 0) {
            count += getSectionCount(); // Each section header counts as one item
            for (int i = 0; i < getSectionCount(); i++) {
                count += getItemCount(i);
            }
        }
        else {
            // Without sections, section 0 supplies every item and no section row is counted.
            count += getItemCount(0); // One section by default without separator
        }
        count += getFooterCount();

        return count;
    }

    /**
     * Return the displayed item properties
     * @param id The item unique long id
     */
    public ItemProperties getItemIdProperties(long id) {
        int pos = getItemFlatPosition(id);
        return getItemProperties(pos);
    }

    /**
     * Return the displayed item properties
     * @param position The displayed item position
     */
    public ItemProperties getItemProperties(int position) {
        ItemProperties properties = new ItemProperties();
        properties.section = 0;
        properties.position = position;

        if(position < getHeaderCount()) { // Header
            properties.viewType = ItemView.TYPE_HEADER;
            properties.position = position;
        }
        else if(position >= getItemCount() - getFooterCount()) { // Footer
            properties.viewType = ItemView.TYPE_FOOTER;
            properties.position = getFooterCount() - (getItemCount() - position);
        }
        else if(getSectionCount() > 0) {
            // offset is the flat position of section i's own row; that section's items follow it.
            int offset = getHeaderCount();

            for(int i=0; i<getSectionCount(); i++) {
                if(offset == position) {
                    // A section row keeps the flat position as its position; its index is in
                    // properties.section.
                    properties.position = position;
                    properties.viewType = ItemView.TYPE_SECTION;
                    break;
                }

                int count = getItemCount(i);

                // Example with a header and sections of 3 and 0 items: section 0's row is at 1 and
                // its items at 2 to 4 (position 2 gives 2 - 1 - 1 = 0). Section 1's row is at 1 +
                // 3 + 1 = 5.
                if(position <= offset+count) {
                    properties.position = position - offset - 1;
                    properties.viewType = getItemViewType(properties.section, properties.position);
                    break;
                }
                properties.section++;
                offset += count + 1;
            }
        }
        else {
            // Without sections there is no section row, so only the header offset is removed.
            properties.position -= getHeaderCount();
            properties.viewType = getItemViewType(properties.section, properties.position);
        }

        return properties;
    }

    /**
     * Return displayed item position from id
     * @param id The item unique long id
     * @return The flat displayed item position, or -1 if not found
     */
    public int getItemFlatPosition(long id) {
        // Linear scan of the cache that returns the first matching position. It returns -1 when
        // getItemId has not cached the id since the last full change.
        int flatPosition = -1;
        for(int i=0; i<mFlatPositionIds.size(); i++) {
            if(mFlatPositionIds.valueAt(i) == id) {
                flatPosition = mFlatPositionIds.keyAt(i);
                break;
            }
        }
        return flatPosition;
    }

    /**
     * Return the flat displayed item position from the internal arrangement position.
     * @return The flat displayed item position.
     */
    public int getItemFlatPosition(int viewType, int section, int position) {
        int flatPosition;

        // Header and footer rows ignore section. Section rows and their offsets count only when
        // getSectionCount() is positive.
        if(viewType == ItemView.TYPE_HEADER) {
            return position;
        }
        else if(viewType == ItemView.TYPE_FOOTER) {
            // With 7 rows and 1 footer, footer 0 is at 7 - 1 + 0 = 6.
            return getItemCount() - getFooterCount() + position;
        }

        flatPosition = getHeaderCount();

        if(getSectionCount() > 0) { // Get previous section count
            // Example with a header and sections of 3 and 0 items: item 2 of section 0 is at 1 + 1
            // + 2 = 4, and section 1's row is at 1 + (1 + 3) = 5.
            for (int i = 0; i < section; i++) {
                int count = getItemCount(i);
                flatPosition += 1; // Add section item
                flatPosition += count; // Add items count
            }

            // For a section row the position argument is ignored; only the section index places
            // it.
            if(viewType == ItemView.TYPE_SECTION) {
                return flatPosition;
            }

            flatPosition += 1; // Skip the section item
        }

        flatPosition += position;

        return flatPosition;
    }

    /**
     * Return the count of currently checked items.
     * @return The count of currently checked items.
     */
    public int getCheckedItemCount() {
        return mCheckedIds.size();
    }

    /**
     * Return the status of the specified unique long id.
     * @param id The item unique long id.
     * @return true if the item is currently checked, or otherwise false.
     */
    public boolean isItemIdChecked(long id) {
        return mCheckedIds.get(id, false);
    }

    /**
     * Return the status of the specified position.
     * @param position The item position (the first item position is zero, not one).
     * @return true if the item is currently checked, or otherwise false.
     */
    public boolean isItemChecked(int viewType, int section, int position) {
        long id = getItemId(viewType, section, position);
        return isItemIdChecked(id);
    }

    /**
     * Return the unique id of the checked item in the adapter.
     *
     * @return the unique id of the checked item, or -1 if none.
     */
    public long getCheckedItemId() {
        // Keys are sorted, so when several items are checked this returns the smallest id, not the
        // most recently checked one.
        return mCheckedIds.size() > 0 ? mCheckedIds.keyAt(0) : -1;
    }

    /**
     * Return the properties of the checked item in the adapter.
     *
     * @return the properties of the checked item, or null if none.
     */
    public ItemProperties getCheckedItem() {
        long id = getCheckedItemId();
        ItemProperties properties = id != -1 ? getItemIdProperties(id) : null;

        return properties;
    }

    /**
     * Return the positions of the currently checked items in the adapter.
     *
     * @return The positions of the currently checked items (the first item position is zero, not one).
     */
    public int[] getCheckedItemPositions() {
        int[] checkedItemIndexes = new int[mCheckedIds.size()];

        for(int i=0; i<mCheckedIds.size(); i++) {
            // Gives the index within the item's section, not the flat position, so the section is
            // lost; getCheckedItems keeps it. Entries follow ascending id order.
            checkedItemIndexes[i] = mCheckedIds.keyAt(i) != -1 ? getItemIdProperties(mCheckedIds.keyAt(i)).position : -1;
        }
        return checkedItemIndexes;
    }

    /**
     * Return the properties of currently checked items in the adapter.
     *
     * @return The properties of the currently checked items.
     */
    public ItemProperties[] getCheckedItems() {
        ItemProperties[] properties = new ItemProperties[mCheckedIds.size()];

        for(int i=0; i<mCheckedIds.size(); i++) {
            properties[i] = mCheckedIds.keyAt(i) != -1 ? getItemIdProperties(mCheckedIds.keyAt(i)) : null;
        }

        return properties;
    }

    /**
     * Return the unique ids of the currently checked items in the adapter.
     *
     * @return The unique ids of the currently checked items.
     */
    public long[] getCheckedItemIds() {
        long[] checkedItemIds = new long[mCheckedIds.size()];

        for(int i=0; i<mCheckedIds.size(); i++) {
            checkedItemIds[i] = mCheckedIds.keyAt(i);
        }
        return checkedItemIds;
    }

    /**
     * Set the status for the specified position
     * @param position The item position (the first item position is zero, not one).
     * @param checked true for checked, or otherwise false.
     */
    public void setItemChecked(int viewType, int section, int position, boolean checked) {
        long id = getItemId(viewType, section, position);
        setItemIdChecked(id, checked);
    }

    /**
     * Set the status for the specified unique long id
     * @param id The item unique long id.
     * @param checked true for checked, or otherwise false.
     */
    public void setItemIdChecked(long id, boolean checked) {
        // Acts only on a real change; setting an item to its current state does nothing and
        // notifies nobody.
        if(mCheckedIds.get(id, false) != checked && !(checked && mChoiceMode == CHOICE_MODE_NONE)) {
            // Multiple mode stores only checked ids, so unchecking removes the entry.
            if(mChoiceMode == CHOICE_MODE_MULTIPLE) {
                if(checked) {
                    mCheckedIds.put(id, checked);
                }
                else {
                    mCheckedIds.delete(id);
                }
            }
            else if(mChoiceMode == CHOICE_MODE_SINGLE) {
                // Remove check on previous selected item
                for (int i = mCheckedIds.size() - 1; checked && i >= 0; i--) {
                    // Uncheck it and bind it
                    long checkedId = mCheckedIds.keyAt(i);
                    // Previously checked items are unchecked and notified before the new item's
                    // own notification below.
                    mCheckedIds.removeAt(i);
                    notifyItemCheckedChanged(checkedId, false);
                }
                if(checked) {
                    mCheckedIds.put(id, checked);
                }
                else {
                    mCheckedIds.delete(id);
                }
            }
            else if(!checked) {
                mCheckedIds.delete(id);
            }

            // Runs after the map is updated, so the rebind reads the new state.
            notifyItemCheckedChanged(id, checked);
        }
    }

    /**
     * Set the status for the specified unique id
     * @param ids The item unique long ids.
     * @param checked true for checked, or otherwise false.
     */
    public void setItemIdsChecked(long[] ids, boolean checked) {
        // Ids are applied one after another, so in single mode checking several leaves only the
        // last one checked.
        for(long id : ids) {
            setItemIdChecked(id, checked);
        }
    }

    /**
     * Notify that the status for the specified unique id has changed.
     */
    void notifyItemCheckedChanged(long id, boolean checked) {
        // Rebinding the row lets onBindViewHolder push the new state into the view. The position
        // comes from the cache, so getItemId must already have cached this id.
        notifyItemChanged(getItemFlatPosition(id));

        // Properties are recomputed from the id's current flat position at notification time.
        ItemProperties props = getItemIdProperties(id);
        onItemCheckedChange(props.viewType, props.section, props.position, id, checked);
        if(mOnItemCheckedChangeListener != null) {
            mOnItemCheckedChangeListener.onItemCheckedChange(props.viewType, props.section, props.position, id, checked);
        }
    }

    /**
     * Return the current choice mode.
     * @return current choice mode.
     */
    public int getChoiceMode() {
        return mChoiceMode;
    }

    /**
     * Define the choice mode.
     * @param choiceMode choice mode.
     */
    public RecyclerAdapter setChoiceMode(int choiceMode) {
        // Only an actual mode change clears checks. The new mode is set first, so the clearing
        // follows the new mode's rules.
        if(mChoiceMode != choiceMode) {
            mChoiceMode = choiceMode;
            clearChoices();
        }

        return this;
    }

    /**
     * Uncheck all checked items.
     * @return this object for chaining
     */
    public RecyclerAdapter clearChoices() {
        // getCheckedItemIds returns a separate array, so setItemIdChecked can remove entries while
        // this loop runs.
        setItemIdsChecked(getCheckedItemIds(), false);

        return this;
    }

    /**
     * Remove the check of all checked items and rebind them, without notifying the checked change listener.
     * @return this object for chaining
     */
    public RecyclerAdapter selectAll() {
        // Ids are collected first because entries are removed inside the loop. Removing them
        // directly skips setItemIdChecked, so choice-mode rules do not apply.
        long[] ids = getCheckedItemIds();

        for(long id : ids) {
            mCheckedIds.remove(id);
            notifyItemChanged(getItemFlatPosition(id));
        }

        return this;
    }

    /**
     * Register a callback to be invoked when an item in this AdapterView has been clicked.
     * @param listener The callback that will be invoked.
     * @return this object for chaining
     */
    public RecyclerAdapter setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    /**
     * Register a callback to be invoked when an item in this AdapterView has been long-clicked.
     * @param listener The callback that will be invoked.
     * @return this object for chaining
     */
    public RecyclerAdapter setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        return this;
    }

    /**
     * Register a callback to be invoked when an item status has been checked or unchecked.
     * @param listener The callback that will be invoked.
     * @return this object for chaining
     */
    public RecyclerAdapter setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        mOnItemCheckedChangeListener = listener;
        return this;
    }

    /**
     * Called when the normal views are created.
     * @param parent The group view.
     * @param viewType The view type.
     * @return the default item view.
     */
    public abstract ItemView<?> onCreateItemView(@NonNull ViewGroup parent, int viewType);

    /**
     * Called when the section views are created.
     * @param parent The group view.
     * @return the default section view.
     */
    public ItemView<?> onCreateSectionView(@NonNull ViewGroup parent) {
        return new ItemView<>(parent.getContext(), -1);
    }

    /**
     * Return the view count of header area.
     * @return The header count in the adapter.
     */
    public int getHeaderCount() {
        // At most one header. Reporting more also needs onCreateHeaderView and getHeaderId
        // overridden.
        return mHeaderViewCreator != null ? 1 : 0;
    }

    /**
     * Called when the header view is created.
     * @param parent The group view.
     * @return the default header view.
     */
    public ItemView<?> onCreateHeaderView(@NonNull ViewGroup parent) {
        // A subclass that reports header rows without a creator must override this, because the
        // holder needs a non-null view.
        return mHeaderViewCreator != null ? mHeaderViewCreator.createView(parent) : null;
    }

    /**
     * Return the view count of the footer area.
     * @return The footer count in the adapter.
     */
    public int getFooterCount() {
        return mFooterViewCreator != null ? 1 : 0;
    }

    /**
     * Called when the footer view is created.
     * @param parent The group view.
     * @return the default footer view.
     */
    public ItemView<?> onCreateFooterView(@NonNull ViewGroup parent) {
        // A subclass that reports footer rows without a creator must override this, because the
        // holder needs a non-null view.
        return mFooterViewCreator != null ? mFooterViewCreator.createView(parent) : null;
    }

    /**
     * Return the view type of the item at position for the purposes.
     * @param section The index of the section
     * @param position The index of the item within section (the first item position is zero, not one).
     * @return The view type
     */
    public int getItemViewType(int section, int position) {
        // By default every item is TYPE_ITEM (0); values 1 to 3 are reserved for section, header
        // and footer rows.
        return 0;
    }

    /**
     * Return the section count in the data set.
     * @return The section count
     */
    public int getSectionCount() {
        // Zero means one implicit section 0 without a section row; getItemCount(0) is then the
        // only per-section count used.
        return 0;
    }

    /**
     * Return the item count in section.
     * @param section The section index
     * @return The item count
     */
    public abstract int getItemCount(int section);

    /**
     * Called to bind the item view at position.
     * @param holder The item view.
     * @param viewType The item view type.
     * @param section The index of the section
     * @param position The item position (the first item position is zero, not one).
     */
    public abstract void onBindItemView(@NonNull ItemView<?> holder, int viewType, int section, int position);

    /**
     * Called to bind the section view at position.
     * @param holder The item view.
     * @param viewType The item view type.
     * @param section The index of the section
     * @param position The item position (the first item position is zero, not one).
     */
    public void onBindSectionView(@NonNull ItemView<?> holder, int viewType, int section, int position) {
    }

    /**
     * Called to bind the header view at position.
     * @param holder The item view.
     * @param viewType The item view type.
     * @param section The index of the section
     * @param position The item position (the first item position is zero, not one).
     */
    public void onBindHeaderView(@NonNull ItemView<?> holder, int viewType, int section, int position) {
    }

    /**
     * Called to bind the footer view at position.
     * @param holder The item view.
     * @param viewType The item view type.
     * @param section The index of the section
     * @param position The item position (the first item position is zero, not one).
     */
    public void onBindFooterView(@NonNull ItemView<?> holder, int viewType, int section, int position) {
    }

    /**
     * Return the object props bindable of the item at position.
     * @param viewType The view type.
     * @param section The index of the section
     * @param position The item position (the first item position is zero, not one).
     * @return The item object props (DataBinding purpose)
     */
    public Object getItemBindable(int viewType, int section, int position) {
        return null;
    }

    /**
     * Return the header object props bindable of the item at position.
     * @param position The item position (the first item position is zero, not one).
     * @return The header object props (DataBinding purpose)
     */
    public Object getHeaderBindable(int position) {
        return null;
    }

    /**
     * Return the footer object props bindable of the item at position.
     * @param position The item position (the first item position is zero, not one).
     * @return The footer object props (DataBinding purpose)
     */
    public Object getFooterBindable(int position) {
        return null;
    }

    /**
     * Return the section object props bindable of the item at position.
     * @param position The item position (the first item position is zero, not one).
     * @return The section object props (DataBinding purpose)
     */
    public Object getSectionBindable(int position) {
        return null;
    }

    /**
     * Called when an item has been clicked.
     * @param viewType The view type.
     * @param section The index of the section
     * @param position The item position (the first item position is zero, not one).
     * @param id The unique id of the item.
     */
    public void onItemClick(int viewType, int section, int position, long id) {
    }

    /**
     * Called when an item has been long-clicked.
     * @param viewType The view type.
     * @param section The index of the section
     * @param position The item position (the first item position is zero, not one).
     * @param id The the unique id of the item.
     * @return true if the click was handled
     */
    public boolean onItemLongClick(int viewType, int section, int position, long id) {
        return false;
    }

    /**
     * Called when the status for an item has been checked or unchecked.
     * @param viewType The view type.
     * @param section The index of the section
     * @param position The item position (the first item position is zero, not one).
     * @param id The the unique id of the item.
     * @param checked true for checked, or otherwise false.
     */
    public void onItemCheckedChange(int viewType, int section, int position, long id, boolean checked) {
    }

    /**
     * Called when an item has been swiped.
     * @param viewType The view type.
     * @param section The index of the section
     * @param position The item position (the first item position is zero, not one).
     * @param id The the unique id of the item.
     */
    public void onItemSwiped(int viewType, int section, int position, int direction, long id) {
    }

    /**
     * Interface definition for a callback to be invoked when an item
     * has been long-clicked.
     */
    public interface OnItemLongClickListener {
        /**
         * Callback method to be invoked when an item in item view has been clicked and held.
         *
         * @param viewType The view type.
         * @param section  The index of the section
         * @param position The item position (the first item position is zero, not one).
         * @param id       The the unique id of the item.
         * @param itemView The item view.
         * @return true if the click was handled
         */
        boolean onItemLongClick(int viewType, int section, int position, long id, ItemView<?> itemView);
    }

    /**
     * Interface definition for a callback to be invoked when an item
     * has been clicked.
     */
    public interface OnItemClickListener {
        /**
         * Callback method to be invoked when an item in item view has been clicked.
         *
         * @param viewType The view type.
         * @param section  The index of the section
         * @param position The item position (the first item position is zero, not one).
         * @param id       The the unique id of the item.
         * @param itemView The item view.
         */
        void onItemClick(int viewType, int section, int position, long id, ItemView<?> itemView);
    }

    /**
     * Interface definition for a callback to be invoked when an item
     * has been checked or unchecked.
     */
    public interface OnItemCheckedChangeListener {
        /**
         * Callback method to be invoked when the status for an item has been checked or unchecked.
         *
         * @param viewType The view type.
         * @param section  The index of the section
         * @param position The item position (the first item position is zero, not one).
         * @param id       The the unique id of the item.
         * @param checked  true for checked, or otherwise false.
         */
        void onItemCheckedChange(int viewType, int section, int position, long id, boolean checked);
    }


    /**
     * Interface definition for a callback to be invoked when the header or footer view is created.
     */
    public interface ViewCreator {

        /**
         * Create the view.
         * @param parent The view group
         * @return the view
         */
        ItemView<?> createView(@NonNull ViewGroup parent);
    }

    /**
     * Typed by its ItemView, so getItemView returns the concrete view without a cast.
     */
    public static class ViewHolder<T extends ItemView<?>> extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private T mItemView;
        /**
         * When set, decides where getRealAdapterPosition reads the position; the click handlers
         * resolve item properties through it.
         */
        public AdapterPositionGetter adapterPositionGetter;

        public ViewHolder(@NonNull T itemView) {
            super(itemView);
            this.mItemView = itemView;
            this.mItemView.setHolder(this);
        }

        /**
         * Return the item view.
         * @return The item view.
         */
        public T getItemView() {
            return mItemView;
        }

        public int getRealAdapterPosition() {
            if(adapterPositionGetter != null) {
                return adapterPositionGetter.getAdapterPosition();
            }
            // Falls back to RecyclerView's own adapter position, which is RecyclerView.NO_POSITION
            // (-1) when the holder has no current position.
            return super.getAdapterPosition();
        }

        public interface AdapterPositionGetter {
            int getAdapterPosition();
        }
    }

    /**
     * Item view of the adapter, with a checkable state.
     */
    public static class ItemView<VDB extends ViewDataBinding> extends BindingView<VDB> {

        /**
         * View types reserved by the adapter; subclasses pick item types outside 1 to 3.
         */
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_SECTION = 1;
        public static final int TYPE_HEADER = 2;
        public static final int TYPE_FOOTER = 3;

        private boolean mIsCheckable;
        private boolean mIsChecked;
        /**
         * Kept separately because isClickable is overridden to read this flag instead of the View
         * state.
         */
        private boolean mIsClickable;

        ViewHolder mHolder;

        public ItemView(Context context, int layoutResource) {
            super(context);
            // The layout is set up before clickability and layout params are applied.
            setup(layoutResource);
            // Clickable by default, which gives the touch-feedback foreground and lets the adapter
            // attach its click handlers.
            setClickable(true);

            // Uses RecyclerView's own LayoutParams type: full width, height wrapping the content.
            setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT, androidx.recyclerview.widget.RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Assign a holder.
         * @param holder The view holder
         */
        public void setHolder(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public boolean isClickable() {
            return mIsClickable;
        }

        @Override
        public void setClickable(boolean clickable) {
            super.setClickable(clickable);
            // Recorded after super, so isClickable reflects the latest call.
            // View.setOnClickListener calls setClickable(true) on a non-clickable view, and that
            // call also passes through here.
            mIsClickable = clickable;

            if(clickable) {
                // The theme's selectableItemBackground supplies the feedback drawable; the
                // TypedArray must be recycled after reading.
                TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                setForeground(a.getDrawable(0));
                a.recycle();
            }
            else {
                // Non-clickable views drop the feedback foreground.
                setForeground(null);
            }
        }

        @Override
        public void setup() {
            // Nothing
        }

        public boolean isCheckable() {
            return mIsCheckable;
        }

        public void setCheckable(boolean checkable) {
            mIsCheckable = checkable;
        }

        public boolean isChecked() {
            return mIsChecked;
        }

        public void setChecked(boolean checked) {
            // mIsChecked is recorded even when nothing visible reflects it.
            mIsChecked = checked;
            Object objectToCheck = this;
            // The state goes to the view itself if it is Checkable, otherwise to a Checkable first
            // child, otherwise to the activated state so state_activated selectors can show it.
            if(this instanceof Checkable) {
                ((Checkable) objectToCheck).setChecked(mIsChecked);
            }
            else if(this instanceof ViewGroup && getChildAt(0) instanceof Checkable) {
                ((Checkable) getChildAt(0)).setChecked(mIsChecked);
            }
            else {
                setActivated(checked);
            }
        }
    }

    /**
     * Serializable, so it can be placed in a Bundle or Intent extra.
     */
    public static class ItemProperties implements Serializable {

        public int position;
        public int section;
        public int viewType;

        public ItemProperties() {
        }
    }
}
