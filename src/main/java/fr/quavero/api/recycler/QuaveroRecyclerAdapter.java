/*
 * Turns a sectioned list described by an ItemViewAdapter into the flat positions RecyclerView
 * works with, and tracks clicks, long clicks and checked state by stable item id. The list is made
 * of header rows, then either one section header row followed by that section's items for each
 * section or a single unsectioned run of items, then footer rows. getItemProperties maps a flat
 * position to a (viewType, section, position) triple, and getItemFlatPosition maps a triple back.
 * View creation, binding, id lookup and click handling all go through these two methods to reach
 * the view adapter. When the view adapter reports no id, a counter-generated id is stored per flat
 * position in mFlatPositionIds, and the adapter's own data observer shifts these ids on inserts,
 * removals and moves so each id stays with its row. Checked ids are kept in mCheckedIds and follow
 * the current choice mode.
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

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.views.BindingView;

import java.io.Serializable;

public class QuaveroRecyclerAdapter
        extends RecyclerView.Adapter<QuaveroRecyclerAdapter.QuaveroRecyclerViewHolder> {

    static {
        // Runs once, when the class is first initialized, so it runs before any adapter instance
        // exists.
        QuaveroAPI.validate();
    }
    /********************************************** QuaveroRecyclerViewHolder Class **********************************************/
    public static class QuaveroRecyclerViewHolder extends RecyclerView.ViewHolder {

        /**
         * When set, supplies the position used for click handling in place of RecyclerView's own
         * adapter position.
         */
        public interface AdapterPositionGetter
        {
            int getAdapterPosition();
        }

        /**
         * This is the same object as itemView, kept under its interface type so the adapter can
         * reach binding and checked-state methods without casting.
         */
        private BaseItemView mView;

        public AdapterPositionGetter adapterPositionGetter;

        /**
         * The BaseItemView must also be a View, because it is cast for the superclass. The holder
         * then registers itself with the view so that views which keep it, such as ItemView, can
         * reach their holder.
         */
        public QuaveroRecyclerViewHolder(BaseItemView view) {
            super((View) view);
            mView = view;
            mView.setHolder(this);
        }

        public BaseItemView getItemView() {
            return mView;
        }

        public View getView() {
            return (View) mView;
        }

        /**
         * Returns the position from adapterPositionGetter when one is set, and otherwise the
         * superclass adapter position. Both click listeners pass this value to getItemProperties.
         */
        public int getRealAdapterPosition()
        {
            if (adapterPositionGetter!=null)
                return adapterPositionGetter.getAdapterPosition();
            return super.getAdapterPosition();
        }

    }
    /********************************************** QuaveroRecyclerViewHolder Class **********************************************/

    /********************************************** ItemProperties Class **********************************************/
    public static class ItemProperties implements Serializable
    {
        /**
         * Holds the result of getItemProperties. viewType is one of TYPE_HEADER, TYPE_FOOTER or
         * TYPE_SECTION, or else the view adapter's item type. position is the index within the
         * header run, the footer run or the section; for a section header row it is the flat
         * adapter position.
         */
        public int viewType;
        public int section;
        public int position;
    }
    /********************************************** ItemProperties Class **********************************************/

    /********************************************** BaseItemView Interface *****************************************************/
    public interface BaseItemView<T> {
        /*********** View Type *******************/
        int TYPE_ITEM=0;
        /**
         * The adapter returns TYPE_SECTION, TYPE_HEADER and TYPE_FOOTER unchanged from
         * getItemViewType and uses them in onCreateViewHolder to pick the matching create method.
         * Any other value is passed to onCreateItemView.
         */
        int TYPE_SECTION=1;
        int TYPE_HEADER=2;
        int TYPE_FOOTER=3;
        /*********** View Type *******************/

        default boolean isClickable() {
            return true;
        }

        default void setHolder(QuaveroRecyclerViewHolder holder) {}

        /**
         * onBindViewHolder calls this two-argument form. By default it drops the properties and
         * forwards to onBind(item).
         */
        default void onBind(ItemProperties itemProperties, T item)
        {
            onBind(item);
        }

        default void onBind(T item) {
        }

        default T getItem() {return null;}

        /*********** Helpers methods *******************/
        default ViewGroup.LayoutParams getViewLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * The selector and checkability both follow isClickable unless they are overridden, so a
         * non-clickable view gets no ripple foreground and is not toggled by taps in a choice
         * mode.
         */
        default boolean hasSelector() {
            return isClickable();
        }

        default boolean isCheckable() {
            return isClickable();
        }

        /**
         * Assumes the implementing object is itself a ViewGroup. The checked-state helpers below
         * depend on this cast.
         */
        default ViewGroup getView() {
            return (ViewGroup) this;
        }

        /**
         * Checked state lives in the first child. If that child is Checkable, its own checked flag
         * is read; otherwise its activated state is read. With no child the result is false.
         */
        default boolean isChecked() {
            View itemRowView = getView().getChildAt(0);
            if (itemRowView != null && itemRowView instanceof Checkable)
                return ((Checkable) itemRowView).isChecked();
            else
                return itemRowView != null && itemRowView.isActivated();
        }

        /**
         * Mirrors isChecked: the value is written to a Checkable first child, or to the first
         * child's activated state. When there is no child, nothing happens.
         */
        default void setChecked(boolean checked) {
            View itemRowView = getView().getChildAt(0);


            if (itemRowView != null && itemRowView instanceof Checkable)
                ((Checkable) itemRowView).setChecked(checked);
            else if (itemRowView != null)
                itemRowView.setActivated(checked);
        }
        /*********** Helpers methods *******************/
    }
    /********************************************** BaseItemView Interface *****************************************************/

    /********************************************** ItemView Class *************************************************************/
    public static abstract class ItemView<T> extends FrameLayout implements BaseItemView<T> {
        /**
         * Set on every two-argument bind, so it describes the row this view was last bound to.
         */
        ItemProperties mItemProperties;

        /**
         * Stores the properties and then calls onBind(item). A subclass that overrides
         * onBind(item) must call super, or getItem will keep returning the old item.
         */
        @Override
        public void onBind(ItemProperties itemProperties, T item) {
            mItemProperties = itemProperties;
            onBind(item);
        }

        T mItem;

        /**
         * Keeps the bindable passed in from getObject. It is null when the view adapter provides
         * no bindable for the row.
         */
        @Override
        public void onBind(T item) {
            mItem = item;
        }

        @Override
        public T getItem() {
            return mItem;
        }

        public ItemView(Context context) {
            this(context, null);
        }

        public ItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Both shorter constructors end here. This is where layout parameters and the click
         * selector are applied.
         */
        public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            // Defaults to match-parent width and wrap-content height as RecyclerView.LayoutParams,
            // and a subclass can override getViewLayoutParams.
            setLayoutParams(getViewLayoutParams());

            // Sets the theme's selectableItemBackground drawable as the foreground. The TypedArray
            // is recycled right away because only the drawable is needed.
            if (hasSelector()) {
                TypedArray attributes =
                        getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                setForeground(attributes.getDrawable(0));
                attributes.recycle();
            }
        }

        /**
         * Set by the QuaveroRecyclerViewHolder constructor through setHolder, and null until a
         * holder wraps this view.
         */
        QuaveroRecyclerViewHolder mHolder;

        @Override
        public void setHolder(QuaveroRecyclerViewHolder holder) {
            mHolder = holder;
        }

        public QuaveroRecyclerViewHolder getHolder() {
            return mHolder;
        }

        @Override
        public boolean isClickable() {
            return true;
        }
    }


    /********************************************** ItemView Class *************************************************************/

    /********************************************** BindingItemView Class ******************************************************/
    public static abstract class BindingItemView<VDB extends ViewDataBinding> extends BindingView<VDB>
            implements BaseItemView {
        /**
         * These fields have the same roles as in ItemView.
         */
        ItemProperties mItemProperties;
        boolean mIsChecked;
        QuaveroRecyclerViewHolder mHolder;

        /**
         * Hands the layout id on to setup(layoutId), whose body is in BindingView.
         */
        public BindingItemView(Context context, int layoutId) {
            super(context);
            setup(layoutId);
        }

        /**
         * Applies the same layout parameters and selectable foreground as the ItemView constructor
         * does, for views built through data binding.
         */
        @Override
        public void setup() {
            setLayoutParams(getViewLayoutParams());

            if (hasSelector()) {
                TypedArray attributes =
                        getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                setForeground(attributes.getDrawable(0));
                attributes.recycle();
            }
        }
    }
    /********************************************** BindingItemView Class ******************************************************/

    /********************************************** ItemViewAdapter Interface **************************************************/
    public static class SimpleItemViewAdapter implements ItemViewAdapter {
        /**
         * Returns null, so onCreateViewHolder falls back to an EmptyItemView for every item row.
         */
        @Override
        public ItemView onCreateItemView(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindItemView(BaseItemView view, int viewType, int section, int position) {

        }

        /**
         * With no sections and zero items in section 0, getItemCount reports an empty list.
         */
        @Override
        public int getSectionCount() {
            return 0;
        }

        @Override
        public int getItemCount(int section) {
            return 0;
        }
    }

    /**
     * The adapter forwards every structural query and callback to this interface. Only
     * onCreateItemView, onBindItemView and getItemCount(section) have to be implemented.
     */
    public interface ItemViewAdapter {
        ItemView onCreateItemView(ViewGroup parent, int viewType);

        /**
         * A null return from any create method makes onCreateViewHolder use an EmptyItemView
         * instead.
         */
        default BaseItemView onCreateHeaderView(ViewGroup parent) {
            return null;
        }

        default BaseItemView onCreateFooterView(ViewGroup parent) {
            return null;
        }
        default BaseItemView onCreateSectionView(ViewGroup parent) {
            return null;
        }

        void onBindItemView(BaseItemView view, int viewType, int section, int position);

        /**
         * Header and footer counts are added before and after the body in getItemCount and are
         * used as offsets in both position mappings.
         */
        default int getHeaderCount() {
            return 0;
        }

        default int getFooterCount() {
            return 0;
        }

        default int getSectionCount() {
            return 0;
        }

        /**
         * When getSectionCount is 0, only section 0 is queried and its items follow the headers
         * directly, with no section header row.
         */
        int getItemCount(int section);

        /**
         * Any value returned here that equals TYPE_SECTION, TYPE_HEADER or TYPE_FOOTER is treated
         * as that row kind by the adapter.
         */
        default int getItemViewType(int section, int position) {
            return 0;
        }
        /******** ItemIds Override ********/
        default long getHeaderId(int position) {return -1;};
        /**
         * -1 means "no id". In that case getItemId falls back to the id stored for the flat
         * position, or to a new counter value.
         */
        default long getFooterId(int position) {return -1;};
        default long getSectionId(int position) {return -1;};
        default long getItemId(int viewType, int section, int position) {return -1;};
        /******** ItemIds Override ********/

        /******** Bindables Override ********/
        default Object getHeaderBindable(int position) {return null;};
        /**
         * The value returned here is passed to the view's onBind as its item; returning null binds
         * null.
         */
        default Object getFooterBindable(int position) {return null;};
        default Object getSectionBindable(int section) {return null;};
        default Object getItemBindable(int viewType, int section, int position) {return null;};
        /******** Bindables Override ********/

        /******** Items CallBacks  Override ********/
        default void onItemClick(int viewType, int section, int position, long id, BaseItemView view) {}
        /**
         * Called before the matching listener set on the adapter. For long clicks, a listener's
         * return value replaces this one.
         */
        default boolean onItemLongClick(int viewType, int section, int position, long id, BaseItemView view) {return false;}
        default void onItemCheckedChange(int viewType, int section, int position, long id, boolean checked) {}
        /******** Items CallBacks  Override ********/
    }
    /********************************************** ItemViewAdapter Interface **************************************************/

    /********************************************** OnItemClickListener Interface **********************************************/
    public interface OnItemClickListener {
        /**
         * Called after ItemViewAdapter.onItemClick, and only for clicks that do not toggle checked
         * state.
         */
        void onItemClick(int viewType, int section, int position, long itemId, BaseItemView itemView);
    }
    /********************************************** OnItemClickListener Interface **********************************************/

    /********************************************** OnItemLongClickListener Interface  ******************************************/
    public interface OnItemLongClickListener {
        /**
         * Its result replaces the view adapter's result as the value returned to the view system.
         */
        boolean onItemLongClick(int viewType, int section, int position, long itemId, BaseItemView itemView);
    }
    /********************************************** OnItemLongClickListener Interface  ******************************************/

    /********************************************** OnItemCheckedChangeListener Interface **************************************/
    public interface OnItemCheckedChangeListener {
        /**
         * Called from notifyItemCheckedChanged each time an id is checked or unchecked, including
         * ids that single mode unchecks on its own.
         */
        void onItemCheckedChange(int viewType, int section, int position, long itemId, boolean checked);
    }
    /********************************************** OnItemCheckedChangeListener Interface **************************************/

    public final static int CHOICE_MODE_NONE = 0;
    /**
     * In single mode a tap on a checkable row only ever checks it; in multiple mode each tap
     * toggles the row. In none mode, setItemIdChecked refuses to check anything.
     */
    public final static int CHOICE_MODE_SINGLE = 1;
    public final static int CHOICE_MODE_MULTIPLE = 2;

    /**
     * Every adapter callback uses this field, so setViewAdapter has to be called before
     * RecyclerView queries the adapter.
     */
    ItemViewAdapter mItemViewAdapter;

    OnItemClickListener mOnItemClickListener;
    OnItemLongClickListener mOnItemLongClickListener;
    OnItemCheckedChangeListener mOnItemCheckedChangeListener;

    /**
     * Read at click time and in setItemIdChecked.
     */
    int mChoiceMode = CHOICE_MODE_NONE;

    /**
     * Keys are item ids and every stored value is true. Unchecked ids are removed rather than
     * stored as false, so size() is the checked count.
     */
    LongSparseArray<Boolean> mCheckedIds = new LongSparseArray<>();

    // Generated stable ids keyed by flat adapter position, used when the view adapter provides none
    SparseArray<Long> mFlatPositionIds = new SparseArray<>();
    /**
     * Only ever increases. Every counter-generated id is the counter's value before an increment.
     */
    long mItemIdIncrement = 0;

    /**
     * Registers an observer on itself, so the data notifications this adapter posts also keep
     * mFlatPositionIds lined up with the rows.
     */
    public QuaveroRecyclerAdapter() {
        // Must come before registerAdapterDataObserver, because RecyclerView does not allow the
        // stable-id setting to change while observers are registered.
        setHasStableIds(true);

        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {

                // getItemCount reads the view adapter's counts after the removal, so adding
                // itemCount gives back the old count. Each slot then takes the id from itemCount
                // slots further on. For example, removing 2 rows at 1 from 5 rows: slot 1 takes 3,
                // slot 2 takes 4, and slots 3 and 4 find nothing and are cleared.
                for (int position = positionStart; position < getItemCount() + itemCount; position++) {
                    long itemId = mFlatPositionIds.get(position+itemCount, -1L);

                    if (itemId != -1)
                        mFlatPositionIds.put(position, itemId);
                    else
                        mFlatPositionIds.remove(position);
                }
                super.onItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {

                // Slots from the end down to positionStart + itemCount take the id recorded
                // itemCount positions earlier. The inserted slots receive fresh counter values.
                for (int position = getItemCount() - 1; position >= positionStart; position--) {
                    // For example, inserting 1 row at 2 into 4 rows, so the count is now 5: slot 4
                    // takes slot 3's id, slot 3 takes slot 2's id, and slot 2 gets the next
                    // counter value. The loop runs downward so that no source slot is overwritten
                    // before it is read.
                    long itemId = position >= positionStart + itemCount ? mFlatPositionIds.get(position-itemCount, -1L) : mItemIdIncrement++;
                    if (itemId != -1)
                        mFlatPositionIds.put(position, itemId);
                    else
                        mFlatPositionIds.remove(position);
                }

                super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // The ids are read from a snapshot, because the loop writes to slots that later
                // iterations still need to read.
                SparseArray<Long> previousIds = mFlatPositionIds.clone();
                for (int position = Math.min(fromPosition, toPosition); position < Math.max(fromPosition, toPosition) + itemCount; position++) {
                    // A slot in the destination range takes the id from the matching source slot;
                    // any other slot in the span shifts by itemCount, against the direction of the
                    // move. For example, moving 1 row from 1 to 3: slot 3 takes the id from 1,
                    // slot 1 takes it from 2, and slot 2 takes it from 3.
                    int previousPosition = position >= toPosition && position < toPosition + itemCount ? fromPosition + position - toPosition
                            : fromPosition < toPosition ? position + itemCount : position - itemCount;
                    long itemId = previousIds.get(previousPosition, -1L);

                    if (itemId != -1)
                        mFlatPositionIds.put(position, itemId);
                    else
                        mFlatPositionIds.remove(position);
                }

                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }

            @Override
            public void onChanged() {
                // After a full change, rows get fresh generated ids. The counter goes on, so an
                // id kept in mCheckedIds never passes to an unrelated row.
                mFlatPositionIds.clear();
                super.onChanged();
            }
        });
    }

    @NonNull
    @Override
    public QuaveroRecyclerAdapter.QuaveroRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type decides which create method is called: the three fixed types go to their
        // own methods, and every other value goes to onCreateItemView.
        BaseItemView itemView;

        if (viewType == BaseItemView.TYPE_HEADER)
            itemView = mItemViewAdapter.onCreateHeaderView(parent);
        else if (viewType == BaseItemView.TYPE_FOOTER)
            itemView = mItemViewAdapter.onCreateFooterView(parent);
        else if (viewType == BaseItemView.TYPE_SECTION)
            itemView = mItemViewAdapter.onCreateSectionView(parent);
        else
            itemView = mItemViewAdapter.onCreateItemView(parent, viewType);

        // EmptyItemView is used when the view adapter returns null, so the holder always has a
        // view.
        QuaveroRecyclerViewHolder holder = new QuaveroRecyclerViewHolder(
                itemView != null ? itemView : new EmptyItemView(parent.getContext()));

        // The listeners are set once per holder and read the holder's current position and id at
        // click time, so recycled holders report the row they currently show.
        if (holder.getView().isClickable()) {
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItemId here is RecyclerView's stored stable id for the bound row.
                    long id = holder.getItemId();

                    // Checkable rows in a choice mode change their checked state instead of
                    // reporting a click. Single mode only ever checks a row, so tapping the
                    // checked row keeps it checked.
                    if (holder.getItemView().isCheckable() && mChoiceMode == CHOICE_MODE_SINGLE) {
                        if (!isItemIdChecked(id))
                            setItemIdChecked(id, true);
                    } else if (holder.getItemView().isCheckable() && mChoiceMode == CHOICE_MODE_MULTIPLE) {
                        setItemIdChecked(id, !isItemIdChecked(id));
                    } else {
                        // Only clicks that do not change checked state need the row's triple,
                        // which is looked up from the current position.
                        int position = holder.getRealAdapterPosition();

                        ItemProperties itemProperties = getItemProperties(position);

                        mItemViewAdapter.onItemClick(itemProperties.viewType, itemProperties.section,itemProperties.position, id, (BaseItemView) v);
                        if (mOnItemClickListener != null) {

                            mOnItemClickListener.onItemClick(itemProperties.viewType, itemProperties.section, itemProperties.position, id, (BaseItemView) v);
                        }
                    }
                }
            });
            holder.getView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long clicks are reported whatever the choice mode is, and they never change
                    // checked state.
                    int position = holder.getRealAdapterPosition();
                    long id = holder.getItemId();

                    ItemProperties itemProperties = getItemProperties(position);

                    boolean bRet = mItemViewAdapter.onItemLongClick(itemProperties.viewType, itemProperties.section, itemProperties.position, id, (BaseItemView) v);

                    if (mOnItemLongClickListener != null) {

                        // When a listener is set, its answer decides whether the long click counts
                        // as handled.
                        bRet = mOnItemLongClickListener.onItemLongClick(itemProperties.viewType, itemProperties.section, itemProperties.position, id, (BaseItemView) v);
                    }

                    return bRet;
                }
            });
        }
        return holder;
    }



    @Override
    public long getItemId(int position) {
        // The row's triple picks which id method of the view adapter to ask. A section header is
        // asked for by its section index.
        ItemProperties itemProperties = getItemProperties(position);

        long id;

        if (itemProperties.viewType == BaseItemView.TYPE_HEADER)
            id = mItemViewAdapter.getHeaderId(itemProperties.position);
        else if (itemProperties.viewType == BaseItemView.TYPE_FOOTER)
            id = mItemViewAdapter.getFooterId(itemProperties.position);
        else if (itemProperties.viewType == BaseItemView.TYPE_SECTION)
            id = mItemViewAdapter.getSectionId(itemProperties.section);
        else
            id = mItemViewAdapter.getItemId(itemProperties.viewType, itemProperties.section, itemProperties.position);

        // With no id from the view adapter, an id stored earlier for this flat position is reused;
        // only a slot with no stored id draws a new counter value.
        if (id == -1) {
            id = mFlatPositionIds.get(position, -1L);
            if (id == -1) {
                id = mItemIdIncrement;
                ++mItemIdIncrement;
            }
        }

        // Every id returned is recorded against its position, including ids the view adapter
        // supplied, so getItemFlatPosition(long) can find any id that has been handed out.
        mFlatPositionIds.put(position, id);

        return id;
    }

    /**
     * Converts the triple to a flat position first, so generated ids are shared with the
     * RecyclerView-facing getItemId.
     */
    public long getItemId(int viewType, int section, int position) {
        return getItemId(getItemFlatPosition(viewType, section, position));
    }

    @Override
    public void onBindViewHolder(@NonNull QuaveroRecyclerViewHolder holder, int position) {
        // Binding happens in three steps: the checked state from mCheckedIds is applied, then the
        // view adapter binds the view, then the view receives its properties and bindable.
        ItemProperties itemProperties = getItemProperties(position);
        holder.getItemView().setChecked(isItemChecked(itemProperties.viewType, itemProperties.section, itemProperties.position));
        mItemViewAdapter.onBindItemView(holder.getItemView(), itemProperties.viewType, itemProperties.section, itemProperties.position);
        holder.getItemView().onBind(itemProperties, getObject(itemProperties));
    }

    /**
     * Chooses the bindable method by row kind, in the same way getItemId chooses the id method.
     * Header and footer use their index, and a section header uses its section index.
     */
    public Object getObject(ItemProperties itemProperties) {
        if (itemProperties.viewType == BaseItemView.TYPE_HEADER)
            return mItemViewAdapter.getHeaderBindable(itemProperties.position);
        else if (itemProperties.viewType == BaseItemView.TYPE_FOOTER)
            return mItemViewAdapter.getFooterBindable(itemProperties.position);
        else if (itemProperties.viewType == BaseItemView.TYPE_SECTION)
            return mItemViewAdapter.getSectionBindable(itemProperties.section);
        else
            return mItemViewAdapter.getItemBindable(itemProperties.viewType, itemProperties.section, itemProperties.position);
    }


    @Override
    public int getItemViewType(int position) {
        ItemProperties rowProperties = getItemProperties(position);
        // The three fixed row kinds keep their constants. For item rows the type is asked from the
        // view adapter again, using the section and in-section position.
        return rowProperties.viewType==BaseItemView.TYPE_HEADER
                ||rowProperties.viewType==BaseItemView.TYPE_FOOTER
                ||rowProperties.viewType==BaseItemView.TYPE_SECTION?
                rowProperties.viewType : mItemViewAdapter.getItemViewType(rowProperties.section, rowProperties.position);
    }

    @Override
    public int getItemCount() {
        int itemCount;

        // Total = headers + body + footers. With sections, the body is one header row per section
        // plus each section's items. For example, 1 header, sections of 2 and 3 items and 1 footer
        // gives 1 + 2 + 5 + 1 = 9.
        itemCount = mItemViewAdapter.getHeaderCount();

        if (mItemViewAdapter.getSectionCount() > 0) {
            itemCount += mItemViewAdapter.getSectionCount();
            for (int section = 0; section < mItemViewAdapter.getSectionCount(); section++) {
                itemCount += mItemViewAdapter.getItemCount(section);
            }
        } else
            itemCount += mItemViewAdapter.getItemCount(0);

        itemCount += mItemViewAdapter.getFooterCount();

        return itemCount;
    }


    /**
     * Goes through mFlatPositionIds, so it only finds ids that getItemId has already recorded. For
     * an id that was never recorded, the lookup uses position -1.
     */
    public ItemProperties getItemIdProperties(long itemId) {
        return getItemProperties(getItemFlatPosition(itemId));
    }
    /**
     * Using the 9-row example (1 header, sections of 2 and 3, 1 footer): 0 is header 0, 1 is
     * section 0's header, 2 and 3 are section 0 items 0 and 1, 4 is section 1's header, 5 to 7 are
     * section 1 items 0 to 2, and 8 is footer 0.
     */
    public ItemProperties getItemProperties(int adapterPosition) {

        ItemProperties itemProperties = new ItemProperties();

        itemProperties.section=0;
        itemProperties.position=adapterPosition;


        if (adapterPosition < mItemViewAdapter.getHeaderCount()) {
            itemProperties.viewType = BaseItemView.TYPE_HEADER;
            itemProperties.position = adapterPosition;
        } else if (adapterPosition >= getItemCount()-mItemViewAdapter.getFooterCount()) {
            itemProperties.viewType = BaseItemView.TYPE_FOOTER;
            // Counts back from the end: with 1 footer and 9 rows, position 8 gives 1 - (9 - 8) =
            // 0.
            itemProperties.position = mItemViewAdapter.getFooterCount() - (getItemCount() - adapterPosition);
        } else if (mItemViewAdapter.getSectionCount() > 0) {
            int itemPosition = mItemViewAdapter.getHeaderCount();

            // itemPosition walks the flat position of each section header. For position 5: section
            // 0's header is at 1 and its items at 2..3, so 5 does not match. Section 1's header is
            // at 4, its items start at 5, and 5 <= 5 + 3 - 1, giving section 1, position 0.
            for (int section = 0; section < mItemViewAdapter.getSectionCount(); section++) {
                if (itemPosition == adapterPosition) {
                    itemProperties.position = adapterPosition;
                    itemProperties.viewType = BaseItemView.TYPE_SECTION;
                    return itemProperties;
                }
                ++itemPosition;

                if (adapterPosition <= itemPosition + mItemViewAdapter.getItemCount(section) - 1) {
                    itemProperties.position = adapterPosition - itemPosition;
                    itemProperties.viewType = mItemViewAdapter.getItemViewType(itemProperties.section, itemProperties.position);
                    return itemProperties;
                }
                itemPosition += mItemViewAdapter.getItemCount(section);
                ++itemProperties.section;
            }
        } else {
            // Without sections, the in-list position is the flat position minus the headers, and
            // the section stays 0.
            itemProperties.position -= mItemViewAdapter.getHeaderCount();
            itemProperties.viewType = mItemViewAdapter.getItemViewType(itemProperties.section, itemProperties.position);
        }

        return itemProperties;
    }

    /**
     * A linear scan of recorded ids that returns the first slot holding the id, or -1 when no slot
     * holds it.
     */
    public int getItemFlatPosition(long adapterId) {

        for (int adapterPositionIndex = 0; adapterPositionIndex < mFlatPositionIds.size(); adapterPositionIndex++) {
            if (mFlatPositionIds.valueAt(adapterPositionIndex)==adapterId)
                return mFlatPositionIds.keyAt(adapterPositionIndex);
        }
        return -1;
    }

    /**
     * Inverse of getItemProperties. Each earlier section adds its items plus one header row. For
     * example, section 1, item 2 in the 9-row example gives 1 + (2 + 1) = 4 for section 1's header
     * and 4 + 2 + 1 = 7 for the item.
     */
    public int getItemFlatPosition(int viewType, int section, int position) {

        if (viewType==BaseItemView.TYPE_HEADER) {
            return position;
        } else if (viewType==BaseItemView.TYPE_FOOTER) {
            // Footers start at the total count minus the footer count; in the 9-row example footer
            // 0 is at 8.
            return getItemCount() - mItemViewAdapter.getFooterCount() + position;
        } else {
            int itemPosition = mItemViewAdapter.getHeaderCount();

            if (mItemViewAdapter.getSectionCount() > 0) {
                for (int sectionIndex = 0; sectionIndex < section; sectionIndex++) {
                    itemPosition += mItemViewAdapter.getItemCount(sectionIndex) + 1;
                }

                if (viewType==BaseItemView.TYPE_SECTION)
                    return itemPosition;
                else
                    return itemPosition + position + 1;

            } else {
                return itemPosition + position;
            }
        }
    }

    /**
     * Only stores the reference. Nothing is notified here, so when a list is already attached the
     * caller has to notify changes itself.
     */
    public QuaveroRecyclerAdapter setViewAdapter(ItemViewAdapter viewAdapter) {
        mItemViewAdapter = viewAdapter;

        return this;
    }

    public int getCheckedItemCount() {
        return mCheckedIds.size();
    }

    /**
     * An id missing from mCheckedIds reads as unchecked.
     */
    public boolean isItemIdChecked(long id) {
        return mCheckedIds.get(id, false);
    }

    public boolean isItemChecked(int viewType, int section, int position) {
        return isItemIdChecked(getItemId(viewType, section, position));
    }
    
    /**
     * LongSparseArray keeps its keys sorted, so this is the smallest checked id, or -1 when
     * nothing is checked. In single mode it is the one checked id.
     */
    public long getCheckedItemId() {
        return mCheckedIds.size() > 0 ? mCheckedIds.keyAt(0) : -1;
    }
    
    public ItemProperties getCheckedItem() {
    	long checkedItemId = getCheckedItemId(); 
        return checkedItemId!=-1 ? getItemIdProperties(checkedItemId) : null;
    }

    /**
     * Each entry is the row's position field from getItemProperties, not its flat adapter
     * position.
     */
    public int[] getCheckedItemPositions() {
        int[] positions = new int[mCheckedIds.size()];

        for (int index=0; index<mCheckedIds.size(); index++) {
            positions[index] = mCheckedIds.keyAt(index) != -1 ? getItemIdProperties(mCheckedIds.keyAt(index)).position : -1;
        }

        return positions;
    }

    /**
     * Entries line up with getCheckedItemIds, which is in ascending id order.
     */
    public ItemProperties[] getCheckedItems() {
        ItemProperties[] itemPropertiesList = new ItemProperties[mCheckedIds.size()];

        for (int index=0; index<mCheckedIds.size(); index++) {
            itemPropertiesList[index] = mCheckedIds.keyAt(index) != -1 ? getItemIdProperties(mCheckedIds.keyAt(index)) : null;
        }

        return itemPropertiesList;
    }

    public long[] getCheckedItemIds() {
        long[] itemIds = new long[mCheckedIds.size()];

        for (int index=0; index<mCheckedIds.size(); index++) {
            itemIds[index] = mCheckedIds.keyAt(index);
        }

        return itemIds;
    }
    
    /**
     * Resolves the triple to an id through getItemId, which may record a new generated id for that
     * slot.
     */
    public void setItemChecked(int viewType, int section, int position, boolean checked) {
        setItemIdChecked(getItemId(viewType, section, position), checked );
    }

    public void setItemIdChecked(long id, boolean checked) {
        // Nothing is done when the state would not change, or when a check is asked for in none
        // mode. An uncheck in none mode still reaches the notification at the end without storing
        // anything.
        if (isItemIdChecked(id) == checked || (checked && mChoiceMode == CHOICE_MODE_NONE))
            return;

        if (mChoiceMode == CHOICE_MODE_MULTIPLE) {
            if (checked)
                mCheckedIds.put(id, checked);
            else
                mCheckedIds.delete(id);
        } else if (mChoiceMode == CHOICE_MODE_SINGLE) {
            // In single mode, checking an id first removes every previously checked id, and
            // reports it unchecked, before the new one is stored.
            while (checked && mCheckedIds.size() > 0) {
                long checkedId = mCheckedIds.keyAt(0);
                mCheckedIds.removeAt(0);
                notifyItemCheckedChanged(checkedId, false);
            }
            if (checked)
                mCheckedIds.put(id, checked);
            else
                mCheckedIds.delete(id);
        }
        // Runs after the map is updated, so a listener that reads checked state sees the new
        // value.
        notifyItemCheckedChanged(id, checked);
    }

    public void setItemIdsChecked(long[] ids, boolean checked) {
        for (long id : ids) {
            setItemIdChecked(id, checked);
        }
    }

    /**
     * Refreshes the row that currently holds the id, then reports the row's triple to the
     * listener. Both lookups go through mFlatPositionIds.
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

    /**
     * Nothing happens when the mode is unchanged, so checks made under the current mode stay in
     * place.
     */
    public QuaveroRecyclerAdapter setChoiceMode(int choiceMode) {
        if (mChoiceMode!=choiceMode) {
            // Choices are cleared before the mode is switched, so each uncheck is applied and
            // reported under the old mode's rules.
            clearChoices();
            mChoiceMode=choiceMode;
        }
        return this;
    }

    public QuaveroRecyclerAdapter clearChoices() {
        setItemIdsChecked(getCheckedItemIds(), false);
        return this;
    }

    /**
     * Removes each currently checked id and refreshes the row holding it. The checked-change
     * listener is not called here.
     */
    public QuaveroRecyclerAdapter selectAll() {
        for (long itemId: getCheckedItemIds()) {
            mCheckedIds.remove(itemId);
            notifyItemChanged(getItemFlatPosition(itemId));
        }
        return this;
    }
    public QuaveroRecyclerAdapter setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public QuaveroRecyclerAdapter setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        return this;
    }

    public QuaveroRecyclerAdapter setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        mOnItemCheckedChangeListener = listener;
        return this;
    }

    /**
     * Stands in for any view that a create method returns as null. As an ItemView it is clickable
     * and bound like any other row, holding an item of type Void.
     */
    public static class EmptyItemView extends ItemView<Void> {
        public EmptyItemView(@NonNull Context context) {
            super(context);
        }
    }

}
