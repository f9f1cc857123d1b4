/*
 * Supplies a QuaveroRecyclerAdapter with a single flat list taken from mItems and renders it
 * either in a RecyclerView or, when built with a plain container, by rebuilding that container on
 * every adapter change. Every observer event from the adapter funnels into onAdapterChanged, so
 * any notify call leads to a full rebuild in container mode. A long click starts an action mode
 * with multiple choice, and later check changes either update its title with the checked count or
 * end it. Ending the mode resets the choice mode. Search text changes only store the query and
 * refresh the whole adapter.
 */
package fr.quavero.api.fragments;

import android.content.Context;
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
 * Drives a QuaveroRecyclerAdapter either through a RecyclerView or by inflating every item straight
 * into a plain ViewGroup, and also acts as the action-mode and search callback. Items form one
 * flat list with no headers, sections or footers.
 */
public abstract class QuaveroRecyclerDelegateOld implements QuaveroRecyclerAdapter.ItemViewAdapter, ActionMode.Callback, SearchView.OnQueryTextListener {

	/**
	 * Passed straight to the adapter's setChoiceMode: MULTIPLE is set when a long click starts the
	 * action mode, and NONE is restored when that mode is destroyed.
	 */
	public static final int CHOICE_MODE_NONE = 0;
	public static final int CHOICE_MODE_SINGLE = 1;
	public static final int CHOICE_MODE_MULTIPLE = 2;

	/**
	 * Gates all action-mode behaviour; mActionMode is non-null only between its start in
	 * onItemLongClick and onDestroyActionMode.
	 */
	private boolean mHasActionMode = false;
	private ActionMode mActionMode;

	private boolean mIsSearchable = false;
	/**
	 * Starts empty; setting it through setSearch refreshes the whole adapter.
	 */
	private String mSearchText = "";

	private QuaveroRecyclerAdapter.OnItemClickListener mOnItemClickListener;
	private QuaveroRecyclerAdapter.OnItemLongClickListener mOnItemLongClickListener;
	private QuaveroRecyclerAdapter.OnItemCheckedChangeListener mOnItemCheckedChangeListener;

	private QuaveroRecyclerAdapter mAdapter;
	/**
	 * Kept so that setAdapter can unregister it from the previous adapter before registering a new
	 * observer on the replacement.
	 */
	private RecyclerView.AdapterDataObserver mAdapterObserver;

	/**
	 * Backs getItemCount and getItemBindable; setItems swaps this reference rather than copying
	 * the list.
	 */
	private List<Object> mItems = new ArrayList<>();

	/**
	 * Both decorations are remembered so that setDivider can remove the previous ones before
	 * adding new ones.
	 */
	private RecyclerView.ItemDecoration mDividerDecoration;
	private RecyclerView.ItemDecoration mVerticalDividerDecoration;

	private QuaveroFragment mFragment;

	/**
	 * Only one of mRecyclerView and mAdapterView is assigned, depending on the constructor;
	 * getContext relies on this to pick its source.
	 */
	private RecyclerView mRecyclerView;

	private ViewGroup mAdapterView;

	public QuaveroRecyclerDelegateOld(QuaveroFragment fragment,
			RecyclerView recyclerView, LinearLayoutManager layoutManager) {
		// mRecyclerView must be assigned before setLayoutManager and setItemAnimator dereference
		// it. init runs last because setDivider inspects the layout manager type.
		mFragment = fragment;

		mRecyclerView = recyclerView;
		setLayoutManager(layoutManager);
		setItemAnimator(new DefaultItemAnimator());
		init();
	}

	public QuaveroRecyclerDelegateOld(QuaveroFragment fragment, RecyclerView recyclerView) {
		// Defaults to a vertical, non-reversed linear layout.
		this(fragment, recyclerView, new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
	}

	public QuaveroRecyclerDelegateOld(QuaveroFragment fragment, ViewGroup adapterView) {
		// mRecyclerView stays null here, so setDivider does nothing and onAdapterChanged does all
		// the rendering.
		mFragment = fragment;
		mAdapterView = adapterView;
		init();
	}

	private void init() {
		// -1 serves as the "no colour" sentinel, so a themed colour whose int value is -1 (opaque
		// white, 0xFFFFFFFF) is treated as unset and adds no divider.
		TypedArray array = getContext().obtainStyledAttributes(new int[] { R.attr.recyclerDividerColor });
		int dividerColor = array.getColor(0, -1);
		if (dividerColor != -1) {
			setDivider(dividerColor);
		}
		// Returns the TypedArray to its pool; this must happen after the colour has been read.
		array.recycle();

		// Installs a default adapter, so getAdapter returns a non-null value after any
		// constructor.
		setAdapter(new QuaveroRecyclerAdapter());
	}

	private Context getContext() {
		// Returns null if neither view is set.
		Context context = null;
		if (mRecyclerView != null) {
			context = mRecyclerView.getContext();
		} else if (mAdapterView != null) {
			context = mAdapterView.getContext();
		}
		return context;
	}

	public QuaveroRecyclerAdapter getAdapter() {
		return mAdapter;
	}

	public QuaveroRecyclerDelegateOld setAdapter(QuaveroRecyclerAdapter adapter) {
		// Order matters: detach the old observer, bind this delegate as the view adapter, register
		// a fresh observer, attach to the RecyclerView if there is one, then render once.
		if (mAdapter != null && mAdapterObserver != null)
			mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
		mAdapter = adapter;
		mAdapter.setViewAdapter(this);
		mAdapterObserver = new RecyclerView.AdapterDataObserver() {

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
		};
		mAdapter.registerAdapterDataObserver(mAdapterObserver);

		// In container mode the adapter is never attached to a view; the observer alone drives
		// rendering.
		if (mRecyclerView != null) {
			mRecyclerView.setAdapter(mAdapter);
		}

		// Gives the first render in container mode; it does nothing when a RecyclerView is used.
		onAdapterChanged();

		return this;
	}

	public QuaveroRecyclerDelegateOld setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		mRecyclerView.setLayoutManager(layoutManager);
		return this;
	}

	public QuaveroRecyclerDelegateOld setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
		mRecyclerView.setItemAnimator(itemAnimator);
		return this;
	}

	/**
	 * Subclass hook for filling the action-mode menu; onCreateActionMode calls it only when action
	 * mode is enabled.
	 */
	public void onCreateActionModeOptionsMenu(Menu menu, MenuInflater inflater) {}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (isSearchable()) {
			inflater.inflate(R.menu.adapter_search, menu);
			if (mFragment.isAdded()) {
				// Each time the menu is recreated while the fragment is added, any leftover query
				// is cleared and the adapter refreshed.
				if (!TextUtils.isEmpty(getSearch())) {
					setSearch("");
				}

				MenuItem searchItem = menu.findItem(R.id.menuSearch);
				if (searchItem != null) {
					final SearchView searchView = (SearchView) searchItem.getActionView();
					if (searchView != null) {
						searchView.setIconifiedByDefault(true);
						// Forwards to the delegate but returns false from both callbacks, so the
						// SearchView still runs its default handling, unlike the delegate's own
						// onQueryTextChange, which reports true.
						searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

							@Override
							public boolean onQueryTextSubmit(String newText) {
								QuaveroRecyclerDelegateOld.this.onQueryTextSubmit(newText);
								return false;
							}

							@Override
							public boolean onQueryTextChange(String newText) {
								QuaveroRecyclerDelegateOld.this.onQueryTextChange(newText);
								return false;
							}
						});
						searchView.setOnCloseListener(new SearchView.OnCloseListener() {

							@Override
							public boolean onClose() {
								// Closing with a non-empty query submits "" to reset the search.
								// Returning false lets the SearchView collapse normally.
								if (!TextUtils.isEmpty(searchView.getQuery())) {
									onQueryTextSubmit("");
								}
								return false;
							}
						});
					}
				}
			}
		}
	}

	public void onAdapterChanged() {
		// Without a RecyclerView, every item view is created and bound directly into the plain container.
		if (mAdapterView != null) {
			mAdapterView.removeAllViews();

			// Example: with 3 items, all children are removed, then 3 holders are created and
			// bound in order, so child index i matches adapter position i.
			for (int i = 0; i < getAdapter().getItemCount(); i++) {
				int viewType = getAdapter().getItemViewType(i);
				final QuaveroRecyclerAdapter.QuaveroRecyclerViewHolder viewHolder = getAdapter().onCreateViewHolder(mAdapterView, viewType);
				getAdapter().onBindViewHolder(viewHolder, i);

				// The position is computed from the child index at call time. indexOfChild gives
				// -1 once the view has been removed from the container.
				viewHolder.adapterPositionGetter = new QuaveroRecyclerAdapter.QuaveroRecyclerViewHolder.AdapterPositionGetter() {

					@Override
					public int getAdapterPosition() {
						return mAdapterView.indexOfChild(viewHolder.getView());
					}
				};

				mAdapterView.addView(viewHolder.getView());
			}
		}
	}

	public QuaveroRecyclerDelegateOld hideDivider() {
		// -1 is the same sentinel init uses for "no divider"; the old decorations are still
		// removed.
		return setDivider(-1);
	}

	public QuaveroRecyclerDelegateOld setDivider(int color) {
		// The default thickness is 1dp converted to pixels.
		return setDivider(color, DimensionUtils.getPixelsFromDps(getContext(), 1));
	}

	public QuaveroRecyclerDelegateOld setDivider(int color, int size) {
		return setDivider(color, size, 0);
	}

	public QuaveroRecyclerDelegateOld setDivider(int color, int size, int margin) {
		if (mRecyclerView != null) {
			if (mDividerDecoration != null) {
				mRecyclerView.removeItemDecoration(mDividerDecoration);
			}
			if (mVerticalDividerDecoration != null) {
				mRecyclerView.removeItemDecoration(mVerticalDividerDecoration);
			}
			// GridLayoutManager extends LinearLayoutManager, so the cast holds. Example: a
			// vertical linear layout gets only the horizontal divider, a horizontal one gets only
			// the vertical divider, and a grid gets both.
			if (color != -1 && (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager|| mRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
				LinearLayoutManager layoutManager  = (LinearLayoutManager) mRecyclerView.getLayoutManager();
				if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL || mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
					mVerticalDividerDecoration = new QuaveroItemDecorations.VerticalDivider.Builder(getContext()).color(color).size(size).margin(margin).build();
					mRecyclerView.addItemDecoration(mVerticalDividerDecoration);
				}

				if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL || mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
					mDividerDecoration = new QuaveroItemDecorations.HorizontalDivider.Builder(getContext()).color(color).size(size).margin(margin).build();
					mRecyclerView.addItemDecoration(mDividerDecoration);
				}
			}	
		}
		return this;
	}

	public QuaveroRecyclerDelegateOld setOnItemClickListener(QuaveroRecyclerAdapter.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
		return this;
	}

	public QuaveroRecyclerDelegateOld setOnItemLongClickListener(QuaveroRecyclerAdapter.OnItemLongClickListener onItemLongClickListener) {
		mOnItemLongClickListener = onItemLongClickListener;
		return this;
	}

	public QuaveroRecyclerDelegateOld setOnItemCheckedChangeListener(QuaveroRecyclerAdapter.OnItemCheckedChangeListener onItemCheckedChangeListener) {
		mOnItemCheckedChangeListener = onItemCheckedChangeListener;
		return this;
	}

	public List<Object> getItems() {
		return mItems;
	}

	public void setItems(List<Object> items) {
		// The adapter notification reaches the observer, so container mode rebuilds from the new
		// list.
		mItems = items;
		getAdapter().notifyDataSetChanged();
	}

	@Override
	public Object getHeaderBindable(int position) {
		return null;
	}

	@Override
	public int getHeaderCount() {
		return 0;
	}

	@Override
	public long getHeaderId(int position) {
		return -1;
	}

	@Override
	public Object getSectionBindable(int section) {
		return null;
	}

	@Override
	public int getSectionCount() {
		return 0;
	}

	@Override
	public long getSectionId(int section) {
		return -1;
	}

	@Override
	public int getItemViewType(int section, int position) {
		return 0;
	}

	@Override
	public int getItemCount(int section) {
		// The section argument is ignored: the whole list counts as one section.
		return getItems().size();
	}

	@Override
	public Object getItemBindable(int viewType, int section, int position) {
		// An out-of-range position yields null rather than throwing.
		if (position >= 0 && position < getItems().size()) {
			return getItems().get(position);
		}
		return null;
	}

	@Override
	public Object getFooterBindable(int position) {
		return null;
	}

	@Override
	public int getFooterCount() {
		return 0;
	}

	@Override
	public long getFooterId(int position) {
		return -1;
	}

	@Override
	public long getItemId(int viewType, int section, int position) {
		// Every item reports id -1.
		return -1;
	}

	@Override
	public QuaveroRecyclerAdapter.BaseItemView onCreateHeaderView(ViewGroup root) {
		return null;
	}

	@Override
	public QuaveroRecyclerAdapter.BaseItemView onCreateSectionView(ViewGroup root) {
		return null;
	}

	@Override
	public void onBindItemView(QuaveroRecyclerAdapter.BaseItemView itemView, int viewType, int section, int position) {}

	@Override
	public QuaveroRecyclerAdapter.BaseItemView onCreateFooterView(ViewGroup root) {
		return null;
	}

	@Override
	public void onItemClick(int viewType, int section, int position, long id, QuaveroRecyclerAdapter.BaseItemView itemView) {
		// Forwards the click only if a listener is set.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(viewType, section, position, id, itemView);
		}
	}

	@Override
	public boolean onItemLongClick(int viewType, int section, int position, long id, QuaveroRecyclerAdapter.BaseItemView itemView) {
		boolean consumed = false;
		// The first long click with action mode enabled and none active starts the mode, switches
		// to multiple choice and checks the pressed item. Only this case returns true.
		if (mHasActionMode && mActionMode == null) {
			mActionMode = mFragment.getQuaveroActivity().getSupportActionBar().startActionMode(this);
			setChoiceMode(CHOICE_MODE_MULTIPLE);
			getAdapter().setItemChecked(viewType, section, position, true);
			consumed = true;
		}

		// The listener is told in every case, but its result does not affect the value returned.
		if (mOnItemLongClickListener != null) {
			mOnItemLongClickListener.onItemLongClick(viewType, section, position, id, itemView);
		}

		return consumed;
	}

	@Override
	public void onItemCheckedChange(int viewType, int section, int position, long id, boolean isChecked) {
		if (mHasActionMode && mActionMode != null) {
			// The title shows the count of checked ids. Example: checking two items gives "2", and
			// unchecking both finishes the mode, which resets the choice mode through
			// onDestroyActionMode.
			if (getCheckedItemIds().length > 0) {
				mActionMode.setTitle(String.valueOf(getCheckedItemIds().length));
			} else {
				stopActionMode();
			}
		}

		if (mOnItemCheckedChangeListener != null) {
			mOnItemCheckedChangeListener.onItemCheckedChange(viewType, section, position, id, isChecked);
		}
	}

	public void stopActionMode() {
		if (mHasActionMode && mActionMode != null) {
			// finish leads to onDestroyActionMode, which clears mActionMode.
			mActionMode.finish();
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Returning false when action mode is disabled cancels the mode.
		if (mHasActionMode) {
			onCreateActionModeOptionsMenu(menu, mode.getMenuInflater());
			return true;
		}
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// false reports that the menu was not updated.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Any action item click ends the mode; false is returned, so the click is not reported as
		// handled.
		if (mActionMode != null) {
			mActionMode.finish();
		}
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Clearing the reference allows the next long click to start a new mode.
		mActionMode = null;
		setChoiceMode(CHOICE_MODE_NONE);
	}

	public boolean isSearchable() {
		return mIsSearchable;
	}

	public QuaveroRecyclerDelegateOld setSearchable(boolean isSearchable) {
		mIsSearchable = isSearchable;
		// Turns on the fragment's options menu so that onCreateOptionsMenu runs. Passing false
		// leaves the menu flag unchanged.
		if (mIsSearchable && !mFragment.hasOptionsMenu()) {
			mFragment.setHasOptionsMenu(true);
		}
		return this;
	}

	@Override
	public boolean onQueryTextSubmit(String newText) {
		setSearch(newText);
		// Submit reports false, while change reports true as handled.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		setSearch(newText);
		return true;
	}

	public void setSearch(String search) {
		// Only stores the text and refreshes; mItems is not filtered here.
		mSearchText = search;
		notifyDataSetChanged();
	}

	public String getSearch() {
		return mSearchText;
	}

	public QuaveroRecyclerDelegateOld setHasActionMode(boolean hasActionMode) {
		mHasActionMode = hasActionMode;
		return this;
	}

	public boolean hasActionMode() {
		return mHasActionMode;
	}

	public boolean isItemIdChecked(long id) {
		return getAdapter().isItemIdChecked(id);
	}

	public boolean isItemChecked(int viewType, int section, int position) {
		return getAdapter().isItemChecked(viewType, section, position);
	}

	public int getCheckedItemViewType() {
		return getAdapter().getCheckedItem().viewType;
	}

	public int getCheckedItemSection() {
		return getAdapter().getCheckedItem().section;
	}

	public int getCheckedItemPosition() {
		return getAdapter().getCheckedItem().position;
	}

	public int[] getCheckedItemPositions() {
		return getAdapter().getCheckedItemPositions();
	}

	public QuaveroRecyclerAdapter.ItemProperties[] getCheckedItems() {
		return getAdapter().getCheckedItems();
	}

	public long getCheckedItemId() {
		return getAdapter().getCheckedItemId();
	}

	public long[] getCheckedItemIds() {
		return getAdapter().getCheckedItemIds();
	}

	public void setItemChecked(int viewType, int section, int position, boolean isChecked) {
		getAdapter().setItemChecked(viewType, section, position, isChecked);
	}

	public void setItemIdChecked(long id, boolean isChecked) {
		getAdapter().setItemIdChecked(id, isChecked);
	}

	public int getChoiceMode() {
		return getAdapter().getChoiceMode();
	}

	public void setChoiceMode(int choiceMode) {
		getAdapter().setChoiceMode(choiceMode);
	}

	/**
	 * Every notify method goes through the adapter's observers, so in container mode each one
	 * rebuilds the whole container.
	 */
	public void notifyDataSetChanged() {
		getAdapter().notifyDataSetChanged();
	}

	public void notifyItemChanged(int viewType, int section, int position) {
		// Converts the viewType, section and position triple to the adapter's flat position before
		// notifying.
		notifyItemChanged(getAdapter().getItemFlatPosition(viewType, section, position));
	}

	public void notifyItemIdChanged(long id) {
		// Resolves the flat position from the item id before notifying.
		getAdapter().notifyItemChanged(getAdapter().getItemFlatPosition(id));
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
