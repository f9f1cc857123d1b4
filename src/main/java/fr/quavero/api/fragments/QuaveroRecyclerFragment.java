/*
 * Provides a base fragment that connects a RecyclerView to a QuaveroRecyclerAdapter and acts as
 * that adapter's item-view source, backed by the mItems list. afterViews sets everything up in
 * order: the layout manager and any theme divider, then the adapter from onCreateAdapter with the
 * view adapter from onCreateViewAdapter, then the onAdapterCreated hook. It then registers an
 * observer that copies every adapter change into the optional adapterView container, attaches the
 * adapter and restores any checked item. Selection, choice mode and notify calls all go to
 * mAdapter, so they work only after afterViews has run. A long click can start an optional action
 * mode that switches to multiple choice, and ending that mode resets choice mode to none. Search
 * text is stored here and each change triggers a full refresh.
 */
package fr.quavero.api.fragments;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.quavero.api.R;
import fr.quavero.api.recycler.QuaveroItemDecorations;
import fr.quavero.api.recycler.QuaveroRecyclerAdapter;
import fr.quavero.api.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for fragments including a {@link androidx.recyclerview.widget.RecyclerView}
 * {@link #onCreateAdapter()} creates a {@link fr.quavero.api.recycler.QuaveroRecyclerAdapter} by default
 * {@link #onCreateLayoutManager()} has a default layout manager, please override this method in order to get your hands on
 * Set the list via #setObjects, which sends the notifyDataSetChanged event
 */
public abstract class QuaveroRecyclerFragment extends QuaveroFragment implements
        QuaveroRecyclerAdapter.ItemViewAdapter, ActionMode.Callback, SearchView.OnQueryTextListener {

    /// choices' mode
    // none
    public static final int CHOICE_MODE_NONE = 0;
    /**
     * Values passed to setChoiceMode; the action-mode flow moves between CHOICE_MODE_MULTIPLE and
     * CHOICE_MODE_NONE.
     */
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;

    //adapter view and its adapter
    protected RecyclerView recyclerView;
    /**
     * Optional non-recycling container; when it is non-null, onAdapterChanged rebuilds all of its
     * children from the adapter on every data change.
     */
    protected ViewGroup adapterView;
    /**
     * Assigned in afterViews, so every method here that goes to the adapter needs afterViews to
     * have run first.
     */
    QuaveroRecyclerAdapter mAdapter;


    /// adapter fragment's layout manager
    RecyclerView.LayoutManager mLayoutManager;

    /// extras
    // checked id
    public static final String EXTRA_CHECKED_ID = "checkedId";
    /**
     * -1 means nothing is checked by id; any other value set before afterViews takes precedence
     * over checkedPosition when the selection is restored.
     */
    protected long checkedId = -1;
    // checked view type
    public static final String EXTRA_CHECKED_VIEW_TYPE = "checkedViewType";
    /**
     * Used together with checkedSection and checkedPosition only when checkedId is -1.
     */
    protected int checkedViewType = 0;
    // checked section
    public static final String EXTRA_CHECKED_SECTION = "checkedSection";
    protected int checkedSection = 0;
    // checked position
    public static final String EXTRA_CHECKED_POSITION = "checkedPosition";
    /**
     * -1 means no position to restore; any value from 0 up makes afterViews check that position.
     */
    protected int checkedPosition = -1; // no item selected !

    /// listeners
    QuaveroRecyclerAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Each listener runs after the fragment's own handling of the same event.
     */
    QuaveroRecyclerAdapter.OnItemLongClickListener mOnItemLongClickListener;
    QuaveroRecyclerAdapter.OnItemCheckedChangeListener mOnItemCheckedChangeListener;

    /// divider
    RecyclerView.ItemDecoration mDividerDecoration;
    /**
     * Both decorations are kept so setDivider can remove the ones it added before adding new ones,
     * which stops dividers from stacking.
     */
    RecyclerView.ItemDecoration mVerticalDividerDecoration;

    /// process actionmode
    boolean mHasActionMode = false;
    /**
     * Non-null only while an action mode runs; onDestroyActionMode sets it back to null.
     */
    ActionMode mActionMode;

    /// process search
    String mSearchText = "";

    /// data
    public List<?> mItems = new ArrayList<>();

    /**
     * Setup order matters: the layout manager must exist before setDivider reads its orientation,
     * and mAdapter must exist before the observer, setAdapter and the checked-state restore use
     * it.
     */
    @Override
    protected void afterViews() {
        super.afterViews();

        /// recycler view and its stuff
        if (getRecyclerView() != null) {
            /// create the layout manager
            getRecyclerView().setLayoutManager(mLayoutManager = onCreateLayoutManager());
            getRecyclerView().setItemAnimator(new DefaultItemAnimator());

            /// divider
            // get recyclerDividerColor if defined in theme
            TypedArray tArray = getContext().obtainStyledAttributes(new int[]{R.attr.recyclerDividerColor});
            // retrieve
            int recycleDividerColor = tArray.getColor(0, -1);
            // getColor returns the -1 default when the theme does not define recyclerDividerColor,
            // so a divider is added only when the theme supplies one.
            if (recycleDividerColor != -1)
                // set
                setDivider(recycleDividerColor);
            // The TypedArray has to go back to its pool and must not be read after this.
            tArray.recycle();
        }

        // call overrides
        onAdapterCreated(mAdapter = onCreateAdapter()
                .setViewAdapter(onCreateViewAdapter())); //correct here, mAdapter not null
        // register
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Every notification, full or by range, routes to onAdapterChanged, so adapterView
            // mirrors the adapter whatever kind of change was made.
            @Override
            public void onChanged() {
                super.onChanged();
                onAdapterChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                onAdapterChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onAdapterChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                onAdapterChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onAdapterChanged();
            }
        });

        // handle search
        if (isSearchable() && !hasOptionsMenu()) {
            // Turns on the options menu so onCreateOptionsMenu runs and can add the search item.
            setHasOptionsMenu(true);
        }

        // set adapter
        if (getRecyclerView() != null) {
            // The adapter is attached after the observer is registered, so the observer already
            // sees the first notifications.
            getRecyclerView().setAdapter(mAdapter);
        }

        // checked ?
        if (checkedId != -1) {
            // The id wins over the position; for example checkedId 42 calls setItemIdChecked(42,
            // true) and checkedPosition is ignored.
            setItemIdChecked(checkedId, true);
        } else if (checkedPosition != -1) {
            setItemChecked(checkedViewType, checkedSection, checkedPosition, true);
        }

        // The observer fires only on later notifications, so this call fills adapterView once with
        // the current items.
        onAdapterChanged();
    }

    /**
     * Please override me for dynamic QuaveroRecyclerAdapter completion
     *
     * @param adapter
     */
    protected void onAdapterCreated(QuaveroRecyclerAdapter adapter) {
    }

    /**
     * Called when adapter has changed (all adapter methods)
     */
    private void onAdapterChanged() {
        // iterate through all adapter views to include in the static group
        if (getAdapterView() != null) {
            // Every change clears and re-creates all item views without recycling, so the cost
            // grows with the item count on each notification.
            getAdapterView().removeAllViews();

            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                int viewType = getAdapter().getItemViewType(i);
                final QuaveroRecyclerAdapter.QuaveroRecyclerViewHolder viewHolder = getAdapter().onCreateViewHolder(getAdapterView(), viewType);
                getAdapter().onBindViewHolder(viewHolder, i);
                // The holder is never attached to a RecyclerView, so its position is taken as its
                // child index; views are added in adapter order, so the third child reports 2.
                viewHolder.adapterPositionGetter = new QuaveroRecyclerAdapter.QuaveroRecyclerViewHolder.AdapterPositionGetter() {
                    @Override
                    public int getAdapterPosition() {
                        return getAdapterView().indexOfChild(viewHolder.getView());
                    }
                };
                getAdapterView().addView(viewHolder.getView());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The search menu is added only for subclasses that return true from isSearchable.
        if (isSearchable()) {
            // inflate menu for search
            inflater.inflate(R.menu.adapter_search, menu);

            // retrieve
            if (isAdded()) {
                // clean current search !!
                if (!TextUtils.isEmpty(getSearch())) {
                    // Clears leftover search text when the menu is rebuilt; setSearch also
                    // triggers a full refresh.
                    setSearch("");
                }
                // search view
                MenuItem menuItem = menu.findItem(R.id.menuSearch);
                if (menuItem != null) {
                    // handle listeners
                    final SearchView searchView = (SearchView) menuItem.getActionView();
                    if (searchView != null) {
                        searchView.setIconifiedByDefault(true);
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                QuaveroRecyclerFragment.this.onQueryTextSubmit(query);
                                // Returning false lets SearchView carry out its default submit
                                // action after the fragment has stored the query.
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String query) {
                                QuaveroRecyclerFragment.this.onQueryTextChange(query);
                                // The anonymous listener returns false even though the fragment's
                                // own onQueryTextChange returns true; SearchView only sees this
                                // wrapper's value.
                                return false;
                            }
                        });
                        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                            @Override
                            public boolean onClose() {
                                // Only a non-empty query is reset to "", which avoids an extra
                                // refresh; returning false lets SearchView clear and collapse
                                // itself.
                                if (!TextUtils.isEmpty(searchView.getQuery())) {
                                    QuaveroRecyclerFragment.this.onQueryTextSubmit("");
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Default adapter; override to supply an adapter subclass, which afterViews then wires up the
     * same way.
     */
    protected QuaveroRecyclerAdapter onCreateAdapter() {
        return new QuaveroRecyclerAdapter();
    }

    /**
     * By default this fragment answers the adapter's item-view questions through the
     * ItemViewAdapter methods below.
     */
    protected QuaveroRecyclerAdapter.ItemViewAdapter onCreateViewAdapter() {
        return this;
    }

    /**
     * Default vertical list; setDivider reads this orientation to decide which divider lines to
     * draw.
     */
    protected RecyclerView.LayoutManager onCreateLayoutManager() {
        // sample
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        return llm;
    }

    public QuaveroRecyclerFragment hideDivider() {
        // setDivider treats -1 as no divider, so this only removes any decorations that were added
        // before.
        return setDivider(-1);
    }

    public QuaveroRecyclerFragment setDivider(int color) {
        // Uses a 1dp line converted to pixels for the current screen density, with no margin.
        return setDivider(color, DimensionUtils.getPixelsFromDps(getContext(), 1));
    }

    public QuaveroRecyclerFragment setDivider(int color, int size) {
        return setDivider(color, size, 0); // no margin
    }

    /**
     * Removes the previous decorations and then adds new ones to match the layout: a vertical list
     * gets horizontal lines between rows, a horizontal list gets vertical lines, and a grid gets
     * both. Other layout managers get none, and nothing happens while recyclerView is null.
     */
    public QuaveroRecyclerFragment setDivider(int color, int size, int margin) {
        if (getRecyclerView() != null) {
            /// has been set previously
            if (mDividerDecoration != null) {
                // remove it
                getRecyclerView().removeItemDecoration(mDividerDecoration);
            }
            if (mVerticalDividerDecoration != null) {
                getRecyclerView().removeItemDecoration(mVerticalDividerDecoration);
            }
            // add it
            if (color != -1) { // -1 equal empty...
                if ((getRecyclerView().getLayoutManager() instanceof LinearLayoutManager) ||
                        (getRecyclerView().getLayoutManager() instanceof GridLayoutManager)) {
                    // The cast also holds for a grid because GridLayoutManager extends
                    // LinearLayoutManager.
                    LinearLayoutManager llm = (LinearLayoutManager) getRecyclerView().getLayoutManager();
                    // add vertical divider if layoutmanager : horizontal
                    if (llm.getOrientation() == LinearLayoutManager.HORIZONTAL ||
                            (getRecyclerView().getLayoutManager() instanceof GridLayoutManager)) {
                        // create item decoration
                        mVerticalDividerDecoration = new QuaveroItemDecorations.VerticalDivider.Builder(getContext())
                                .color(color).size(size).margin(margin).build();
                        getRecyclerView().addItemDecoration(mVerticalDividerDecoration);
                    }
                    // add horizontal divider if layoutmanager : vertical
                    if (llm.getOrientation() == LinearLayoutManager.VERTICAL ||
                            (getRecyclerView().getLayoutManager() instanceof GridLayoutManager)) {
                        // create item decoration
                        mDividerDecoration = new QuaveroItemDecorations.HorizontalDivider.Builder(getContext())
                                .color(color).size(size).margin(margin).build();
                        getRecyclerView().addItemDecoration(mDividerDecoration);
                    }
                }
            }
        }
        // Returns this so calls can be chained, as with the listener setters.
        return this;
    }

    public QuaveroRecyclerFragment setOnItemClickListener(QuaveroRecyclerAdapter.OnItemClickListener c) {
        mOnItemClickListener = c;
        return this;
    }

    public QuaveroRecyclerFragment setOnItemLongClickListener(QuaveroRecyclerAdapter.OnItemLongClickListener c) {
        mOnItemLongClickListener = c;
        return this;
    }

    public QuaveroRecyclerFragment setOnItemCheckedChangeListener(QuaveroRecyclerAdapter.OnItemCheckedChangeListener c) {
        mOnItemCheckedChangeListener = c;
        return this;
    }

    /**
     * Stores the list reference itself and refreshes everything; mAdapter must already exist or
     * this throws.
     */
    public void setObjects(List<Object> objects) {
        this.mItems = objects;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public long getSectionId(int section) {
        return -1;// OVERRIDE ME !
    }

    @Override
    public int getSectionCount() {
        return 0;
    }

    @Override
    public int getItemCount(int section) {
        // The default ignores section and counts the whole of mItems as one flat list.
        return mItems.size(); // OVERRIDE ME !
    }

    @Override
    public Object getSectionBindable(int section) {
        return null; // OVERRIDE ME !
    }

    @Override
    public Object getItemBindable(int viewType, int section, int position) {
        // An out-of-range position yields null instead of an IndexOutOfBoundsException.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int viewType, int section, int position) {
        return -1; // OVERRIDE ME !
    }

    @Override
    public int getItemViewType(int section, int position) {
        return 0; // OVERRIDE ME !
    }

    @Override
    public int getHeaderCount() {
        return 0; // OVERRIDE ME !
    }

    @Override
    public int getFooterCount() {
        return 0; // OVERRIDE ME !
    }

    @Override
    public long getHeaderId(int position) {
        return -1; // OVERRIDE ME !
    }

    @Override
    public long getFooterId(int position) {
        return -1; // OVERRIDE ME !
    }

    @Override
    public QuaveroRecyclerAdapter.BaseItemView onCreateSectionView(ViewGroup container) {
        return null;  // OVERRIDE ME !
    }

    @Override
    public void onBindItemView(QuaveroRecyclerAdapter.BaseItemView itemView, int viewType, int section, int position) {
        // OVERRIDE ME
    }

    @Override
    public QuaveroRecyclerAdapter.BaseItemView onCreateHeaderView(ViewGroup container) {
        return null;  // OVERRIDE ME !
    }

    @Override
    public QuaveroRecyclerAdapter.BaseItemView onCreateFooterView(ViewGroup container) {
        return null;  // OVERRIDE ME !
    }

    @Override
    public Object getHeaderBindable(int position) {
        return null;
    }

    @Override
    public Object getFooterBindable(int position) {
        return null;
    }

    @Override
    public void onItemClick(int viewType, int section, int position, long id, QuaveroRecyclerAdapter.BaseItemView itemView) {
        // custom action
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(viewType, section, position, id, itemView);
        }
    }

    @Override
    public boolean onItemLongClick(int viewType, int section, int position, long id, QuaveroRecyclerAdapter.BaseItemView itemView) {
        boolean consumed = false;
        // action mode
        if (mHasActionMode) {
            if (mActionMode == null) {
                // A mode starts only when none is running, so a second long click during the mode
                // does not open another; it uses the activity's support action bar with this
                // fragment as callback.
                mActionMode = getQuaveroActivity().getSupportActionBar().startActionMode(this);
                // action mode means check choice mode !
                setChoiceMode(CHOICE_MODE_MULTIPLE);
                // you can't miss it
                mAdapter.setItemChecked(viewType, section, position, true);
                // consume
                consumed = true;
            }
        }
        // custom action
        if (mOnItemLongClickListener != null) {
            // The listener's answer replaces the earlier value, so a listener that returns false
            // makes the click count as not consumed even after an action mode started.
            consumed = mOnItemLongClickListener.onItemLongClick(viewType, section, position, id, itemView);
        }
        return consumed;
    }

    @Override
    public void onItemCheckedChange(int viewType, int section, int position, long id, boolean checked) {
        // action mode
        if (mHasActionMode) {
            if (mActionMode != null) {
                // The title shows the number of checked ids, for example "3"; when that number
                // reaches 0 the mode finishes, and onDestroyActionMode then resets choice mode.
                if (getCheckedItemIds().length > 0) {
                    mActionMode.setTitle(String.valueOf(getCheckedItemIds().length));
                } else {
                    // finish
                    stopActionMode();
                }
            }
        }
        // custom action
        if (mOnItemCheckedChangeListener != null) {
            mOnItemCheckedChangeListener.onItemCheckedChange(viewType, section, position, id, checked);
        }
    }

    public boolean isSearchable() {
        // Defaults to false; override and return true to get the search menu item.
        return false;
    }

    public void stopActionMode() {
        if (mHasActionMode) {
            if (mActionMode != null) {
                // finish leads to onDestroyActionMode, which clears mActionMode and the choice
                // mode.
                mActionMode.finish();
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false here cancels creation of the action mode, as ActionMode.Callback
        // defines.
        if (mHasActionMode) {
            // inflates menu
            onCreateActionModeOptionsMenu(menu, mode.getMenuInflater());
            // consume
            return true;
        }
        return false;
    }

    public void onCreateActionModeOptionsMenu(Menu menu, MenuInflater mi) {
        // OVERRIDE ME
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // override
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // OVERRIDE ME
        // finish the action mode
        if (mActionMode != null) {
            // Any action item click ends the mode, which in turn runs onDestroyActionMode.
            mActionMode.finish();
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the reference allows the next long click to start a new mode.
        mActionMode = null;
        // reset previous choice mode
        setChoiceMode(CHOICE_MODE_NONE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // handle search
        setSearch(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        setSearch(query);
        // Returning true tells SearchView the change was handled, so it does not show suggestions.
        return true;
    }

    public void setSearch(String query) {
        // mItems is not filtered here; overrides that read getSearch() see the new text when the
        // refresh rebinds items.
        mSearchText = query;
        notifyDataSetChanged();
    }

    public String getSearch() {
        return mSearchText;
    }

    public QuaveroRecyclerFragment setHasActionMode(boolean hasActionMode) {
        // Only controls whether onItemLongClick may start an action mode; returns this for
        // chaining.
        this.mHasActionMode = hasActionMode;
        return this;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ViewGroup getAdapterView() {
        return adapterView;
    }

    public QuaveroRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    public boolean isItemIdChecked(long id) {
        return mAdapter.isItemIdChecked(id);
    }

    public boolean isItemChecked(int viewType, int section, int position) {
        return mAdapter.isItemChecked(viewType, section, position);
    }

    public int getCheckedItemViewType() {
        // Reads the viewType field of the adapter's single checked item; getCheckedItemSection and
        // getCheckedItemPosition read the other fields of that same object.
        return mAdapter.getCheckedItem().viewType;
    }

    public int getCheckedItemSection() {
        return mAdapter.getCheckedItem().section;
    }

    public int getCheckedItemPosition() {
        return mAdapter.getCheckedItem().position;
    }

    public int[] getCheckedItemPositions() {
        return mAdapter.getCheckedItemPositions();
    }

    public QuaveroRecyclerAdapter.ItemProperties[] getCheckedItems() {
        return mAdapter.getCheckedItems();
    }

    public long getCheckedItemId() {
        return mAdapter.getCheckedItemId();
    }

    public long[] getCheckedItemIds() {
        return mAdapter.getCheckedItemIds();
    }

    public void setItemChecked(int viewType, int section, int position, boolean checked) {
        mAdapter.setItemChecked(viewType, section, position, checked);
    }

    public void setItemIdChecked(long id, boolean checked) {
        mAdapter.setItemIdChecked(id, checked);
    }

    public int getChoiceMode() {
        return mAdapter.getChoiceMode();
    }

    public void setChoiceMode(int choiceMode) {
        mAdapter.setChoiceMode(choiceMode);
    }

    public void notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged();
    }

    public void notifyItemChanged(int viewType, int section, int position) {
        // Converts the viewType, section and position triple into the adapter's flat position
        // before notifying.
        notifyItemChanged(getAdapter().getItemFlatPosition(viewType, section, position));
    }

    public void notifyItemIdChanged(long itemId) {
        // Looks up the flat position by item id, then notifies that single position.
        getAdapter().notifyItemChanged(getAdapter().getItemFlatPosition(itemId));
    }

    public void notifyItemChanged(int position) {
        getAdapter().notifyItemChanged(position);
    }

    public void notifyItemInserted(int position) {
        getAdapter().notifyItemInserted(position);
    }

    public void notifyItemMoved(int srcPosition, int dstPosition) {
        getAdapter().notifyItemMoved(srcPosition, dstPosition);
    }

    public void notifyItemRangeChanged(int position, int count) {
        getAdapter().notifyItemRangeChanged(position, count);
    }

    public void notifyItemRangeInserted(int position, int count) {
        getAdapter().notifyItemRangeInserted(position, count);
    }

    public void notifyItemRangeRemoved(int position, int count) {
        getAdapter().notifyItemRangeRemoved(position, count);
    }

    public void notifyItemRemoved(int position) {
        getAdapter().notifyItemRemoved(position);
    }
}
