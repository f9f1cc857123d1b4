/*
 * Shows a list of items either in a ListView or GridView, or by inflating one child per item into
 * any other ViewGroup, all driven by a QuaveroListAdapter. afterViews builds the adapter, gives it
 * a row factory (this fragment by default) and wires clicks. In the ViewGroup case a
 * DataSetObserver rebuilds the children on every data change. setItems sorts and filters the
 * stored list and passes the result to the adapter, and clicks from either path come back through
 * onListItemClick. Search text from the action bar SearchView reaches the adapter's filter only
 * when the adapter is a QuaveroSearchableListAdapter.
 */
package fr.quavero.api.fragments;

import android.database.DataSetObserver;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.SearchView;

import fr.quavero.api.R;
import fr.quavero.api.adapters.QuaveroListAdapter;
import fr.quavero.api.adapters.QuaveroListItem;
import fr.quavero.api.adapters.QuaveroListItemAdapter;
import fr.quavero.api.adapters.QuaveroListItemView;
import fr.quavero.api.adapters.QuaveroSearchableListAdapter;
import fr.quavero.api.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class QuaveroAdapterFragmentOld<T> extends QuaveroFragment implements QuaveroListItemAdapter<T>, AdapterView.OnItemClickListener, View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * The list or grid widget. When adapterView is null it becomes adapterView; when adapterView
     * is an AbsListView it is reassigned from it.
     */
    protected AbsListView listView;
    /**
     * The view that shows the items. getContentView returns it, so setLoading and setEmpty hide
     * and show the list itself.
     */
    protected View adapterView;
    /**
     * Set only when adapterView is a ViewGroup but not an AbsListView. Being non-null selects the
     * manual-rebuild mode used by onClick and setItemChecked.
     */
    private ViewGroup mAdapterViewGroup;

    private QuaveroListAdapter<T> mListAdapter;
    /**
     * Full, sorted, unfiltered list from the last setItems call; the adapter may hold only a
     * filtered subset of it.
     */
    private List<T> mItems = new ArrayList<>();

    /**
     * Kept so the ViewGroup path of setItemChecked can apply single-choice deselection itself.
     */
    private int mChoiceMode;

    private boolean mRegisterForContextMenu = false;

    @Override
    protected void afterViews() {
        super.afterViews();

        // The adapter must exist before isSearchable is asked below, because isSearchable tests
        // the adapter's type.
        mListAdapter = onCreateListAdapter();
        onListAdapterCreated(mListAdapter);
        mListAdapter.setListItemAdapter(onCreateListItemAdapter());

        // The search item is inflated in onCreateOptionsMenu, which only runs for fragments that
        // have an options menu.
        if (isSearchable() && !hasOptionsMenu())
            setHasOptionsMenu(true);

        if (adapterView == null)
            adapterView = listView;

        if (adapterView instanceof AbsListView) {
            listView = (AbsListView) adapterView;
            listView.setCacheColorHint(0);
            listView.setOnItemClickListener(this);

            // An AbsListView shows and hides this empty view itself based on the adapter count.
            if (emptyView != null)
                listView.setEmptyView(emptyView);

            if (mRegisterForContextMenu)
                registerForContextMenu(listView);

            // Only ListView and GridView get the adapter; any other AbsListView subclass is left
            // without one.
            if (listView instanceof ListView)
                ((ListView) listView).setAdapter(mListAdapter);
            else if (listView instanceof GridView)
                ((GridView) listView).setAdapter(mListAdapter);
        } else if (adapterView instanceof ViewGroup) {
            mAdapterViewGroup = (ViewGroup) adapterView;
            // Plain ViewGroup: rebuild its children from the adapter on every data change
            mListAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (mAdapterViewGroup != null) {
                        mAdapterViewGroup.removeAllViews();
                        // A count of 0 ends in setEmpty(true), which hides adapterView and shows
                        // emptyView.
                        int count = mListAdapter.getCount();
                        for (int i = 0; i < count; i++) {
                            // Passes no convertView, so every row is inflated fresh on each
                            // rebuild; nothing is recycled.
                            View view = mListAdapter.getView(i, null, null);
                            // onClick maps a tapped child back to its item by its index in the
                            // group, which matches the adapter position because children are added
                            // in order.
                            view.setOnClickListener(QuaveroAdapterFragmentOld.this);

                            // A plain ViewGroup has no per-item context menu, so each row view is
                            // registered on its own.
                            if (mRegisterForContextMenu) {
                                registerForContextMenu(view);
                            }

                            mAdapterViewGroup.addView(view);
                        }

                        setEmpty(count == 0);
                    }
                }
            });
        }
    }

    /**
     * Runs after the adapter is created and before the row factory is attached, so subclasses can
     * configure it first.
     */
    @CallSuper
    protected void onListAdapterCreated(QuaveroListAdapter<T> listAdapter) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (isSearchable()) {
            // The inflated menu must contain R.id.menuSearch with an androidx SearchView action
            // view; otherwise the cast below fails or nothing is wired.
            inflater.inflate(R.menu.adapter_search, menu);

            if (isAdded()) {
                MenuItem item = menu.findItem(R.id.menuSearch);
                if (item != null) {
                    final SearchView searchView = (SearchView) item.getActionView();
                    if (searchView != null) {
                        searchView.setIconifiedByDefault(true);
                        searchView.setOnQueryTextListener(
                                new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                                    @Override
                                    public boolean onQueryTextSubmit(String query) {
                                        searchView.clearFocus();
                                        QuaveroAdapterFragmentOld.this.onQueryTextSubmit(query);
                                        // Returning true tells SearchView the submit was handled.
                                        return true;
                                    }

                                    @Override
                                    public boolean onQueryTextChange(String newText) {
                                        QuaveroAdapterFragmentOld.this.onQueryTextChange(newText);
                                        return true;
                                    }
                                });
                        searchView.setOnCloseListener(new androidx.appcompat.widget.SearchView.OnCloseListener() {
                            @Override
                            public boolean onClose() {
                                // Closing with text still entered submits an empty query so the
                                // filter is cleared. Returning true overrides SearchView's default
                                // close behaviour of clearing the text and collapsing.
                                if (!TextUtils.isEmpty(searchView.getQuery())) {
                                    QuaveroAdapterFragmentOld.this.onQueryTextSubmit("");
                                }

                                return true;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows. For example, with one header, tapping position 3
        // opens adapter item 2.
        onListItemClick(mListAdapter.getListItem(position - getHeaderViewsCount()));
    }

    /**
     * Only a ListView can have headers; a GridView or plain ViewGroup counts 0.
     */
    private int getHeaderViewsCount() {
        if (adapterView instanceof ListView) {
            return ((ListView) adapterView).getHeaderViewsCount();
        }

        return 0;
    }

    @Override
    public void onClick(View view) {
        if (mAdapterViewGroup != null) {
            int index = mAdapterViewGroup.indexOfChild(view);
            // A negative index means the view is not a direct child of the group, and the click is
            // ignored.
            if (index >= 0) {
                onListItemClick(mListAdapter.getListItem(index));
            }
        }
    }

    /**
     * The default adapter is not a QuaveroSearchableListAdapter, so search stays off unless a
     * subclass returns a searchable one.
     */
    protected QuaveroListAdapter<T> onCreateListAdapter() {
        return new QuaveroListAdapter<>();
    }

    /**
     * The row view must be both a View and a QuaveroListItemView.
     */
    protected abstract <V extends View & QuaveroListItemView<T>> V onCreateListItemView();

    /**
     * The position is ignored; every row comes from the abstract factory.
     */
    @Override
    public View onCreateListItemView(int position) {
        return onCreateListItemView();
    }

    protected QuaveroListItemAdapter<T> onCreateListItemAdapter() {
        return this;
    }

    protected void onListItemClick(QuaveroListItem<?> item) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        onSearch(query);
        // The SearchView listener in onCreateOptionsMenu returns true regardless of this value.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        onSearch(newText);
        return true;
    }

    /**
     * Any query, including an empty one, goes to filter; only searchable adapters are affected.
     */
    protected void onSearch(String query) {
        if (isSearchable() && (mListAdapter instanceof QuaveroSearchableListAdapter)) {
            ((QuaveroSearchableListAdapter) mListAdapter).filter(query);
        }
    }

    public boolean isSearchable() {
        return (mListAdapter != null && (mListAdapter instanceof QuaveroSearchableListAdapter));
    }

    public List<T> getItems() {
        return mItems;
    }

    public void setItems(List<T> items) {
        // A null list becomes a new empty list. Otherwise the caller's own list is kept and sorted
        // in place, so its order changes. mListAdapter must already be set by afterViews, or the
        // last line throws NullPointerException.
        mItems = items == null ? new ArrayList<T>() : items;
        Comparator<T> comparator = onCreateItemsComparator();
        if (comparator != null) {
            Collections.sort(mItems, comparator);
        }

        CollectionUtils.Predicator<T> filter = getFilter();
        // Without a filter the adapter receives mItems itself; with one it receives only the
        // matching items.
        List<T> list = filter != null ? CollectionUtils.findAll(mItems, filter) : mItems;

        mListAdapter.setItems(list);
    }

    /**
     * Re-runs the sort and filter on the stored list, for example after its contents or the
     * comparator or filter result change.
     */
    public void notifyDataSetChanged() {
        setItems(getItems());
    }

    public Comparator<T> onCreateItemsComparator() {
        return null;
    }

    protected CollectionUtils.Predicator<T> getFilter() {
        return null;
    }

    public void setChoiceMode(int choiceMode) {
        // Stored even with no list widget, so the ViewGroup path of setItemChecked still sees it.
        mChoiceMode = choiceMode;
        if (listView != null) {
            if (listView instanceof ListView) {
                ((ListView) listView).setChoiceMode(choiceMode);
            } else if (listView instanceof GridView && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                ((GridView) listView).setChoiceMode(choiceMode);
            }
        }
    }

    public void setItemChecked(int position, boolean checked) {
        // Shifts a data position to a ListView position. In ViewGroup mode the shift is 0, since
        // adapterView is not a ListView there.
        position += getHeaderViewsCount();

        if (listView != null) {
            if (listView instanceof ListView) {
                ((ListView) listView).setItemChecked(position, checked);
            } else if (listView instanceof GridView) {
                ((GridView) listView).setItemChecked(position, checked);
            }
        } else if (mAdapterViewGroup != null) {
            // Single choice is emulated by clearing the selected state on every child before
            // setting the new one.
            if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                for (int i = 0; i < mAdapterViewGroup.getChildCount(); i++) {
                    if (mAdapterViewGroup.getChildAt(i).isSelected()) {
                        mAdapterViewGroup.getChildAt(i).setSelected(false);
                    }
                }
            }

            // getChildAt returns null for an index outside the child count, so position must be
            // within it.
            mAdapterViewGroup.getChildAt(position).setSelected(checked);
        }
    }

    public View getAdapterView() {
        return adapterView;
    }

    public ListView getListView() {
        // Throws ClassCastException when the widget is a GridView and returns null when there is
        // none; getGridView is the mirror case.
        return (ListView) listView;
    }

    public GridView getGridView() {
        return (GridView) listView;
    }

    public ViewGroup getAdapterViewGroup() {
        return mAdapterViewGroup;
    }

    public QuaveroListAdapter<T> getAdapter() {
        return mListAdapter;
    }

    public void setRegisterForContextMenu(boolean registerForContextMenu) {
        // The flag also covers later rows. Turning it off does not unregister views already
        // registered.
        mRegisterForContextMenu = registerForContextMenu;

        if (registerForContextMenu) {
            if (listView != null) {
                registerForContextMenu(listView);
            } else if (mAdapterViewGroup != null) {
                for (int i = 0; i < mAdapterViewGroup.getChildCount(); i++) {
                    registerForContextMenu(mAdapterViewGroup.getChildAt(i));
                }
            }
        }
    }

    @Override
    protected View getContentView() {
        return adapterView;
    }
}
