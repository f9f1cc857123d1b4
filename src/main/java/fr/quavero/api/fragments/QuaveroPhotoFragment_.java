/*
 * Completes QuaveroPhotoFragment with its lifecycle wiring. onCreate reads the fragment arguments,
 * restores saved state and turns on the options menu. onCreateView inflates
 * R.layout.fragment_photo, and onViewCreated fires the notifier so onViewChanged binds the views
 * and calls baseAfterViews. The class inflates the photo menu, routes the send item to menuSend,
 * and saves four base state fields. UI state setters and finish calls are moved onto the main
 * thread. FragmentBuilder_ creates instances whose arguments use the same keys that
 * injectFragmentArguments_ reads back.
 */
package fr.quavero.api.fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.quavero.api.R;
import fr.quavero.api.app.QuaveroApplication_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import uk.co.senab.photoview.PhotoView;

public final class QuaveroPhotoFragment_
        extends QuaveroPhotoFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys match the ARG_ constants in QuaveroPhotoFragment. TITLE_ARG fills the inherited
     * title field.
     */
    public static final String PHOTO_URL_ARG = "photoUrl";
    public static final String SEND_OPTION_ARG = "sendOption";
    public static final String SEND_TITLE_ARG = "sendTitle";
    public static final String TITLE_ARG = "title";
    /**
     * Per-instance notifier that reaches onViewChanged once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean instances keyed by their class. getBean and putBean read and write it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * The fragment's root view. It is null before onCreateView and after onDestroyView, and
     * internalFindViewById returns null for any id then.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so the registration in init_
        // attaches to it. The previous notifier is put back afterwards so other components see no
        // change.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments, the application reference and restored fields
        // are set when the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base may supply its own view. Otherwise the layout is inflated without attaching,
        // because the fragment manager adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_photo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference releases the old hierarchy. It is also why the image load
        // callback checks photoView for null.
        contentView_ = null;
        swipeRefreshLayout = null;
        contentView = null;
        emptyView = null;
        progressView = null;
        rootLayout = null;
        photoView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The order is register for view changes, read arguments, get the application, restore
        // saved fields, run baseAfterInject, then enable the menu. baseAfterInject therefore sees
        // arguments and restored state.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mQuaveroApplication = QuaveroApplication_.getInstance();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, which binds the views and runs baseAfterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast. It returns null when nothing was stored under that class.
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T object) {
        beans_.put(beanClass, object);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout yields null for its field.
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        contentView = hasViews.internalFindViewById(R.id.contentView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        rootLayout = (FrameLayout) hasViews.internalFindViewById(R.id.rootLayout);
        photoView = (PhotoView) hasViews.internalFindViewById(R.id.photoView);
        // Runs only after all six view fields are assigned.
        baseAfterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments every field keeps its default, for example sendOption false and
        // sendTitle "".
        if (args_ != null) {
            // Each key is checked with containsKey, so an absent key leaves the field's default
            // instead of writing null or false over it.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(PHOTO_URL_ARG)) {
                photoUrl = args_.getString(PHOTO_URL_ARG);
            }
            if (args_.containsKey(SEND_OPTION_ARG)) {
                sendOption = args_.getBoolean(SEND_OPTION_ARG);
            }
            if (args_.containsKey(SEND_TITLE_ARG)) {
                sendTitle = args_.getCharSequence(SEND_TITLE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater menuInflater) {
        // Inflating before super lets the base methods find menuSend in the menu.
        menuInflater.inflate(R.menu.fragment_photo, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int itemId_ = item.getItemId();
        // Only the send item is handled here. Other items go to the base class.
        if (itemId_ == R.id.menuSend) {
            menuSend();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four keys must match those read in restoreSavedInstanceState_.
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putCharSequence("mTitle", mTitle);
        outState.putInt("mRefreshingCount", mRefreshingCount);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on first creation, so the fields keep their defaults.
        if (savedInstanceState == null) {
            return;
        }
        mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
        mIsLoading = savedInstanceState.getBoolean("mIsLoading");
        mTitle = savedInstanceState.getCharSequence("mTitle");
        mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
    }

    @Override
    public void addRefreshing() {
        // On the main thread the base method runs at once. Otherwise it is posted through
        // UiThreadExecutor with no delay. getActivity is checked again inside the task because the
        // fragment may detach before the task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity() != null) {
                super.addRefreshing();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        QuaveroPhotoFragment_.super.addRefreshing();
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void removeRefreshing() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity() != null) {
                super.removeRefreshing();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        QuaveroPhotoFragment_.super.removeRefreshing();
                    }
                }
            }, 0L);
        }
    }

    /**
     * The image load callbacks reach this method, and any that arrive off the main thread run
     * through the same posting path.
     */
    @Override
    public void setLoading(final boolean loading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity() != null) {
                super.setLoading(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        QuaveroPhotoFragment_.super.setLoading(loading);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void setEmpty(final boolean isEmpty) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity() != null) {
                super.setEmpty(isEmpty);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        QuaveroPhotoFragment_.super.setEmpty(isEmpty);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Unlike the four setters above, the finish and refresh variants run without checking
     * getActivity.
     */
    @Override
    public void finish() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroPhotoFragment_.super.finish();
                }
            }, 0L);
        }
    }

    @Override
    public void finish(final int resultCode) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroPhotoFragment_.super.finish(resultCode);
                }
            }, 0L);
        }
    }

    @Override
    public void finish(final int resultCode, final android.content.Intent data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode, data);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroPhotoFragment_.super.finish(resultCode, data);
                }
            }, 0L);
        }
    }

    @Override
    public void setRefreshEnable(final boolean enable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshEnable(enable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroPhotoFragment_.super.setRefreshEnable(enable);
                }
            }, 0L);
        }
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshing(refreshing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroPhotoFragment_.super.setRefreshing(refreshing);
                }
            }, 0L);
        }
    }

    /**
     * Each setter writes one argument key. build attaches the bundle to a new QuaveroPhotoFragment_.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, QuaveroPhotoFragment> {

        /**
         * Each call makes a new fragment but hands it the builder's same args bundle. Example:
         * builder().photoUrl(url).sendOption(true).build() yields a fragment whose send item can
         * appear once the photo loads.
         */
        @Override
        public QuaveroPhotoFragment build() {
            QuaveroPhotoFragment_ fragment_ = new QuaveroPhotoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Writes under TITLE_ARG, which injectFragmentArguments_ copies into title.
         */
        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ photoUrl(String photoUrl) {
            args.putString(PHOTO_URL_ARG, photoUrl);
            return this;
        }

        public FragmentBuilder_ sendOption(boolean sendOption) {
            args.putBoolean(SEND_OPTION_ARG, sendOption);
            return this;
        }

        public FragmentBuilder_ sendTitle(CharSequence sendTitle) {
            args.putCharSequence(SEND_TITLE_ARG, sendTitle);
            return this;
        }

    }
}
