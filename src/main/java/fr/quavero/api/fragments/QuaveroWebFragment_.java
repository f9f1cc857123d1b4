/*
 * Wires up the base web fragment. In onCreate it reads the arguments and the application instance,
 * restores saved state, then calls baseAfterInject. Once the view exists it binds views by id and
 * calls baseAfterViews. When the view is destroyed it clears those references. UI-state calls made
 * off the main thread are posted to the main thread. The nested builder stores arguments under the
 * same keys the injector later reads.
 */
package fr.quavero.api.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.quavero.api.R;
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

/**
 * Generated code.
 */
public final class QuaveroWebFragment_
        extends QuaveroWebFragment
        implements HasViews, BeanHolder, OnViewChangedListener {

    /**
     * These keys are shared by FragmentBuilder_ and injectFragmentArguments_, so a key renamed on
     * only one side silently stops that argument from arriving.
     */
    public static final String TITLE_ARG = "title";
    public static final String URL_ARG = "url";
    public static final String DATA_ARG = "data";
    public static final String TEMPLATE_URL_ARG = "templateUrl";
    public static final String TEMPLATE_DATA_ARG = "templateData";
    public static final String ZOOMABLE_ARG = "zoomable";
    public static final String CLEAR_CACHE_FIRST_ARG = "clearCacheFirst";
    public static final String BACKGROUND_COLOR_ARG = "backgroundColor";
    public static final String BACKGROUND_RESOURCE_ARG = "backgroundResource";
    public static final String SHOW_PAGE_TITLE_ARG = "showPageTitle";
    public static final String SHOW_REFRESH_ARG = "showRefresh";
    public static final String HREF_TARGET_ARG = "hrefTarget";
    public static final String FIX_VIDEOS_ARG = "fixVideos";
    /**
     * Collects the listeners registered during init_ and fires them from onViewCreated, so view
     * binding runs once per created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Root view, set in onCreateView and cleared in onDestroyView; outside that window
     * internalFindViewById returns null for every id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ lands here. The previous notifier is put back afterwards so later
        // registrations by other components are not captured. init_ runs before super.onCreate, so
        // the base class already sees injected arguments and restored state.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go through the root view only, so this works between onCreateView and
        // onDestroyView and yields null otherwise.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class takes priority. Only when it returns null is
        // fragment_web inflated, with attachToRoot false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_web, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        // Order matters: the listener is registered before any view exists, and arguments, the
        // application and saved state are all assigned before baseAfterInject, so that hook can
        // rely on them.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mQuaveroApplication = QuaveroApplication_.getInstance();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which finds views through internalFindViewById; this works only
        // because onCreateView has already stored contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // The fragment instance can outlive its view, for example on the back stack, so the view
        // fields are cleared to stop them pointing at a discarded hierarchy until onViewChanged
        // rebinds them.
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        contentView = null;
        emptyView = null;
        progressView = null;
        webView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null for that field. baseAfterViews runs only after all five fields
        // are assigned, so it can read any of them.
        swipeRefreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        contentView = hasViews.internalFindViewById(R.id.contentView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        webView = (QuaveroWebView) hasViews.internalFindViewById(R.id.webView);
        baseAfterViews();
    }

    private void injectFragmentArguments_() {
        // A null bundle skips injection entirely, and an absent key leaves that field at its
        // default. For example, builder().url(u).zoomable(true).build() sets url and zoomable here
        // and leaves title, data and the rest untouched.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {title = args_.getString(TITLE_ARG);}
            if (args_.containsKey(URL_ARG)) {url = args_.getString(URL_ARG);}
            if (args_.containsKey(DATA_ARG)) {data = args_.getString(DATA_ARG);}
            if (args_.containsKey(TEMPLATE_URL_ARG)) {templateUrl = args_.getString(TEMPLATE_URL_ARG);}
            if (args_.containsKey(TEMPLATE_DATA_ARG)) {templateData = args_.getString(TEMPLATE_DATA_ARG);}
            if (args_.containsKey(ZOOMABLE_ARG)) {zoomable = args_.getBoolean(ZOOMABLE_ARG);}
            if (args_.containsKey(CLEAR_CACHE_FIRST_ARG)) {clearCacheFirst = args_.getBoolean(CLEAR_CACHE_FIRST_ARG);}
            if (args_.containsKey(BACKGROUND_COLOR_ARG)) {backgroundColor = args_.getInt(BACKGROUND_COLOR_ARG);}
            if (args_.containsKey(BACKGROUND_RESOURCE_ARG)) {backgroundResource = args_.getInt(BACKGROUND_RESOURCE_ARG);}
            if (args_.containsKey(SHOW_PAGE_TITLE_ARG)) {showPageTitle = args_.getBoolean(SHOW_PAGE_TITLE_ARG);}
            if (args_.containsKey(SHOW_REFRESH_ARG)) {showRefresh = args_.getBoolean(SHOW_REFRESH_ARG);}
            if (args_.containsKey(HREF_TARGET_ARG)) {hrefTarget = args_.getInt(HREF_TARGET_ARG);}
            if (args_.containsKey(FIX_VIDEOS_ARG)) {fixVideos = args_.getBoolean(FIX_VIDEOS_ARG);}
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the four state fields that restoreSavedInstanceState_ reads back in init_, before
        // baseAfterInject runs on the next creation.
        super.onSaveInstanceState(outState);
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putCharSequence("mTitle", mTitle);
        outState.putInt("mRefreshingCount", mRefreshingCount);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no saved state, so the fields keep their initial values.
        if (savedInstanceState == null) {
            return;
        }
        // A key missing from the bundle yields false, null or 0, which overwrites any initial
        // value.
        mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
        mIsLoading = savedInstanceState.getBoolean("mIsLoading");
        mTitle = savedInstanceState.getCharSequence("mTitle");
        mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
    }

    @Override
    public void addRefreshing() {
        // Off the main thread, the call is posted to the main thread with zero delay and an empty
        // id. The getActivity check runs when the task executes, because the fragment may have
        // been detached in the meantime. On the main thread the call runs at once, with the same
        // check.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (QuaveroWebFragment_.this.getActivity() != null) {
                        // The qualified super call reaches the base implementation; an unqualified
                        // call would run this override again.
                        QuaveroWebFragment_.super.addRefreshing();
                    }
                }
            }, 0L);
        } else {
            if (getActivity() != null) {
                super.addRefreshing();
            }
        }
    }

    @Override
    public void removeRefreshing() {
        // Same thread hop and detached-fragment skip as addRefreshing.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (QuaveroWebFragment_.this.getActivity() != null) {
                        QuaveroWebFragment_.super.removeRefreshing();
                    }
                }
            }, 0L);
        } else {
            if (getActivity() != null) {
                super.removeRefreshing();
            }
        }
    }

    @Override
    public void setLoading(final boolean isLoading) {
        // Same pattern; isLoading is final so the posted task can capture it.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (QuaveroWebFragment_.this.getActivity() != null) {
                        QuaveroWebFragment_.super.setLoading(isLoading);
                    }
                }
            }, 0L);
        } else {
            if (getActivity() != null) {
                super.setLoading(isLoading);
            }
        }
    }

    @Override
    public void setEmpty(final boolean isEmpty) {
        // Same pattern as setLoading, applied to the empty state.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (QuaveroWebFragment_.this.getActivity() != null) {
                        QuaveroWebFragment_.super.setEmpty(isEmpty);
                    }
                }
            }, 0L);
        } else {
            if (getActivity() != null) {
                super.setEmpty(isEmpty);
            }
        }
    }

    @Override
    public void finish() {
        // Unlike the methods above, the finish variants are not guarded by getActivity, so a
        // posted call still reaches the base method after the fragment is detached.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroWebFragment_.super.finish();
                }
            }, 0L);
        } else {
            super.finish();
        }
    }

    @Override
    public void finish(final int resultCode) {
        // Same main-thread hop as finish(), passing the captured resultCode.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroWebFragment_.super.finish(resultCode);
                }
            }, 0L);
        } else {
            super.finish(resultCode);
        }
    }

    @Override
    public void finish(final int resultCode, final Intent data) {
        // Both resultCode and data are final so the posted task can capture them.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroWebFragment_.super.finish(resultCode, data);
                }
            }, 0L);
        } else {
            super.finish(resultCode, data);
        }
    }

    @Override
    public void setRefreshEnable(final boolean enable) {
        // Hops to the main thread like the finish variants, with no detached check.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroWebFragment_.super.setRefreshEnable(enable);
                }
            }, 0L);
        } else {
            super.setRefreshEnable(enable);
        }
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        // Same main-thread hop, with no detached check.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroWebFragment_.super.setRefreshing(refreshing);
                }
            }, 0L);
        } else {
            super.setRefreshing(refreshing);
        }
    }

    /**
     * Fluent builder over the args bundle it inherits from FragmentBuilder. Each setter returns
     * this for chaining, and setting the same key twice keeps the last value.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, QuaveroWebFragment> {

        @Override
        public QuaveroWebFragment build() {
            // The instance is the QuaveroWebFragment_ subclass, so argument injection and view
            // binding still happen though the return type is the base class.
            QuaveroWebFragment_ fragment_ = new QuaveroWebFragment_();
            // The arguments travel with the fragment and are read back in onCreate through
            // injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ data(String data) {
            args.putString(DATA_ARG, data);
            return this;
        }

        public FragmentBuilder_ templateUrl(String templateUrl) {
            args.putString(TEMPLATE_URL_ARG, templateUrl);
            return this;
        }

        public FragmentBuilder_ templateData(String templateData) {
            args.putString(TEMPLATE_DATA_ARG, templateData);
            return this;
        }

        /**
         * Stored with putBoolean so the injector's getBoolean finds the matching type.
         */
        public FragmentBuilder_ zoomable(boolean zoomable) {
            args.putBoolean(ZOOMABLE_ARG, zoomable);
            return this;
        }

        public FragmentBuilder_ clearCacheFirst(boolean clearCacheFirst) {
            args.putBoolean(CLEAR_CACHE_FIRST_ARG, clearCacheFirst);
            return this;
        }

        /**
         * Stored as an int so the injector's getInt reads it back.
         */
        public FragmentBuilder_ backgroundColor(int backgroundColor) {
            args.putInt(BACKGROUND_COLOR_ARG, backgroundColor);
            return this;
        }

        public FragmentBuilder_ backgroundResource(int backgroundResource) {
            args.putInt(BACKGROUND_RESOURCE_ARG, backgroundResource);
            return this;
        }

        public FragmentBuilder_ showPageTitle(boolean showPageTitle) {
            args.putBoolean(SHOW_PAGE_TITLE_ARG, showPageTitle);
            return this;
        }

        public FragmentBuilder_ showRefresh(boolean showRefresh) {
            args.putBoolean(SHOW_REFRESH_ARG, showRefresh);
            return this;
        }

        /**
         * Stored as an int, matching the getInt read for hrefTarget in injectFragmentArguments_.
         */
        public FragmentBuilder_ hrefTarget(int hrefTarget) {
            args.putInt(HREF_TARGET_ARG, hrefTarget);
            return this;
        }

        /**
         * Stored as a boolean, matching the getBoolean read in injectFragmentArguments_; this is
         * the last argument the builder can set.
         */
        public FragmentBuilder_ fixVideos(boolean fixVideos) {
            args.putBoolean(FIX_VIDEOS_ARG, fixVideos);
            return this;
        }
    }
}
