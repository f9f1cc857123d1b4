/*
 * Base list fragment that loads one page of items on start and on each pull-to-refresh.
 * loadItems() cancels any request in flight, then calls the overridable loadItems(search, page,
 * limit, handler) for page 0 with a limit of 20. On completion it filters the items with mFilter,
 * shows them and records the load date and next page. The returned cancellation handler is held in
 * mCancellationHandler; it also switches the refreshing indicator and is invoked on destroy.
 */
package com.elvetec.lesenfoires.fragments;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.tic.Completion;
import com.elvetec.ticfoundation.APIError;

import fr.quavero.api.fragments.QuaveroSimpleRecyclerFragment;
import fr.quavero.api.recycler.QuaveroRecyclerAdapter;
import fr.quavero.api.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function0;

public abstract class CollectionFragment<T> extends QuaveroSimpleRecyclerFragment<T> {

    Application mApplication;

    /**
     * Limit passed for the first page.
     */
    public static final int numberOfItemsToLoad = 20;

    /**
     * Set to 1 after a load that returns items and to null after one that returns none; null
     * before any load.
     */
    protected Integer nextPage;
    /**
     * Time the last successful request started, not when it finished.
     */
    protected Date lastLoadItemsDate;
    /**
     * When null every item is kept.
     */
    protected CollectionUtils.Predicator<T> mFilter = null;

    private Function0 mCancellationHandler;
    /**
     * Storing a handler turns the refreshing indicator on; storing null turns it off.
     */
    private void cancellationHandler(Function0 cancellationHandler ) {
        mCancellationHandler = cancellationHandler;
        if( cancellationHandler != null ) {
            setRefreshing( true );
        }
        else{
            setRefreshing( false );
        }
    }

    @Override
    protected void afterViews () {
        super.afterViews();
        setRefreshEnable( true );
        loadItems();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadItems();
    }

    @Override
    public void onDestroy() {

        if( mCancellationHandler != null ) {
            mCancellationHandler.invoke();
        }
        super.onDestroy();
    }

    /**
     * Default completes at once with an empty list and no error and returns null, so nothing can
     * be cancelled.
     */
    public Function0 loadItems( String search, int page, int limit, Completion.Two<List<T>,APIError> handler ) {

        handler.complete( new ArrayList<T>(), null );
        return null;
    }

    public void loadItems() {

        // Cancelling the previous request first stops its late results from replacing the new
        // ones; the field itself is overwritten after the new request starts.
        if( mCancellationHandler != null ) {
            mCancellationHandler.invoke();
        }

        // Captured before the request so lastLoadItemsDate reflects when loading began.
        final Date date = new Date();
        Function0 cancellationHandler = loadItems( getSearch(), 0, numberOfItemsToLoad, new Completion.Two<List<T>,APIError>() {
            @Override
            public void complete(List<T> items, APIError e) {
                // A detached fragment or a cancelled request returns here without touching items
                // or the refresh state, which the newer request or destroy already owns.
                if (isAdded() == false) return;
                if (e != null && e.isCancel() == true) return;

                // Example: 20 items where mFilter keeps 15 gives a list of 15, and nextPage
                // becomes 1; null items leave the shown list unchanged.
                List<T> filteredItems = null;
                if (items != null) {
                    filteredItems = CollectionUtils.findAll( items, new CollectionUtils.Predicator<T>() {
                        @Override
                        public boolean evaluate(T item) {
                            return mFilter != null ? mFilter.evaluate(item) : true;
                        }
                    } );

                }
                if (filteredItems != null) {
                    lastLoadItemsDate = date;
                    setItems( filteredItems );
                    nextPage = 1;
                }
                else {
                    nextPage = null;
                }

                cancellationHandler( null );
            }});

        // If the request completes before returning, the callback's reset runs first and this line
        // then stores whatever was returned, so only a null return leaves refreshing off.
        cancellationHandler( cancellationHandler );
    }

    @Override
    public void onItemClick(int section, int position, int itemViewType, long id, QuaveroRecyclerAdapter.BaseItemView itemView) {
        super.onItemClick(section, position, itemViewType, id, itemView);

        // Unchecked cast; the adapter items are assumed to be of type T.
        showItem( (T) itemView.getItem() );
    }

    public void showItem( T item ) {

    }
}
