/*
 * Shows a web-based info page in a fragment subclass that fills in its arguments, saved state,
 * application singletons and view references, and moves UI calls onto the main thread. A caller
 * uses builder() to collect values into an argument Bundle, and build() attaches that Bundle to a
 * new instance. onCreate installs this instance's view-change notifier and runs init_, which
 * registers the listener, copies the arguments into fields, fetches the singletons, restores saved
 * state and calls baseAfterInject. Later, onViewCreated fires the notifier, so onViewChanged looks
 * up the views in the kept root view and calls baseAfterViews. onDestroyView clears those
 * references again.
 */
package com.elvetec.lesenfoires.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvetec.lesenfoires.Application_;
import com.elvetec.lesenfoires.R;

import fr.quavero.api.app.QuaveroApplication_;
import fr.quavero.api.views.QuaveroWebView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfosFragment_
    extends InfosFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys: each builder method writes under one of these keys and
     * injectFragmentArguments_ reads it back, so a renamed key must stay matched on both sides.
     */
    public final static String TITLE_ARG = "title";
    public final static String URL_ARG = "url";
    public final static String DATA_ARG = "data";
    public final static String TEMPLATE_URL_ARG = "templateUrl";
    public final static String TEMPLATE_DATA_ARG = "templateData";
    public final static String ZOOMABLE_ARG = "zoomable";
    public final static String CLEAR_CACHE_FIRST_ARG = "clearCacheFirst";
    public final static String BACKGROUND_COLOR_ARG = "backgroundColor";
    public final static String BACKGROUND_RESOURCE_ARG = "backgroundResource";
    public final static String SHOW_PAGE_TITLE_ARG = "showPageTitle";
    public final static String SHOW_REFRESH_ARG = "showRefresh";
    public final static String HREF_TARGET_ARG = "hrefTarget";
    public final static String FIX_VIDEOS_ARG = "fixVideos";
    /**
     * Root view returned by onCreateView; it is null before creation and after onDestroyView, and
     * then internalFindViewById returns null for every id.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; onCreate makes it the current static notifier so the
     * registration in init_ attaches this fragment to it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder methods; a second putBean for the same class replaces the first bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back after
        // super.onCreate and other components are not left wired to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the argument fields, singletons and restored state
        // are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view;
        if (contentView_ == null) {
            view = null;
        } else {
            view = contentView_.findViewById(id);
        }
        // Unchecked cast: the caller's T must match the real view class, otherwise a
        // ClassCastException surfaces where the result is assigned.
        return ((T) view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent is kept; only when it returns null is fragment_infos
        // inflated, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_infos, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old views be garbage-collected while the fragment
        // instance itself lives on, for example on the back stack.
        contentView_ = null;
        swipeRefreshLayout = null;
        contentView = null;
        emptyView = null;
        progressView = null;
        webView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Works only because onCreate has installed this instance's notifier just before this
        // call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mQuaveroApplication = (QuaveroApplication_.getInstance());
        mApplication = (Application_.getInstance());
        // Runs after argument injection; it writes only the four state fields saved in
        // onSaveInstanceState, so argument fields are not overwritten.
        restoreSavedInstanceState_(savedInstanceState);
        // Called last so it sees every injected argument, singleton and restored value.
        baseAfterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated; this triggers onViewChanged on the registered
        // listeners, this fragment included.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use: InfosFragment_.builder().url(u).zoomable(true).build().
     */
    public static InfosFragment_.FragmentBuilder_ builder() {
        return new InfosFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in the layout with a matching view type; a missing id leaves the
        // field null, and a wrong type throws on the cast.
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        contentView = hasViews.internalFindViewById(R.id.contentView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        webView = ((QuaveroWebView) hasViews.internalFindViewById(R.id.webView));
        // Called only after all five lookups so the base class can use every view field.
        baseAfterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments nothing is copied; within a Bundle only keys that are present are
        // copied, so absent keys keep the defaults declared in InfosFragment.
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
            if (args_.containsKey(DATA_ARG)) {
                data = args_.getString(DATA_ARG);
            }
            if (args_.containsKey(TEMPLATE_URL_ARG)) {
                templateUrl = args_.getString(TEMPLATE_URL_ARG);
            }
            if (args_.containsKey(TEMPLATE_DATA_ARG)) {
                templateData = args_.getString(TEMPLATE_DATA_ARG);
            }
            if (args_.containsKey(ZOOMABLE_ARG)) {
                zoomable = args_.getBoolean(ZOOMABLE_ARG);
            }
            if (args_.containsKey(CLEAR_CACHE_FIRST_ARG)) {
                clearCacheFirst = args_.getBoolean(CLEAR_CACHE_FIRST_ARG);
            }
            if (args_.containsKey(BACKGROUND_COLOR_ARG)) {
                backgroundColor = args_.getInt(BACKGROUND_COLOR_ARG);
            }
            if (args_.containsKey(BACKGROUND_RESOURCE_ARG)) {
                backgroundResource = args_.getInt(BACKGROUND_RESOURCE_ARG);
            }
            if (args_.containsKey(SHOW_PAGE_TITLE_ARG)) {
                showPageTitle = args_.getBoolean(SHOW_PAGE_TITLE_ARG);
            }
            if (args_.containsKey(SHOW_REFRESH_ARG)) {
                showRefresh = args_.getBoolean(SHOW_REFRESH_ARG);
            }
            if (args_.containsKey(HREF_TARGET_ARG)) {
                hrefTarget = args_.getInt(HREF_TARGET_ARG);
            }
            if (args_.containsKey(FIX_VIDEOS_ARG)) {
                fixVideos = args_.getBoolean(FIX_VIDEOS_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These key strings must match the ones read in restoreSavedInstanceState_.
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putCharSequence("mTitle", mTitle);
        outState.putInt("mRefreshingCount", mRefreshingCount);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is no saved state and the fields keep their defaults.
        if (savedInstanceState == null) {
            return ;
        }
        // A missing key reads as false, 0 or null, per the Bundle getters.
        mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
        mIsLoading = savedInstanceState.getBoolean("mIsLoading");
        mTitle = savedInstanceState.getCharSequence("mTitle");
        mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
    }

    @Override
    public void addRefreshing() {
        // On the main thread the call runs at once; otherwise it is posted to the UI thread with
        // no delay. The getActivity check is repeated inside the posted task because the fragment
        // can be detached before the task runs, and then the call is skipped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.addRefreshing();
            }
            return ;
        }
        // The empty id puts the task in no particular group.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    InfosFragment_.super.addRefreshing();
                }
            }

        }, 0L);
    }

    @Override
    public void removeRefreshing() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.removeRefreshing();
            }
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    InfosFragment_.super.removeRefreshing();
                }
            }

        }, 0L);
    }

    @Override
    public void setLoading(final boolean isLoading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setLoading(isLoading);
            }
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    InfosFragment_.super.setLoading(isLoading);
                }
            }

        }, 0L);
    }

    @Override
    public void setEmpty(final boolean isEmpty) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setEmpty(isEmpty);
            }
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    InfosFragment_.super.setEmpty(isEmpty);
                }
            }

        }, 0L);
    }

    @Override
    public void finish() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfosFragment_.super.finish();
            }

        }, 0L);
    }

    @Override
    public void finish(final int result) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(result);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfosFragment_.super.finish(result);
            }

        }, 0L);
    }

    @Override
    public void finish(final int result, final Intent data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(result, data);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfosFragment_.super.finish(result, data);
            }

        }, 0L);
    }

    @Override
    public void setRefreshEnable(final boolean refresh) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshEnable(refresh);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfosFragment_.super.setRefreshEnable(refresh);
            }

        }, 0L);
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshing(refreshing);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfosFragment_.super.setRefreshing(refreshing);
            }

        }, 0L);
    }

    /**
     * Collects arguments in the args Bundle inherited from FragmentBuilder; each build() creates a
     * new fragment but hands it the same Bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<InfosFragment_ .FragmentBuilder_, com.elvetec.lesenfoires.fragments.InfosFragment>
    {


        @Override
        public InfosFragment build() {
            InfosFragment_ fragment_ = new InfosFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Like every setter below, this stores one value under its key and returns this for
         * chaining; calling it twice keeps the last value.
         */
        public InfosFragment_ .FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ data(String data) {
            args.putString(DATA_ARG, data);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ templateUrl(String templateUrl) {
            args.putString(TEMPLATE_URL_ARG, templateUrl);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ templateData(String templateData) {
            args.putString(TEMPLATE_DATA_ARG, templateData);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ zoomable(boolean zoomable) {
            args.putBoolean(ZOOMABLE_ARG, zoomable);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ clearCacheFirst(boolean clearCacheFirst) {
            args.putBoolean(CLEAR_CACHE_FIRST_ARG, clearCacheFirst);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ backgroundColor(int backgroundColor) {
            args.putInt(BACKGROUND_COLOR_ARG, backgroundColor);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ backgroundResource(int backgroundResource) {
            args.putInt(BACKGROUND_RESOURCE_ARG, backgroundResource);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ showPageTitle(boolean showPageTitle) {
            args.putBoolean(SHOW_PAGE_TITLE_ARG, showPageTitle);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ showRefresh(boolean showRefresh) {
            args.putBoolean(SHOW_REFRESH_ARG, showRefresh);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ hrefTarget(int hrefTarget) {
            args.putInt(HREF_TARGET_ARG, hrefTarget);
            return this;
        }

        public InfosFragment_ .FragmentBuilder_ fixVideos(boolean fixVideos) {
            args.putBoolean(FIX_VIDEOS_ARG, fixVideos);
            return this;
        }

    }

}
