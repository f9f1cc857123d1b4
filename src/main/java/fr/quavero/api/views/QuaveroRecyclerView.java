/*
 * Makes a RecyclerView that starts as a vertical linear list, can draw dividers as item
 * decorations, and takes a RecyclerAdapter's click, long-click and checked-change callbacks before
 * passing them on to listeners set here. When action mode is enabled, a long click starts a
 * support action mode from the fragment's activity and switches the adapter to multiple choice.
 * The title then shows the checked count, the mode finishes once nothing is checked, and
 * onDestroyActionMode puts the adapter back to no choice. Search adds a menu to the fragment's
 * options menu and stores each query, then asks the adapter to rebind. mFragment is shared by
 * search and action mode, and most helpers go through getRecyclerAdapter, so they need a
 * RecyclerAdapter set first.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.SearchView;

import androidx.annotation.ColorInt;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.quavero.api.R;
import fr.quavero.api.fragments.QuaveroFragment;
import fr.quavero.api.recycler.QuaveroItemDecorations;
import fr.quavero.api.recycler.RecyclerAdapter;
import fr.quavero.api.recycler.SwipeToDeleteCallback;
import fr.quavero.api.utils.CollectionUtils;
import fr.quavero.api.utils.DimensionUtils;

import java.util.ArrayList;

public class QuaveroRecyclerView extends RecyclerView implements
        RecyclerAdapter.OnItemClickListener,
        RecyclerAdapter.OnItemLongClickListener,
        RecyclerAdapter.OnItemCheckedChangeListener,
        ActionMode.Callback, SearchView.OnQueryTextListener {

    /**
     * The only swipe mode setSwipeMode reacts to; with any other value it attaches nothing.
     */
    public static final int SWIPE_MODE_DELETE = 1;

    /**
     * Decorations added by the last setDivider call, kept so the next call can remove them; the
     * first is added for vertical or grid layouts, the second for horizontal or grid layouts.
     */
    private RecyclerView.ItemDecoration mDividerDecoration;
    private RecyclerView.ItemDecoration mVerticalDividerDecoration;

    /**
     * -1 in mActionModeOptionsMenu means onCreateActionMode inflates no menu.
     */
    private boolean mHasActionMode = false;
    private int mActionModeOptionsMenu = -1;
    /**
     * Set by setSearchable or setHasActionMode, whichever ran last; mActionMode is non-null only
     * from a long click that started a mode until onDestroyActionMode.
     */
    private QuaveroFragment mFragment;
    private ActionMode mActionMode;

    private boolean mIsSearchable = false;
    /**
     * Starts empty, so getSearch has a value before any query arrives.
     */
    private String mSearchText = "";

    /**
     * Outside listeners; the adapter calls this view first, and each callback is forwarded only
     * while its listener is non-null.
     */
    private RecyclerAdapter.OnItemClickListener mOnItemClickListener;
    private RecyclerAdapter.OnItemLongClickListener mOnItemLongClickListener;
    private RecyclerAdapter.OnItemCheckedChangeListener mOnItemCheckedChangeListener;
    private OnActionItemClickedListener mOnActionItemClickedListener;

    public QuaveroRecyclerView(Context context) {
        this(context,null);
    }

    public QuaveroRecyclerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * The vertical LinearLayoutManager is installed before the divider attribute is read because
     * setDivider adds decorations only for linear or grid layout managers.
     */
    public QuaveroRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LinearLayoutManager mLayoutPlane = new LinearLayoutManager(context);
        mLayoutPlane.setOrientation(LinearLayoutManager.VERTICAL);

        setLayoutManager(mLayoutPlane);
        setItemAnimator(new DefaultItemAnimator());

        // White is both the fallback and the no-divider value, so an unset attribute and an
        // attribute set to white both leave the list without dividers.
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{R.attr.recyclerDividerColor}, defStyle, 0);
        int dividerColor = a.getColor(0, Color.WHITE);
        if(dividerColor != Color.WHITE) {
            setDivider(dividerColor);
        }
        // The TypedArray goes back to the system pool and must not be read after this.
        a.recycle();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only a RecyclerAdapter gets this view as its listener; any other adapter is installed
        // without the click, long-click and checked callbacks.
        if(adapter instanceof RecyclerAdapter) {
            ((RecyclerAdapter) adapter)
                    .setOnItemClickListener(this)
                    .setOnItemLongClickListener(this)
                    .setOnItemCheckedChangeListener(this);
        }
        super.setAdapter(adapter);
    }

    /**
     * White is the value setDivider treats as none, so existing dividers are removed and no new
     * ones are added.
     */
    public QuaveroRecyclerView hideDivider() {
        return setDivider(Color.WHITE);
    }

    public QuaveroRecyclerView setDivider(@ColorInt int color) {
        // Default thickness is 1 dp converted to pixels, with no margin.
        return setDivider(color, DimensionUtils.getPixelsFromDps(getContext(),1));
    }

    public QuaveroRecyclerView setDivider(@ColorInt int color, @Px int size) {
        return setDivider(color, size, 0);
    }

    /**
     * Any color but Color.WHITE adds dividers by layout manager: a vertical LinearLayoutManager
     * gets one HorizontalDivider, a horizontal one a VerticalDivider, and a GridLayoutManager
     * both.
     */
    public QuaveroRecyclerView setDivider(@ColorInt int color, @Px int size, @Px int margin) {
        // Drops the previous dividers so repeated calls replace them instead of stacking more.
        if(mDividerDecoration != null) {
            removeItemDecoration(mDividerDecoration);
            mDividerDecoration = null;
        }
        if(mVerticalDividerDecoration != null) {
            removeItemDecoration(mVerticalDividerDecoration);
            mVerticalDividerDecoration = null;
        }

        // Other layout managers get no dividers even with a real color.
        if(color != Color.WHITE && (getLayoutManager() instanceof LinearLayoutManager || getLayoutManager() instanceof GridLayoutManager)) {

            RecyclerView.LayoutManager m = getLayoutManager();
            // The cast also holds for a grid, since GridLayoutManager extends LinearLayoutManager.
            LinearLayoutManager lm = (LinearLayoutManager) m;
            if(lm.getOrientation() == LinearLayoutManager.HORIZONTAL || getLayoutManager() instanceof GridLayoutManager) {
                // The assignment inside the call keeps the decoration so the next setDivider can
                // remove it.
                addItemDecoration(mVerticalDividerDecoration = new QuaveroItemDecorations.VerticalDivider.Builder(getContext())
                        .color(color)
                        .size(size)
                        .margin(margin)
                        .build());
            }
            if(lm.getOrientation() == LinearLayoutManager.VERTICAL || getLayoutManager() instanceof GridLayoutManager) {
                addItemDecoration(mDividerDecoration = new QuaveroItemDecorations.HorizontalDivider.Builder(getContext())
                        .color(color)
                        .size(size)
                        .margin(margin)
                        .build());
            }
        }
        return this;
    }

    public void setItemSwipeMode(final int swipeMode) {
        setSwipeMode(CollectionUtils.newList(0),swipeMode);
    }

    /**
     * Each call attaches one more ItemTouchHelper; earlier ones stay attached.
     */
    public void setSwipeMode(final ArrayList<Integer> viewTypes, final int swipeMode) {
        if(swipeMode == SWIPE_MODE_DELETE) {
            addItemTouchCallBack(new SwipeToDeleteCallback(getContext()) {
                @Override
                public boolean isEnable(int adapterPosition) {

                    // A row can be swiped only when its view type is in viewTypes; a null list
                    // disables swiping on every row.
                    RecyclerAdapter.ItemProperties item = getRecyclerAdapter().getItemProperties(adapterPosition);

                    return viewTypes != null && viewTypes.contains(item.viewType);
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    // The position is read from the holder at swipe time because rows may have
                    // moved since binding.
                    int adapterPosition = viewHolder.getAdapterPosition();

                    RecyclerAdapter.ItemProperties item = getRecyclerAdapter().getItemProperties(adapterPosition);
                    // The adapter gets the swipe mode, view type, section, position within the
                    // section and item id; this view removes nothing itself.
                    getRecyclerAdapter().onItemSwiped(swipeMode,item.viewType, item.section, item.position, getRecyclerAdapter().getItemId(adapterPosition));

                    // Rebinds the swiped row so it is drawn back in place unless the adapter has
                    // changed its data.
                    notifyItemChanged(adapterPosition);
                }
            });
        }
    }

    public void addItemTouchCallBack(ItemTouchHelper.SimpleCallback callback) {
        new ItemTouchHelper(callback).attachToRecyclerView(this);
    }

    public RecyclerAdapter getRecyclerAdapter() {
        // Returns null when no adapter is set, and throws ClassCastException for any other adapter
        // type.
        return (RecyclerAdapter) super.getAdapter();
    }

    /**
     * Does nothing unless search is on; the menu is always inflated then, but the search field is
     * set up only while the fragment is added.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(isSearchable()) {
            inflater.inflate(R.menu.adapter_search,menu);

            if(mFragment != null && mFragment.isAdded()) {
                if(!TextUtils.isEmpty(getSearch())) {
                    // A rebuilt menu shows an empty search field, so a leftover query is cleared
                    // to match, which also rebinds every item.
                    setSearch("");
                }
                MenuItem searchItem = menu.findItem(R.id.menuSearch);
                if(searchItem != null) {
                    final SearchView searchView = (SearchView) searchItem.getActionView();
                    if(searchView != null) {
                        searchView.setIconifiedByDefault(true);
                        // Both callbacks forward to this view but return false, so SearchView
                        // still runs its own default handling.
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                QuaveroRecyclerView.this.onQueryTextSubmit(query);
                                return false;
                            }
                            @Override
                            public boolean onQueryTextChange(String newText) {
                                QuaveroRecyclerView.this.onQueryTextChange(newText);
                                return false;
                            }
                        });
                        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                            @Override
                            public boolean onClose() {
                                // Closing with text still typed submits an empty query to clear
                                // the search; closing an already empty field changes nothing, and
                                // returning false lets SearchView collapse itself.
                                if(!TextUtils.isEmpty(searchView.getQuery())) {
                                    QuaveroRecyclerView.this.onQueryTextSubmit("");
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        }
    }

    //=============================================== Click ====================================================

    public QuaveroRecyclerView setOnItemClickListener(RecyclerAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }
    public QuaveroRecyclerView setOnItemLongClickListener(RecyclerAdapter.OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
        return this;
    }
    public QuaveroRecyclerView setOnItemCheckedChangeListener(RecyclerAdapter.OnItemCheckedChangeListener onItemCheckedChangeListener) {
        mOnItemCheckedChangeListener = onItemCheckedChangeListener;
        return this;
    }

    @Override
    public void onItemClick(int viewType, int section, int position, long id, RecyclerAdapter.ItemView itemView) {
        if(mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(viewType, section, position, id, itemView);
        }
    }

    @Override
    public boolean onItemLongClick(int viewType, int section, int position, long id, RecyclerAdapter.ItemView itemView) {
        boolean result;
        // True only when action mode is on, a fragment is set and no mode is running; the
        // long-pressed item then becomes the first checked item.
        if(result = (hasActionMode() && mFragment != null && mActionMode == null)) {
            mActionMode = mFragment.getQuaveroActivity().startSupportActionMode(this);
            setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            setItemChecked(viewType,section,position,true);
        }

        // The listener is called either way, and its return value is dropped; only this view's
        // result is returned.
        if(mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(viewType, section, position, id, itemView);
        }
        return result;
    }

    @Override
    public void onItemCheckedChange(int viewType, int section, int position, long id, boolean isChecked) {
        if(mHasActionMode && mActionMode != null) {
            // The title is the checked count, e.g. three checked ids show "3"; unchecking the last
            // one finishes the mode.
            long[] checkedItemIds = getCheckedItemIds();
            if(checkedItemIds.length > 0) {
                mActionMode.setTitle(String.valueOf(getCheckedItemIds().length));
            } else {
                stopActionMode();
            }
        }

        if(mOnItemCheckedChangeListener != null) {
            mOnItemCheckedChangeListener.onItemCheckedChange(viewType, section, position, id, isChecked);
        }
    }

    /**
     * finish leads to onDestroyActionMode, which clears mActionMode and resets the choice mode.
     */
    public void stopActionMode() {
        if(mHasActionMode && mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if(mOnActionItemClickedListener != null) {
            // Checked positions and ids are read before finish, since onDestroyActionMode
            // afterwards sets the choice mode to none; any action item ends the mode.
            mOnActionItemClickedListener.onActionItemClicked(mode, item, getCheckedItemPositions(), getCheckedItemIds());
        }
        if(mActionMode != null) {
            mActionMode.finish();
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false when action mode is off stops the mode from being created.
        if(mHasActionMode) {
            if(mActionModeOptionsMenu != -1) {
                mode.getMenuInflater().inflate(mActionModeOptionsMenu, menu);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the reference lets the next long click start a fresh mode.
        mActionMode = null;
        setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    public interface OnActionItemClickedListener {
        public void onActionItemClicked(ActionMode mode, MenuItem item, int[] checkedItemPositions, long[] checkedItemIds);
    }

    public boolean isSearchable() { return mIsSearchable; }

    /**
     * Replaces any fragment set by setHasActionMode and turns on the fragment's options menu so
     * its menu callbacks run; switching search off leaves that menu on.
     */
    public QuaveroRecyclerView setSearchable(@NonNull QuaveroFragment fragment,boolean isSearchable) {
        mFragment = fragment;
        mIsSearchable = isSearchable;
        if(isSearchable && !fragment.hasOptionsMenu()) {
            mFragment.setHasOptionsMenu(true);
        }
        return this;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        setSearch(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        setSearch(newText);
        // Change returns true and submit returns false; both only store the text.
        return true;
    }

    public void setSearch(String newText) {
        mSearchText = newText;
        // Only stores the text and asks the adapter to rebind all items; no filtering happens
        // here.
        notifyDataSetChanged();
    }

    public String getSearch() {
        return mSearchText;
    }

    public QuaveroRecyclerView setHasActionMode(boolean hasActionMode) {
        // Only sets the flag; without a fragment from the four-argument overload or setSearchable,
        // long clicks still start no mode.
        mHasActionMode = hasActionMode;
        return this;
    }

    /**
     * Sets the fragment that starts the mode, the menu shown in it and the listener told when one
     * of its items is clicked.
     */
    public QuaveroRecyclerView setHasActionMode(boolean hasActionMode, @NonNull QuaveroFragment fragment, @MenuRes int actionModeOptionsMenu, OnActionItemClickedListener onActionItemClickedListener) {
        setHasActionMode(hasActionMode);
        mFragment = fragment;
        mActionModeOptionsMenu = actionModeOptionsMenu;
        mOnActionItemClickedListener = onActionItemClickedListener;
        return this;
    }

    public boolean hasActionMode() { return mHasActionMode; }

    public boolean isItemIdChecked(long id) {
        return getRecyclerAdapter().isItemIdChecked(id);
    }

    public boolean isItemChecked(int viewType, int section, int position) {
        return getRecyclerAdapter().isItemChecked(viewType, section, position);
    }

    public int getCheckedItemViewType() {
        // Each getCheckedItem call asks the adapter again; the three getters are not read from one
        // snapshot.
        return getRecyclerAdapter().getCheckedItem().viewType;
    }

    public int getCheckedItemSection() {
        return getRecyclerAdapter().getCheckedItem().section;
    }

    public int getCheckedItemPosition() {
        return getRecyclerAdapter().getCheckedItem().position;
    }

    public int[] getCheckedItemPositions() {
        return getRecyclerAdapter().getCheckedItemPositions();
    }

    public RecyclerAdapter.ItemProperties[] getCheckedItems() {
        return getRecyclerAdapter().getCheckedItems();
    }

    public long getCheckedItemId() {
        return getRecyclerAdapter().getCheckedItemId();
    }

    public long[] getCheckedItemIds() {
        return getRecyclerAdapter().getCheckedItemIds();
    }

    public void setItemChecked(int viewType, int section, int position, boolean checked) {
        getRecyclerAdapter().setItemChecked(viewType, section, position, checked);
    }

    public void setItemIdChecked(long id, boolean checked) {
        getRecyclerAdapter().setItemIdChecked(id, checked);
    }

    public int getChoiceMode() {
        return getRecyclerAdapter().getChoiceMode();
    }

    public void setChoiceMode(int choiceMode) {
        getRecyclerAdapter().setChoiceMode(choiceMode);
    }

    public void notifyDataSetChanged() {
        // This and the notify methods below forward to the current adapter, so an adapter must be
        // set before calling them.
        getAdapter().notifyDataSetChanged();
    }

    public void notifyItemChanged(int viewType,int section, int position) {
        // The adapter turns view type, section and position into one flat adapter position, which
        // is the only form RecyclerView's notify calls accept.
        notifyItemChanged(getRecyclerAdapter().getItemFlatPosition(viewType,section,position));
    }

    public void notifyItemIdChanged(long id) {
        // Same as above, but the flat position is looked up from the item id.
        getAdapter().notifyItemChanged(getRecyclerAdapter().getItemFlatPosition(id));
    }

    public void notifyItemChanged(int position) {
        getAdapter().notifyItemChanged(position);
    }

    public void notifyItemInserted(int position) {
        getAdapter().notifyItemInserted(position);
    }

    public void notifyItemMoved(int fromPosition, int toPosition) {
        getAdapter().notifyItemMoved(fromPosition, toPosition);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        getAdapter().notifyItemRangeChanged(positionStart, itemCount);
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        getAdapter().notifyItemRangeInserted(positionStart, itemCount);
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        getAdapter().notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void notifyItemRemoved(int position) {
        getAdapter().notifyItemRemoved(position);
    }
}
