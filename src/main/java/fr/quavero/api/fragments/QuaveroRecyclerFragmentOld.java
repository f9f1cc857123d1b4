/*
 * Abstract fragment base that connects a QuaveroRecyclerAdapter to a RecyclerView, to a plain
 * ViewGroup, or to both, and acts as the adapter's default item source, backed by the single flat
 * list in mItems. afterViews sets up the layout manager, an optional themed divider, the adapter
 * and a data observer, then restores a checked item from checkedId or checkedPosition. After that,
 * every adapter change rebuilds all rows inside adapterView. When action mode is enabled, a long
 * click starts a contextual action mode in multiple-choice mode; its title tracks the checked
 * count, and the choice mode resets when the mode is destroyed. When isSearchable returns true, a
 * SearchView in the options menu feeds its text into setSearch, which triggers a full data
 * refresh.
 */
package fr.quavero.api.fragments;

import android.content.res.TypedArray;
import android.graphics.Color;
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

public abstract class QuaveroRecyclerFragmentOld extends QuaveroFragment implements QuaveroRecyclerAdapter.ItemViewAdapter,
        ActionMode.Callback, SearchView.OnQueryTextListener {
    public static final String EXTRA_CHECKED_ID = "checkedId";
    public static final String EXTRA_CHECKED_VIEW_TYPE = "checkedViewType";
    public static final String EXTRA_CHECKED_SECTION = "checkedSection";
    public static final String EXTRA_CHECKED_POSITION = "checkedPosition";

    /**
     * Choice modes passed to the adapter. Action mode switches the adapter to MULTIPLE when it
     * starts and back to NONE when it ends.
     */
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;

    /**
     * Both views are only read in this class, and either may be null. Every path that touches them
     * checks for null first and skips that rendering step.
     */
    protected RecyclerView recyclerView;

    protected ViewGroup adapterView;

    /**
     * Checked item restored at the end of afterViews. A checkedId other than -1 takes priority
     * over the position triple, and a checkedPosition of -1 means there is nothing to restore.
     * Changing these values after afterViews has no effect here.
     */
    protected long checkedId = -1;
    protected int checkedViewType = 0;
    protected int checkedSection = 0;
    protected int checkedPosition = -1;

    RecyclerView.LayoutManager mLayoutManager;
    /**
     * The current divider decorations are remembered so that setDivider can remove them before
     * adding new ones. Without this, repeated calls would stack dividers.
     */
    RecyclerView.ItemDecoration mDividerDecoration;
    RecyclerView.ItemDecoration mVerticalDividerDecoration;
    QuaveroRecyclerAdapter mAdapter;

    /**
     * Listeners that the adapter callbacks below forward to. Each one may be null.
     */
    QuaveroRecyclerAdapter.OnItemClickListener mOnItemClickListener;
    QuaveroRecyclerAdapter.OnItemLongClickListener mOnItemLongClickListener;
    QuaveroRecyclerAdapter.OnItemCheckedChangeListener mOnItemCheckedChangeListener;

    /**
     * Non-null only while a contextual action mode is running. It is set in onItemLongClick and
     * cleared in onDestroyActionMode.
     */
    ActionMode mActionMode;
    /**
     * A long click can start action mode only after this is enabled through setHasActionMode.
     */
    boolean mHasActionMode = false;

    /**
     * The current query, empty at start. setSearch updates it and then refreshes the adapter.
     */
    String mSearchText = "";

    /**
     * Backs the default getItemCount and getItemBindable. setObjects replaces the whole list.
     */
    public List<?> mItems = new ArrayList<Object>();

    @Override
    protected void afterViews() {
        super.afterViews();

        // The layout manager is set before the divider because setDivider picks the divider
        // orientation from the RecyclerView's manager.
        if (getRecyclerView() != null) {
            getRecyclerView().setLayoutManager(mLayoutManager = onCreateLayoutManager());
            getRecyclerView().setItemAnimator(new DefaultItemAnimator());

            // Color.WHITE (-1) is used as the "no divider" marker
            TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.recyclerDividerColor});
            // When the theme lacks the attribute, getColor returns the WHITE default and no
            // divider is added. A theme color of exactly white is therefore also treated as no
            // divider.
            int color = a.getColor(0, Color.WHITE);
            if (color != Color.WHITE)
                setDivider(color);

            // The TypedArray is recycled only after its value has been read.
            a.recycle();
        }

        // Both factory methods are hooks; by default the view adapter is this fragment itself.
        // onAdapterCreated runs before the observer is registered and before the adapter is
        // attached to the RecyclerView.
        onAdapterCreated(mAdapter = onCreateAdapter().setViewAdapter(onCreateViewAdapter()));
        // Every kind of change notification rebuilds adapterView, so the plain ViewGroup stays in
        // step with the adapter.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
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

        // The search box lives in the options menu, so the menu must be enabled for
        // onCreateOptionsMenu to be called at all.
        if (isSearchable() && !hasOptionsMenu())
            setHasOptionsMenu(true);

        // The adapter is attached only after the layout manager and the observer are in place.
        if (getRecyclerView() != null)
            getRecyclerView().setAdapter(mAdapter);

        // Restoring happens here because both checking calls delegate to mAdapter, which exists
        // only from this point.
        if (checkedId != -1)
            setItemIdChecked(checkedId, true);
        else if (checkedPosition != -1)
            setItemChecked(checkedViewType, checkedSection, checkedPosition, true);

        // This builds adapterView for the first time, since no change notification has necessarily
        // fired yet.
        onAdapterChanged();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isSearchable()) {
            inflater.inflate(R.menu.adapter_search, menu);
            // The inflated search item stays in the menu, but no listener is wired while the
            // fragment is not added to an activity.
            if (!isAdded()) return;
            // Reset any previous search text
            if(!TextUtils.isEmpty(getSearch())) setSearch("");

            // Get the SearchView and set its listeners
            MenuItem searchItem = menu.findItem(R.id.menuSearch);
            if (searchItem != null) {
                // The action view is cast to SearchView; a different type would throw
                // ClassCastException.
                final SearchView searchView = (SearchView) searchItem.getActionView();
                if (searchView != null) {
                    searchView.setIconifiedByDefault(true);
                    // Both callbacks pass the text to this fragment's own handlers and return
                    // false, so the SearchView still performs its default handling as well.
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            QuaveroRecyclerFragmentOld.this.onQueryTextSubmit(query);
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            QuaveroRecyclerFragmentOld.this.onQueryTextChange(newText);
                            return false;
                        }
                    });
                    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                        @Override
                        public boolean onClose() {
                            // Closing with text still present clears the search through the
                            // fragment's onQueryTextSubmit(""). Returning false lets the view
                            // collapse as usual.
                            if (!TextUtils.isEmpty(searchView.getQuery()))
                                onQueryTextSubmit("");
                            return false;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mirrors the whole adapter into adapterView by hand. Each change discards all children and
     * creates, binds and adds one fresh holder per flat position, so no views are recycled and the
     * cost grows with the item count. These holders are not attached to a RecyclerView, so each
     * one gets a position getter that reports its index among adapterView's children. That index
     * matches the flat position only while nothing else is added to adapterView.
     */
    private void onAdapterChanged() {
        if (getAdapterView() != null) {
            getAdapterView().removeAllViews();
            // The item count is read from the adapter on every pass; an empty adapter leaves
            // adapterView with no children.
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                final int itemViewType = getAdapter().getItemViewType(i);
                final QuaveroRecyclerAdapter.QuaveroRecyclerViewHolder viewHolder = getAdapter()
                        .onCreateViewHolder(getAdapterView(), itemViewType);
                getAdapter().onBindViewHolder(viewHolder, i);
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

    protected void onAdapterCreated(QuaveroRecyclerAdapter adapter) {
    }

    protected QuaveroRecyclerAdapter onCreateAdapter() {
        return new QuaveroRecyclerAdapter();
    }

    protected QuaveroRecyclerAdapter.ItemViewAdapter onCreateViewAdapter() {
        return this;
    }

    /**
     * The default is a vertical list. A custom LinearLayoutManager or GridLayoutManager still gets
     * dividers from setDivider; any other manager gets none.
     */
    protected RecyclerView.LayoutManager onCreateLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        return linearLayoutManager;
    }

    /**
     * -1 is Color.WHITE, which setDivider treats as no color: the old decorations are removed and
     * no new ones are added.
     */
    public QuaveroRecyclerFragmentOld hideDivider() {
        return setDivider(-1);
    }

    /**
     * The default thickness is 1dp, converted to pixels for the current display.
     */
    public QuaveroRecyclerFragmentOld setDivider(int color) {
        return setDivider(color, DimensionUtils.getPixelsFromDps(getContext(), 1));
    }

    public QuaveroRecyclerFragmentOld setDivider(int color, int size) {
        return setDivider(color, size, 0);
    }

    /**
     * Replaces any existing dividers. Grids get both kinds, horizontal lists get vertical
     * dividers, and vertical lists get horizontal ones. Example: setDivider(Color.GRAY) on the
     * default vertical list removes the old decorations and adds a single 1dp HorizontalDivider
     * with no margin. Without a RecyclerView nothing changes, but the method still returns this
     * for chaining.
     */
    public QuaveroRecyclerFragmentOld setDivider(int color, int size, int margin) {
        if (getRecyclerView() != null) {
            if (mDividerDecoration != null)
                getRecyclerView().removeItemDecoration(mDividerDecoration);
            if (mVerticalDividerDecoration != null)
                getRecyclerView().removeItemDecoration(mVerticalDividerDecoration);

            // A color of -1, or a manager of any other type, leaves the RecyclerView with no
            // dividers after the removals above.
            if (color != -1 && (getRecyclerView().getLayoutManager() instanceof LinearLayoutManager || getRecyclerView().getLayoutManager() instanceof GridLayoutManager)) {
                // This cast holds for both accepted cases because GridLayoutManager extends
                // LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)getRecyclerView().getLayoutManager();

                if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL || getRecyclerView().getLayoutManager() instanceof GridLayoutManager) {
                    mVerticalDividerDecoration = new QuaveroItemDecorations.VerticalDivider.Builder(getContext()).color(color).size(size).margin(margin).build();
                    getRecyclerView().addItemDecoration(mVerticalDividerDecoration);
                }
                if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL || getRecyclerView().getLayoutManager() instanceof GridLayoutManager) {
                    mDividerDecoration = new QuaveroItemDecorations.HorizontalDivider.Builder(getContext()).color(color).size(size).margin(margin).build();
                    getRecyclerView().addItemDecoration(mDividerDecoration);
                }
            }
        }
        return this;
    }

    public QuaveroRecyclerFragmentOld setOnItemClickListener(QuaveroRecyclerAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public QuaveroRecyclerFragmentOld setOnItemLongClickListener(QuaveroRecyclerAdapter.OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
        return this;
    }

    public QuaveroRecyclerFragmentOld setOnItemCheckedChangeListener(QuaveroRecyclerAdapter.OnItemCheckedChangeListener onItemCheckedChangeListener) {
        mOnItemCheckedChangeListener = onItemCheckedChangeListener;
        return this;
    }

    /**
     * Notifies the adapter directly, so it skips any override of this class's
     * notifyDataSetChanged.
     */
    public void setObjects(List<Object> items) {
        mItems = items;
        getAdapter().notifyDataSetChanged();
    }

    /**
     * The defaults describe one flat list: no sections, headers or footers, ids of -1, a single
     * view type 0, and an item count taken from mItems whatever the section.
     */
    public int getSectionCount() {
        return 0;
    }

    public Object getSectionBindable(int section) {
        return null;
    }

    public long getSectionId(int section) {
        return -1;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public Object getHeaderBindable(int headerPosition) {
        return null;
    }

    @Override
    public long getHeaderId(int headerPosition) {
        return -1;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    @Override
    public Object getFooterBindable(int footerPosition) {
        return null;
    }

    @Override
    public long getFooterId(int footerPosition) {
        return -1;
    }

    @Override
    public int getItemViewType(int section, int position) {
        return 0;
    }

    @Override
    public int getItemCount(int section) {
        return mItems.size();
    }

    @Override
    public long getItemId(int viewType, int section, int position) {
        return -1;
    }

    @Override
    public Object getItemBindable(int viewType, int section, int position) {
        // A position outside the list yields null instead of throwing.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public QuaveroRecyclerAdapter.BaseItemView onCreateSectionView(ViewGroup parent) {
        return null;
    }

    @Override
    public QuaveroRecyclerAdapter.BaseItemView onCreateHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    public QuaveroRecyclerAdapter.BaseItemView onCreateFooterView(ViewGroup parent) {
        return null;
    }

    /**
     * Empty by default; subclasses put their data into the holder here.
     */
    @Override
    public void onBindItemView(QuaveroRecyclerAdapter.BaseItemView holder, int viewType, int section, int position) {

    }

    public void onItemClick(int viewType, int section, int position, long id, QuaveroRecyclerAdapter.BaseItemView view) {
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(viewType, section, position, id, view);
    }

    /**
     * Only a long click made while action mode is enabled and not already running starts it. The
     * click switches the adapter to multiple choice and checks the pressed item. The external
     * listener is called in every case, and the method returns true only when this click started
     * action mode.
     */
    @Override
    public boolean onItemLongClick(int viewType, int section, int position, long id, QuaveroRecyclerAdapter.BaseItemView view) {
        boolean actionModeStarted = false;
        if (mHasActionMode && mActionMode == null) {
            // Requires the hosting activity to have a support action bar.
            mActionMode = getQuaveroActivity().getSupportActionBar().startActionMode(this);
            setChoiceMode(CHOICE_MODE_MULTIPLE);
            mAdapter.setItemChecked(viewType, section, position, true);
            actionModeStarted = true;
        }
        if (mOnItemLongClickListener != null)
            mOnItemLongClickListener.onItemLongClick(viewType, section, position, id, view);

        return actionModeStarted;
    }

    /**
     * While action mode runs, the title shows how many ids are checked; for example, three checked
     * ids give the title "3". When the count reaches zero, the mode is finished, which leads to
     * onDestroyActionMode resetting the choice mode.
     */
    @Override
    public void onItemCheckedChange(int viewType, int section, int position, long id, boolean checked) {
        if (mHasActionMode && mActionMode != null) {
            if (getCheckedItemIds().length > 0)
                mActionMode.setTitle(String.valueOf(getCheckedItemIds().length));
            else
                stopActionMode();
        }
        if (mOnItemCheckedChangeListener != null)
            mOnItemCheckedChangeListener.onItemCheckedChange(viewType, section, position, id, checked);
    }

    /**
     * Does nothing unless action mode is both enabled and currently running.
     */
    public void stopActionMode() {
        if (mHasActionMode && mActionMode != null)
            mActionMode.finish();
    }

    /**
     * Returning false when action mode is disabled makes the action mode abort its creation.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (mHasActionMode) {
            onCreateActionModeOptionsMenu(menu, mode.getMenuInflater());
            return true;
        }
        return false;
    }

    public void onCreateActionModeOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    /**
     * Returns false because the action menu is left unchanged here.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    /**
     * Any click on an action item ends the mode, and the false return reports the item as not
     * handled.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (mActionMode != null)
            mActionMode.finish();
        return false;
    }

    /**
     * Called for every end of the mode, whether by finish() here or by the user dismissing it. It
     * clears the reference and sets the choice mode to none.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mActionMode = null;
        setChoiceMode(CHOICE_MODE_NONE);
    }

    /**
     * Off by default. Returning true makes afterViews enable the options menu and makes
     * onCreateOptionsMenu add the search item.
     */
    public boolean isSearchable() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        setSearch(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke updates the search, so filtering is live. This handler returns true,
        // while the submit handler returns false.
        setSearch(newText);
        return true;
    }

    /**
     * Stores the text and calls the overridable notifyDataSetChanged. This class does no filtering
     * itself; subclasses read mSearchText to apply it.
     */
    public void setSearch(String searchText) {
        mSearchText = searchText;
        notifyDataSetChanged();
    }

    public String getSearch() {
        return mSearchText;
    }

    /**
     * Must be set before the long click it should affect.
     */
    public QuaveroRecyclerFragmentOld setHasActionMode(boolean hasActionMode) {
        mHasActionMode = hasActionMode;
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

    /**
     * These checked-state accessors delegate to mAdapter, so they need afterViews to have run
     * first.
     */
    public boolean isItemIdChecked(long itemId) {
        return mAdapter.isItemIdChecked(itemId);
    }

    public boolean isItemChecked(int viewType, int section, int position) {
        return mAdapter.isItemChecked(viewType, section, position);
    }

    public int getCheckedItemViewType() {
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

    public void setItemChecked(int viewType, int section, int position, boolean value) {
        mAdapter.setItemChecked(viewType, section, position, value);
    }

    public void setItemIdChecked(long itemId, boolean value) {
        mAdapter.setItemIdChecked(itemId, value);
    }

    public int getChoiceMode() {
        return mAdapter.getChoiceMode();
    }

    public void setChoiceMode(int mode) {
        mAdapter.setChoiceMode(mode);
    }

    /**
     * QuaveroSimpleRecyclerFragment overrides this to re-filter its items before notifying.
     */
    public void notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Converts viewType/section/position into the adapter's flat position before notifying.
     */
    public void notifyItemChanged(int viewType, int section, int position) {
        notifyItemChanged(getAdapter().getItemFlatPosition(viewType, section, position));
    }

    /**
     * Looks up the flat position of the item with this id and notifies that position.
     */
    public void notifyItemIdChanged(long id) {
        getAdapter().notifyItemChanged(getAdapter().getItemFlatPosition(id));
    }

    /**
     * These wrappers pass flat positions straight to the adapter, and the observer registered in
     * afterViews then rebuilds adapterView.
     */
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
