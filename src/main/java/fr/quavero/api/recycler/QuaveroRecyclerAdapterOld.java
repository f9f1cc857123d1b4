/*
 * Flattens a list of header rows, optional sections (each a section row followed by its items) and
 * footer rows into the single position range a RecyclerView needs, and adds stable ids and single
 * or multiple choice on top. An ItemViewAdapter supplies counts, views, ids and bound objects.
 * getItemProperties and getItemFlatPosition convert between a flat position and a (viewType,
 * section, position) triple, and every call to the ItemViewAdapter goes through that triple. Rows
 * with no id of their own get one from a counter, recorded by flat position in mFlatPositionIds,
 * and a self-registered observer shifts that record as rows are inserted, removed or moved.
 * Checked state is kept by id in mCheckedIds, changed by taps or setItemIdChecked, and pushed into
 * views on rebind; setViewAdapter must be called before the RecyclerView queries the adapter.
 */
package fr.quavero.api.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import androidx.collection.LongSparseArray;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.views.BindingView;

import java.io.Serializable;

public class QuaveroRecyclerAdapterOld extends RecyclerView.Adapter<QuaveroRecyclerAdapterOld.QuaveroRecyclerViewHolder> {
    
    static {
        // Runs once, when this class is initialized, so before the first adapter is constructed.
        QuaveroAPI.validate();
    }
    
    public QuaveroRecyclerAdapterOld() {
        // Must come before registerAdapterDataObserver, because RecyclerView.Adapter refuses to
        // change the stable-id setting once it has observers. Stable ids make RecyclerView call
        // getItemId for bound rows, which fills mFlatPositionIds, and make holder.getItemId return
        // that id in the click listeners.
        setHasStableIds(true);
        // The adapter observes its own notifications so the position-to-id record follows the
        // rows; otherwise a generated id would stay at its old flat position and pass to whatever
        // row lands there.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The id counter goes on, so an id kept in mCheckedIds never passes to another row.
                mFlatPositionIds.clear();
                super.onChanged();
            }
    
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
            }
    
            // Inserted positions get fresh generated ids, and the id previously held at each later
            // position is stored itemCount further on. getItemCount() here already
            // reflects the ItemViewAdapter's new counts.
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                long currentId;
                // Walks down from the new last position so each id at i - itemCount is read before
                // that slot is overwritten. Example: 5 rows, 2 inserted at 1, new count 7:
                // positions 6 to 3 take the ids from 4 to 1, and 2 and 1 get new counter values.
                for (int i= getItemCount() - 1; i >= positionStart; i--) {
                    currentId = i - itemCount >= positionStart ? mFlatPositionIds.get(i - itemCount, -1L) : mItemIdIncrement++;
                    // A missing source id (-1) clears the slot rather than storing -1.
                    putFlatPositionId(i, currentId);
                }
                super.onItemRangeInserted(positionStart, itemCount);
            }
    
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                long currentId;
                // The id at fromPosition is saved first because the loop overwrites that slot.
                // Example: moving 1 to 3 stores the id of 2 at 1, the id of 3 at 2, and the saved
                // id at 3.
                currentId = mFlatPositionIds.get(fromPosition, -1L);
                int step = fromPosition < toPosition ? 1 : -1;
                for (int i = fromPosition; i != toPosition; i += step) {
                    putFlatPositionId(i, mFlatPositionIds.get(i + step, -1L));
                }
                putFlatPositionId(toPosition, currentId);
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }
    
            // Recorded ids after the removed range are copied itemCount positions back,
            // following the rows that moved up.
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                long currentId;
                // getItemCount() already excludes the removed rows, so the loop ends at the old
                // last position. Ascending order reads each source i + itemCount before it is
                // overwritten, and sources past the old end give -1, which clears the slot.
                // Example: 7 rows, 2 removed at 1: 1 to 4 take the ids of 3 to 6, and 5 and 6 are
                // cleared.
                for (int i= positionStart; i < getItemCount() + itemCount; i++) {
                    currentId = mFlatPositionIds.get(i + itemCount, -1L);
                    putFlatPositionId(i, currentId);
                }
                super.onItemRangeRemoved(positionStart, itemCount);
            }
        });
    }
    
    /**
     * NONE refuses every attempt to check, SINGLE keeps at most one checked id and a tap only
     * checks, MULTIPLE toggles on each tap.
     */
    public static final int CHOICE_MODE_NONE=0;
    public static final int CHOICE_MODE_SINGLE=1;
    public static final int CHOICE_MODE_MULTIPLE=2;
    
    /**
     * With getSectionCount() of 0 only getItemCount(0) is used and no section rows appear.
     * Positions passed here are relative: header and footer positions count within their own
     * block, item positions within their section. An id of -1 means none and is replaced by a
     * generated one.
     */
    public static interface ItemViewAdapter {
        default int getSectionCount() {return 0;}
        int getItemCount(int section);
        default int getHeaderCount() {return 0;}
        default int getFooterCount() {return 0;}
        
        /**
         * The returned value is passed unchanged to onCreateViewHolder, which treats 1, 2 and 3 as
         * section, header and footer rows.
         */
        default int getItemViewType(int section, int position) {return 0;}
    
        void onBindItemView(BaseItemView view, int itemViewType, int section, int position);
        
        default long getItemId(int itemViewType, int section, int position) {return -1;}
        default long getHeaderId(int position) {return -1;}
        default long getFooterId(int position) {return -1;}
        default long getSectionId(int section) {return -1;}
    
        /**
         * A null return, here or from the header, footer and section factories, is replaced by an
         * EmptyItemView.
         */
        BaseItemView onCreateItemView(ViewGroup parent, int itemViewType);
        default BaseItemView onCreateHeaderView(ViewGroup parent) {return null;}
        default BaseItemView onCreateFooterView(ViewGroup parent) {return null;}
        default BaseItemView onCreateSectionView(ViewGroup parent) {return null;}
    
        default Object getItemBindable(int itemViewType, int section, int position) {return null;}
        default Object getHeaderBindable(int position) {return null;}
        default Object getFooterBindable(int position) {return null;}
        default Object getSectionBindable(int section) {return null;}
        
        default void onItemClick(int itemViewType, int section, int position, long id, BaseItemView view) {}
        default boolean onItemLongClick(int itemViewType, int section, int position, long id, BaseItemView view) {return false;}
        default void onItemCheckedChange(int itemViewType, int section, int position, long id, boolean checked) {}
    }
    
    public static interface OnItemCheckedChangeListener {
        void onItemCheckedChange(int viewType, int section, int position, long id, boolean checked);
    }
    
    public static interface OnItemClickListener {
        void onItemClick(int viewType, int section, int position, long id, BaseItemView view);
    }
    
    public static interface OnItemLongClickListener {
        boolean onItemLongClick(int viewType, int section, int position, long activatedId, BaseItemView view);
    }
    
    /**
     * Implementations must be ViewGroups: getView casts this, and QuaveroRecyclerViewHolder casts
     * the item view to View. TYPE_ITEM equals the default item view type; the other constants are
     * the view types of non-item rows.
     */
    public static interface BaseItemView<T> {
        public static final int TYPE_ITEM =0;
        public static final int TYPE_SECTION =1;
        public static final int TYPE_HEADER =2;
        public static final int TYPE_FOOTER =3;
        
        default ViewGroup.LayoutParams getViewLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        /**
         * Called by onBindViewHolder with the row's triple and its bindable; this default drops
         * the triple.
         */
        default void onBind(ItemProperties itemProperties, T bindable) {
            onBind(bindable);
        }
        
        default void onBind(T bindable) {}
        
        default ViewGroup getView() {
            return (ViewGroup) this;
        }
        
        /**
         * Checked state lives in the first child: its Checkable state when it is Checkable,
         * otherwise its activated flag. With no child this returns false and setChecked does
         * nothing.
         */
        default boolean isChecked() {
            View view = getView().getChildAt(0);
            if (view !=null && view instanceof Checkable) {
                return ((Checkable) view).isChecked();
            }
            return view != null && view.isActivated();
        }
        
        default void setChecked(boolean checked) {
            View view = getView().getChildAt(0);
            if (view !=null && view instanceof Checkable) {
                ((Checkable) view).setChecked(checked);
            } else if (view != null) {
                view.setActivated(checked);
            }
        }
        
        default T getItem() {return null;}
        default void setHolder(QuaveroRecyclerViewHolder holder) {}
        /**
         * hasSelector and isCheckable follow isClickable unless overridden; a view not clickable
         * when its holder is created gets no click or long-click listener at all.
         */
        default boolean hasSelector() {return isClickable();}
        default boolean isClickable() {return true;}
        default boolean isCheckable() {return isClickable();}
    }
    
    /**
     * A BaseItemView built on a data-binding layout; the layout resource is handed to the
     * BindingView setup when constructed.
     */
    public static abstract class BindingItemView<VDB extends ViewDataBinding> extends BindingView<VDB> implements BaseItemView {
    
        public BindingItemView(Context context, int layoutRes) {
            super(context);
            super.setup(layoutRes);
        }
    
        @Override
        public void setup() {
            setLayoutParams(getViewLayoutParams());
            if (hasSelector()) {
                TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                setForeground(a.getDrawable(0));
                a.recycle();
            }
        }
        
        QuaveroRecyclerViewHolder mHolder;
        QuaveroRecyclerAdapterOld.ItemProperties mItemProperties;
        boolean mIsChecked;
    }
    
    /**
     * FrameLayout row that keeps the last bound object, its row triple and its holder.
     */
    public static abstract class ItemView<T> extends FrameLayout implements BaseItemView<T> {
    
        public ItemView(Context context) {
            this(context, null);
        }
    
        public ItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }
    
        public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // getViewLayoutParams and hasSelector run inside the constructor, so a subclass
            // override runs before that subclass's own fields are initialized.
            setLayoutParams(getViewLayoutParams());
            if (hasSelector()) {
                TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                setForeground(a.getDrawable(0));
                a.recycle();
            }
        }
        
        @Override
        public void onBind(ItemProperties itemProperties, T bindable) {
            // Stored so the view knows its row kind, section and relative position after binding.
            mItemProperties = itemProperties;
            onBind(bindable);
        }
    
        @Override
        public void onBind(T bindable) {
            mItem = bindable;
        }
    
        @Override
        public T getItem() {
            return mItem;
        }
    
        @Override
        public void setHolder(QuaveroRecyclerViewHolder holder) {
            // Called from the holder's constructor, linking the view back to the holder that wraps
            // it.
            mHolder = holder;
        }
    
        public QuaveroRecyclerViewHolder getHolder() {
            return mHolder;
        }
    
        QuaveroRecyclerViewHolder mHolder;
        QuaveroRecyclerAdapterOld.ItemProperties mItemProperties;
        T mItem;
    }
    
    public static class QuaveroRecyclerViewHolder extends RecyclerView.ViewHolder {
    
        public QuaveroRecyclerViewHolder(BaseItemView itemView) {
            super((View) itemView);
            mView = itemView;
            // Gives the view a reference to its holder from the moment the holder exists.
            mView.setHolder(this);
        }
        
        private BaseItemView mView;
        
        public BaseItemView getItemView() {
            return mView;
        }
        
        public View getView() {
            return (View) mView;
        }
        
        /**
         * When set, getRealAdapterPosition returns its answer instead of the holder's own adapter
         * position; the click listeners use that position to find the row's triple.
         */
        public AdapterPositionGetter adapterPositionGetter;
        
        public static interface AdapterPositionGetter {
            int getAdapterPosition();
        }
        
        public int getRealAdapterPosition() {
            if (adapterPositionGetter!=null) {
                return adapterPositionGetter.getAdapterPosition();
            }
            
            return super.getAdapterPosition();
        }
    }
    
    /**
     * An ItemViewAdapter with no rows at all; a subclass overrides the counts and view creation it
     * needs.
     */
    public static class SimpleItemViewAdapter implements ItemViewAdapter {
    
        @Override
        public int getSectionCount() {
            return 0;
        }
    
        @Override
        public int getItemCount(int section) {
            return 0;
        }
    
        @Override
        public void onBindItemView(BaseItemView view, int itemViewType, int section, int position) {
        
        }
    
        @Override
        public BaseItemView onCreateItemView(ViewGroup parent, int itemViewType) {
            return null;
        }
    }
    
    public static class EmptyItemView extends ItemView<Void> {
    
        public EmptyItemView(Context context) {
            super(context);
        }
    }
    
    /**
     * The triple for one flat position. For items, headers and footers, position is relative to
     * its block; for section rows getItemProperties leaves position at the flat position and
     * section identifies the row.
     */
    public static class ItemProperties implements Serializable {
        public int viewType;
        public int section;
        public int position;
    }
    
    
    
    
    /**
     * No notification is sent here, and the id record in mFlatPositionIds is kept as it is.
     */
    public QuaveroRecyclerAdapterOld setViewAdapter(ItemViewAdapter viewAdapter) {
        mItemViewAdapter=viewAdapter;
        return this;
    }
    
    @Override
    public QuaveroRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemView itemView;
        
        // Header, footer and section rows use their own factory methods; every other value is an
        // item view type from the ItemViewAdapter.
        if (viewType==BaseItemView.TYPE_HEADER) {
            itemView = mItemViewAdapter.onCreateHeaderView(parent);
        } else if (viewType==BaseItemView.TYPE_FOOTER) {
            itemView = mItemViewAdapter.onCreateFooterView(parent);
        } else if (viewType==BaseItemView.TYPE_SECTION) {
            itemView = mItemViewAdapter.onCreateSectionView(parent);
        } else {
            itemView = mItemViewAdapter.onCreateItemView(parent, viewType);
        }
        
        // ViewHolder needs a non-null view, so a missing one becomes an empty placeholder row and
        // the row count stays intact.
        if (itemView==null) {
            itemView = new EmptyItemView(parent.getContext());
        }
        
        QuaveroRecyclerViewHolder holder = new QuaveroRecyclerViewHolder(itemView);

        // Listeners are attached once per holder and read id and position from the holder at tap
        // time, so they stay correct after the holder is rebound to another row.
        if (holder.getView().isClickable()) {
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stable id RecyclerView stored in the holder at bind time, not a
                    // recomputed one.
                    long id = holder.getItemId();
                    // Three outcomes: a checkable row in SINGLE mode only gets checked, so tapping
                    // a checked row does nothing; a checkable row in MULTIPLE mode toggles;
                    // anything else is a plain click reported to the ItemViewAdapter and then to
                    // mOnItemClickListener. Taps that check never reach onItemClick.
                    if (!(holder.getItemView().isCheckable() && mChoiceMode == CHOICE_MODE_SINGLE)) {
                        if (!(holder.getItemView().isCheckable() && (mChoiceMode == CHOICE_MODE_MULTIPLE))) {
                            int flatPosition = holder.getRealAdapterPosition();
                            ItemProperties itemProperties = getItemProperties(flatPosition);
                        
                            // v is the holder's item view, cast back to BaseItemView.
                            mItemViewAdapter.onItemClick(itemProperties.viewType, itemProperties.section, itemProperties.position, id, (BaseItemView) v);
        
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(itemProperties.viewType, itemProperties.section, itemProperties.position, id, (BaseItemView) v);
                            }
                        } else {
                            setItemIdChecked(id, !isItemIdChecked(id));
                        }
                    } else {
                        if (!isItemIdChecked(id)) {
                            setItemIdChecked(id, true);
                        }
                    }
                }
            });
            holder.getView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int flatPosition = holder.getRealAdapterPosition();
                    long id = holder.getItemId();
                    boolean longClickEventConsumed = false;
    
                    ItemProperties itemProperties = getItemProperties(flatPosition);
    
                    // Long clicks are reported in every choice mode and never change checked
                    // state.
                    longClickEventConsumed = mItemViewAdapter.onItemLongClick(itemProperties.viewType, itemProperties.section, itemProperties.position, id, (BaseItemView) v);
    
                    if (mOnItemLongClickListener!=null) {
                        // When this listener is set its return value replaces the
                        // ItemViewAdapter's as the consumed flag.
                        longClickEventConsumed = mOnItemLongClickListener.onItemLongClick(itemProperties.viewType, itemProperties.section, itemProperties.position, id, (BaseItemView) v);
                    }
    
                    return longClickEventConsumed;
                }
            });
        }
        
        return holder;
    }
    
    /**
     * Recomputes the row's id through getItemId, which also records it in mFlatPositionIds.
     */
    public boolean isItemChecked(int viewType, int section, int position) {
        return isItemIdChecked(getItemId(viewType, section, position));
    }
    public boolean isItemIdChecked(long id) {
        // Only checked ids are stored, so an absent id reads as unchecked.
        return mCheckedIds.get(id, false);
    }
    public int getCheckedItemCount() {
        return mCheckedIds.size();
    }
    
    public long getCheckedItemId() {
        // LongSparseArray keeps keys sorted, so this is the smallest checked id, which in SINGLE
        // mode is the only one; -1 when nothing is checked.
        return mCheckedIds.size()>0 ? mCheckedIds.keyAt(0) : -1;
    }
    public ItemProperties getCheckedItem() {
        long itemId=getCheckedItemId();
        // Maps the id back through mFlatPositionIds, so it resolves only ids recorded for a
        // current position.
        return itemId!=-1 ? getItemIdProperties(itemId) : null;
    }
    
    public int[] getCheckedItemPositions() {
        int[] values=new int[mCheckedIds.size()];
        for (int i=0; i<mCheckedIds.size(); i++) {
            // These are positions relative to header, footer or section, not flat positions, so
            // rows in different sections can report the same number.
            values[i]=mCheckedIds.keyAt(i)!=-1 ? getItemIdProperties(mCheckedIds.keyAt(i)).position : -1;
        }
        return values;
    }
    public ItemProperties[] getCheckedItems() {
       ItemProperties[] values=new ItemProperties[mCheckedIds.size()];
        for (int i=0; i<mCheckedIds.size(); i++) {
            values[i]=mCheckedIds.keyAt(i)!=-1 ? getItemIdProperties(mCheckedIds.keyAt(i)) : null;
        }
        return values;
    }
    public long[] getCheckedItemIds() {
       long[] values=new long[mCheckedIds.size()];
        for (int i=0; i<mCheckedIds.size(); i++) {
            values[i]=mCheckedIds.keyAt(i);
        }
        return values;
    }
    
    public void setItemChecked(int viewType, int section, int position, boolean checked) {
        setItemIdChecked(getItemId(viewType, section, position), checked);
    }
    /**
     * Does nothing when the state would not change or when checking in NONE mode. Switching modes
     * clears checks first, so in NONE mode the set starts empty and unchecking there does nothing
     * as well.
     */
    public void setItemIdChecked(long id, boolean checked) {
        if (mCheckedIds.get(id, false)!=checked && !(checked && mChoiceMode==CHOICE_MODE_NONE)) {
            if (mChoiceMode==CHOICE_MODE_MULTIPLE) {
                if (checked) {
                    mCheckedIds.put(id, checked);
                } else {
                    mCheckedIds.delete(id);
                }
            } else if (mChoiceMode==CHOICE_MODE_SINGLE) {
                // Checking in SINGLE mode first removes every other checked id, notifying each as
                // unchecked, before storing the new one; the checked condition skips the loop
                // entirely when unchecking.
                for (int i=mCheckedIds.size()-1; checked && i>=0; i--) {
                    long checkedId = mCheckedIds.keyAt(i);
                    mCheckedIds.removeAt(i);
                    notifyItemCheckedChanged(checkedId, false);
                }
                if (checked) {
                    mCheckedIds.put(id, checked);
                } else {
                    mCheckedIds.delete(id);
                }
            }
    
            // Reported after mCheckedIds is updated, so the rebind and the listener both see the
            // new state.
            notifyItemCheckedChanged(id, checked);
        }
    }
    /**
     * Each id goes through the full mode rules; in SINGLE mode checking several ids leaves only
     * the last one checked.
     */
    public void setItemIdsChecked(long[] ids, boolean checked) {
        for (long id : ids) {
            setItemIdChecked(id, checked);
        }
    }
    
    /**
     * Rebinds the row whose flat position holds this id, so onBindViewHolder pushes the new state
     * into the view, then reports the change with that row's triple.
     */
    void notifyItemCheckedChanged(long id, boolean checked) {
        notifyItemChanged(getItemFlatPosition(id));
        
        if (mOnItemCheckedChangeListener!=null) {
            ItemProperties itemProperties = getItemIdProperties(id);
            mOnItemCheckedChangeListener.onItemCheckedChange(itemProperties.viewType, itemProperties.section, itemProperties.position, id, checked);
        }
    }
    
    public int getChoiceMode() {
        return mChoiceMode;
    }
    public QuaveroRecyclerAdapterOld setChoiceMode(int choiceMode) {
        if (mChoiceMode!=choiceMode) {
            // Cleared under the old mode, so listeners see each id unchecked before the mode
            // changes.
            clearChoices();
            mChoiceMode = choiceMode;
        }
        return this;
    }
    
    public QuaveroRecyclerAdapterOld clearChoices() {
        // Works on a copy of the ids because each call removes an entry from mCheckedIds.
        setItemIdsChecked(getCheckedItemIds(), false);
        return this;
    }
    public QuaveroRecyclerAdapterOld selectAll() {
        for (long id : getCheckedItemIds()) {
            mCheckedIds.remove(id);
            notifyItemChanged(getItemFlatPosition(id));
        }
        return this;
    }
    
    
    @Override
    public long getItemId(int flatPosition) {
        long itemId;
        ItemProperties itemProperties = getItemProperties(flatPosition);
        
        // The ItemViewAdapter method is chosen by row kind: header and footer ids are looked up by
        // relative position, section ids by section index.
        if (itemProperties.viewType==BaseItemView.TYPE_HEADER) {
            itemId = mItemViewAdapter.getHeaderId(itemProperties.position);
        } else if (itemProperties.viewType==BaseItemView.TYPE_FOOTER) {
            itemId = mItemViewAdapter.getFooterId(itemProperties.position);
        } else if (itemProperties.viewType==BaseItemView.TYPE_SECTION) {
            itemId = mItemViewAdapter.getSectionId(itemProperties.section);
        } else {
            itemId = mItemViewAdapter.getItemId(itemProperties.viewType, itemProperties.section, itemProperties.position);
        }
        
        // No id from the adapter: reuse the one generated for this position, or generate a new one
        if (itemId==-1L) {
            itemId = mFlatPositionIds.get(flatPosition, -1L);
            if (itemId==-1L) {
                itemId = mItemIdIncrement++;
            }
        }
        
        // Recorded even when the ItemViewAdapter supplied the id, so getItemFlatPosition(long) can
        // map any id seen here back to its row.
        mFlatPositionIds.put(flatPosition, itemId);
        
        return itemId;
    }
    public long getItemId(int viewType, int section, int position) {
        // Converts the triple to a flat position first; for a section row the position argument is
        // ignored.
        return getItemId(getItemFlatPosition(viewType, section, position));
    }
    
    @Override
    public void onBindViewHolder(QuaveroRecyclerViewHolder holder, int flatPosition) {
        ItemProperties itemProperties = getItemProperties(flatPosition);
        
        // Checked state is applied before the ItemViewAdapter binds, so onBindItemView can still
        // change what the view shows; the view's own onBind runs last with the bindable from
        // getObject.
        holder.getItemView().setChecked(isItemChecked(itemProperties.viewType, itemProperties.section, itemProperties.position));
        
        mItemViewAdapter.onBindItemView(holder.getItemView(), itemProperties.viewType, itemProperties.section, itemProperties.position);
    
        holder.getItemView().onBind(itemProperties, getObject(itemProperties));
    }
    
    public Object getObject(ItemProperties itemProperties) {
        if (itemProperties.viewType== QuaveroRecyclerAdapterOld.BaseItemView.TYPE_HEADER) {
            return mItemViewAdapter.getHeaderBindable(itemProperties.position);
        } else if (itemProperties.viewType==BaseItemView.TYPE_FOOTER) {
            return mItemViewAdapter.getFooterBindable(itemProperties.position);
        } else if (itemProperties.viewType==BaseItemView.TYPE_SECTION) {
            return mItemViewAdapter.getSectionBindable(itemProperties.section);
        } else {
            return mItemViewAdapter.getItemBindable(itemProperties.viewType, itemProperties.section, itemProperties.position);
        }
    }
    
    @Override
    public int getItemViewType(int flatPosition) {
        int itemViewType;
        ItemProperties itemProperties = getItemProperties(flatPosition);
        
        // Non-item rows return the fixed constants so onCreateViewHolder can route them to their
        // factories; items return the ItemViewAdapter's own type.
        if (itemProperties.viewType==BaseItemView.TYPE_HEADER || itemProperties.viewType==BaseItemView.TYPE_FOOTER || itemProperties.viewType==BaseItemView.TYPE_SECTION) {
            return itemProperties.viewType;
        } else {
            itemViewType = mItemViewAdapter.getItemViewType(itemProperties.section, itemProperties.position);
        }
        
        return itemViewType;
    }
    
    @Override
    public int getItemCount() {
        // Headers, then every section row plus its items or, with no sections, the items of
        // section 0, then footers. Example: 1 header, sections of 2 and 3 items and 2 footers give
        // 1 + 2 + 5 + 2 = 10.
        int itemCount = mItemViewAdapter.getHeaderCount();
        
        if (mItemViewAdapter.getSectionCount() > 0) {
            itemCount+=mItemViewAdapter.getSectionCount();
            for (int section = 0; section < mItemViewAdapter.getSectionCount(); section++) {
                itemCount += mItemViewAdapter.getItemCount(section);
            }
        } else {
            itemCount += mItemViewAdapter.getItemCount(0);
        }
        
        itemCount+=mItemViewAdapter.getFooterCount();
        
        return itemCount;
    }
    
    /**
     * Inverse of getItemProperties. Each earlier section adds its items plus its own section row.
     * Example with 1 header and sections of 2 and 3 items: section 1's row is at 1 + (2 + 1) = 4,
     * so its item 0 is at 5. Footers count back from getItemCount().
     */
    public int getItemFlatPosition(int viewType, int section, int position) {
        
        if (viewType==BaseItemView.TYPE_HEADER) {
            return position;
        } else if (viewType==BaseItemView.TYPE_FOOTER) {
            return getItemCount() - mItemViewAdapter.getFooterCount() + position;
        }
        
        int flatPosition = mItemViewAdapter.getHeaderCount();
        if (mItemViewAdapter.getSectionCount() > 0) {
            for (int current_section = 0; current_section < section; current_section++) {
                flatPosition+=mItemViewAdapter.getItemCount(current_section) + 1;
            }

            if (viewType==BaseItemView.TYPE_SECTION) {
                return flatPosition;
            } else {
                return flatPosition + position + 1;
            }
        } else {
            return flatPosition + position;
        }
    }
    
    /**
     * Linear scan returning the first flat position holding the id, or -1 when getItemId has not
     * recorded it or the observer shifted it out.
     */
    public int getItemFlatPosition(long id) {
        for (int i=0; i<mFlatPositionIds.size(); i++) {
            if (mFlatPositionIds.valueAt(i)==id) {
                return mFlatPositionIds.keyAt(i);
            }
        }

        return -1;
    }
    
    public ItemProperties getItemIdProperties(long id) {
        return getItemProperties(getItemFlatPosition(id));
    }
    
    /**
     * An id of -1 clears the slot, so a later getItemId for that position falls back to generating
     * a fresh id.
     */
    private void putFlatPositionId(int flatPosition, long id) {
        if (id!=-1L) {
            mFlatPositionIds.put(flatPosition, id);
        } else {
            mFlatPositionIds.remove(flatPosition);
        }
    }
    
    public ItemProperties getItemProperties(int flatPosition) {
        ItemProperties properties = new ItemProperties();
        
        properties.section = 0;
        properties.position = flatPosition;
        
        // Headers take the first getHeaderCount() positions and footers the last getFooterCount();
        // a footer's position counts from the start of the footer block. Example: 10 rows with 2
        // footers, flat 9 gives footer 2 - (10 - 9) = 1.
        if (flatPosition < mItemViewAdapter.getHeaderCount()) {
            properties.viewType = BaseItemView.TYPE_HEADER;
            properties.position = flatPosition;
            
            
            return properties;
        } else if (flatPosition >= getItemCount() - mItemViewAdapter.getFooterCount()) {
            properties.viewType = BaseItemView.TYPE_FOOTER;
            properties.position = mItemViewAdapter.getFooterCount() - (getItemCount() - flatPosition);
            
            return properties;
        } else {
            
            if (mItemViewAdapter.getSectionCount() > 0) {
    
                // current_position is the flat position of the current section row. An exact hit
                // is that section row; a flat position within the next getItemCount(section) slots
                // is an item numbered from the slot after the row. Example: 1 header, sections of
                // 2 and 3: flat 3 is section 0 item 1, flat 4 is section 1's row, flat 5 is
                // section 1 item 0.
                int current_position = mItemViewAdapter.getHeaderCount();
                int section = 0;
                while (section < mItemViewAdapter.getSectionCount()) {
                    if (current_position == flatPosition) {
                        properties.position = flatPosition;
                        properties.viewType = BaseItemView.TYPE_SECTION;
                
                        break;
                    }
    
                    if (flatPosition <= current_position + mItemViewAdapter.getItemCount(section)) {
                        properties.position = flatPosition - (current_position + 1);
                        properties.viewType = mItemViewAdapter.getItemViewType(properties.section, properties.position);
                
                        break;
                    }
    
                    current_position += mItemViewAdapter.getItemCount(section) + 1;
                    section++;
                    properties.section = section;
                }
            } else {
                // Without sections every remaining position is an item of section 0, offset only
                // by the headers.
                properties.position -= mItemViewAdapter.getHeaderCount();
                properties.viewType = mItemViewAdapter.getItemViewType(properties.section, properties.position);
            }
        }
        
        return properties;
    }
    
    ItemViewAdapter mItemViewAdapter;
    int mChoiceMode=CHOICE_MODE_NONE;
    /**
     * Keys are checked ids; values are always true because unchecked ids are deleted.
     */
    LongSparseArray<Boolean> mCheckedIds = new LongSparseArray<>();
    // Flat position -> stable item id
    SparseArray<Long> mFlatPositionIds = new SparseArray<>();
    /**
     * Next generated id; it only increases, so generated ids start at 0 and are not handed out
     * twice.
     */
    long mItemIdIncrement=0;
    
    /**
     * The click and long-click listeners are called after the ItemViewAdapter's callback for the
     * same event; null skips them.
     */
    QuaveroRecyclerAdapterOld.OnItemClickListener mOnItemClickListener;
    QuaveroRecyclerAdapterOld.OnItemLongClickListener mOnItemLongClickListener;
    QuaveroRecyclerAdapterOld.OnItemCheckedChangeListener mOnItemCheckedChangeListener;
    
}
