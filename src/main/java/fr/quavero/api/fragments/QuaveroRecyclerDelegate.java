/*
 * Owns a QuaveroRecyclerAdapter and acts as its ItemViewAdapter, answering count and bindable
 * queries from mItems. setAdapter registers a data observer, so every adapter change calls
 * onAdapterChanged. In ViewGroup mode that method rebuilds every child view, and in RecyclerView
 * mode the adapter is only attached to the RecyclerView. Subclasses override onBindItemView and
 * any of the other defaults.
 */
package fr.quavero.api.fragments;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.quavero.api.recycler.QuaveroRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This delegate feeds a QuaveroRecyclerAdapter from a flat item list. Either a RecyclerView shows
 * the items, or every item is inflated into a plain ViewGroup. By default there are no headers,
 * footers or sections, there is a single view type 0, and every id is -1.
 */
public abstract class QuaveroRecyclerDelegate implements QuaveroRecyclerAdapter.ItemViewAdapter, ActionMode.Callback, SearchView.OnQueryTextListener {

    public final static int CHOICE_MODE_NONE = 0;
    public final static int CHOICE_MODE_SINGLE = 1;
    public final static int CHOICE_MODE_MULTIPLE = 2;

    /**
     * Each constructor sets only one of mRecyclerView and mAdapterView, and that choice decides
     * which display mode is used.
     */
    private RecyclerView mRecyclerView;
    private ViewGroup mAdapterView;
    private QuaveroRecyclerAdapter mAdapter;
    private RecyclerView.AdapterDataObserver mAdapterObserver;
    private List<Object> mItems = new ArrayList<>();
    private QuaveroFragment mFragment;

    public QuaveroRecyclerDelegate(QuaveroFragment fragment, ViewGroup adapterContainer) {
        super();
        mFragment = fragment;
        mAdapterView = adapterContainer;
        // init runs after the fields are set, because setAdapter calls onAdapterChanged, which
        // reads mAdapterView.
        init();
    }

    public QuaveroRecyclerDelegate(QuaveroFragment fragment, RecyclerView recyclerView) {
        // The default layout is a vertical linear layout that is not reversed.
        this(fragment, recyclerView, new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public QuaveroRecyclerDelegate(QuaveroFragment fragment, RecyclerView recyclerView, LinearLayoutManager linearLayoutManager) {
        super();
        mFragment = fragment;
        mRecyclerView = recyclerView;
        // setLayoutManager dereferences mRecyclerView, so this constructor needs a non-null
        // recyclerView; the ViewGroup constructor never calls it.
        setLayoutManager(linearLayoutManager);
        init();
    }

    private void init() {
        setAdapter(new QuaveroRecyclerAdapter());
    }

    private Context getContext() {
        // Returns null when neither view is set.
        return mRecyclerView != null ? mRecyclerView.getContext() : (mAdapterView != null ? mAdapterView.getContext() : null);
    }

    public QuaveroRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    public QuaveroRecyclerDelegate setAdapter(QuaveroRecyclerAdapter adapter) {
        // Unregistering from the old adapter stops it from still triggering rebuilds after it has
        // been replaced.
        if(mAdapter != null && mAdapterObserver != null)
            mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
        mAdapter = adapter;
        mAdapter.setViewAdapter(this);

        // Every kind of change, whatever its range, leads to the same full onAdapterChanged call.
        mAdapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                QuaveroRecyclerDelegate.this.onAdapterChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                QuaveroRecyclerDelegate.this.onAdapterChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                QuaveroRecyclerDelegate.this.onAdapterChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                QuaveroRecyclerDelegate.this.onAdapterChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                QuaveroRecyclerDelegate.this.onAdapterChanged();
            }
        };
        mAdapter.registerAdapterDataObserver(mAdapterObserver);

        if(mRecyclerView != null)
            mRecyclerView.setAdapter(mAdapter);

        // Called once right away, so the ViewGroup shows the new adapter's content without waiting
        // for a change notification.
        onAdapterChanged();

        return this;
    }

    /**
     * Only valid in RecyclerView mode; with the ViewGroup constructor mRecyclerView is null and
     * this call throws.
     */
    public QuaveroRecyclerDelegate setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
        return this;
    }

    public void onAdapterChanged() {

        // In RecyclerView mode the RecyclerView lays out its own items, so there is nothing to
        // rebuild.
        if(mAdapterView == null)
            return;

        // Full rebuild: with 3 items, all children are removed, then 3 holders are created and
        // bound to positions 0, 1 and 2, so the cost grows with the item count on each change.
        mAdapterView.removeAllViews();

        for(int i = 0; i < getAdapter().getItemCount(); i++) {

            final int type = getAdapter().getItemViewType(i);

            final QuaveroRecyclerAdapter.QuaveroRecyclerViewHolder viewHolder = getAdapter().onCreateViewHolder(mAdapterView, type);

            getAdapter().onBindViewHolder(viewHolder, i);

            // A plain ViewGroup has no adapter positions, so the holder uses its view's index
            // among the children, which is -1 once the view has been removed.
            viewHolder.adapterPositionGetter = new QuaveroRecyclerAdapter.QuaveroRecyclerViewHolder.AdapterPositionGetter() {
                @Override
                public int getAdapterPosition() {
                    return mAdapterView.indexOfChild(viewHolder.getView());
                }
            };

            mAdapterView.addView(viewHolder.getView());
        }

    }

    public List<Object> getItems() {
        return mItems;
    }

    /**
     * The list is stored as passed, and notifyDataSetChanged reaches the observer, which starts
     * the rebuild.
     */
    public void setItems(List<Object> items) {
        mItems = items;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public int getItemCount(int section) {
        // The section is ignored, so the whole list is counted.
        return getItems().size();
    }

    @Override
    public Object getItemBindable(int section, int sectionPosition, int position) {
        // An out-of-range position gives null instead of throwing, e.g. position 5 with 5 items
        // returns null.
        return position >= 0 && position < getItems().size() ? getItems().get(position) : null;
    }

    @Override
    public Object getFooterBindable(int footer) {
        return null;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    @Override
    public long getFooterId(int footer) {
        return -1;
    }

    @Override
    public Object getHeaderBindable(int header) {
        return null;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public long getHeaderId(int header) {
        return -1;
    }

    @Override
    public long getItemId(int section, int sectionPosition, int position) {
        // All ids default to -1, as for headers, footers and sections.
        return -1;
    }

    @Override
    public int getItemViewType(int section, int position) {
        return 0;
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
    public QuaveroRecyclerAdapter.BaseItemView onCreateFooterView(ViewGroup parent) {
        return null;
    }

    @Override
    public QuaveroRecyclerAdapter.BaseItemView onCreateHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    public QuaveroRecyclerAdapter.BaseItemView onCreateSectionView(ViewGroup parent) {
        return null;
    }

    /**
     * Does nothing by default, so items are not bound unless a subclass overrides it.
     */
    @Override
    public void onBindItemView(QuaveroRecyclerAdapter.BaseItemView view, int section, int sectionPosition, int position) {}

}
