/*
 * Adds view binding, intent-extra injection, instance-state saving and main-thread dispatch to
 * MainActivity, using the AndroidAnnotations runtime. Before the superclass onCreate runs,
 * onCreate installs this activity's own notifier and registers the activity with it. It then
 * injects the application singletons, reads the intent extras, restores saved state and runs
 * baseAfterInject. After that, setContentView makes the notifier call onViewChanged, which looks
 * up the views and the content fragment and runs baseAfterViews. The UI-facing overrides run the
 * inherited method at once on the main thread and post it there from any other thread.
 */
package com.elvetec.lesenfoires.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.elvetec.lesenfoires.Application_;
import com.elvetec.lesenfoires.R;

import fr.quavero.api.activities.QuaveroNavigationActivityPreferences_;
import fr.quavero.api.app.QuaveroApplication_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These extra keys are shared by IntentBuilder_, which writes them, and injectExtras_, which
     * reads them, so renaming a key on one side breaks the round trip.
     */
    public static final String ACTION_BAR_DISPLAY_OPTIONS_EXTRA = "actionBarDisplayOptions";
    public static final String TITLE_EXTRA = "title";
    public static final String FRAGMENT_CLASS_EXTRA = "fragmentClass";
    public static final String FRAGMENT_BUILDER_CLASS_EXTRA = "fragmentBuilderClass";
    public static final String FRAGMENT_ARGS_EXTRA = "fragmentArgs";
    public static final String SELECTED_FRAGMENT_ID_EXTRA = "selectedFragmentId";
    /**
     * Receives the listener registered in init_ while it is the installed notifier, and is told of
     * each content view change so that onViewChanged rebinds the fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class, so each class holds at most one bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be put back after super.onCreate; while this one
        // is installed, the registration made in init_ goes to it rather than to whatever notifier
        // was active before.
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mPreferences = new QuaveroNavigationActivityPreferences_(this);
        init_(savedInstanceState);
        // By this point the extras and the saved state are already in the fields when the
        // superclass onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // This still reaches onViewChanged after the notifier swap is undone, because
        // setContentView notifies onViewChangedNotifier_ directly rather than the global one.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type: a missing id gives null, and a wrong view
        // type fails with a ClassCastException at the caller.
        return (T) findViewById(id);
    }

    /**
     * Order matters here: extras are injected before saved state is restored, so a saved
     * selectedFragmentId overrides the one from the intent, and baseAfterInject sees both.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mQuaveroApplication = QuaveroApplication_.getInstance();
        mApplication = Application_.getInstance();
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        this.baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three overloads notifies only after the layout is attached, so onViewChanged
        // finds the new views; calling one again rebinds every field and reruns baseAfterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this activity; the Fragment form lets a result come back to that
     * fragment.
     */
    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class; the cast is unchecked.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the current layout leaves its field null.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        toolbarProgressBar = (ProgressBar) hasViews.internalFindViewById(R.id.toolbarProgressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        contentView = hasViews.internalFindViewById(R.id.contentView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        drawerLayout = (DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout);
        navigationView = (NavigationView) hasViews.internalFindViewById(R.id.navigationView);
        // Both fields get the same lookup in the contentLayout container, and the result is null
        // if no fragment is attached there yet.
        mContentFragment = findSupportFragmentById(R.id.contentLayout);
        contentFragment = findSupportFragmentById(R.id.contentLayout);
        this.baseAfterViews();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates this menu first, then lets the superclass add to it and decide the return
        // value.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item is consumed here; every other item goes to the superclass.
        if (item.getItemId() == R.id.menuInfos) {
            menuInfos();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // A launch without extras keeps every field default; each key that is present overwrites
        // only its own field.
        if (extras_!= null ) {
            if (extras_.containsKey(ACTION_BAR_DISPLAY_OPTIONS_EXTRA)) {
                this.actionBarDisplayOptions = ((int) extras_.getInt(ACTION_BAR_DISPLAY_OPTIONS_EXTRA));
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                this.title = extras_.getCharSequence(TITLE_EXTRA);
            }
            if (extras_.containsKey(FRAGMENT_CLASS_EXTRA)) {
                this.fragmentClass = ((Class<? extends Fragment>) extras_.getSerializable(FRAGMENT_CLASS_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_BUILDER_CLASS_EXTRA)) {
                this.fragmentBuilderClass = ((Class<? extends FragmentBuilder>) extras_.getSerializable(FRAGMENT_BUILDER_CLASS_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_ARGS_EXTRA)) {
                this.fragmentArgs = ((Bundle) extras_.getBundle(FRAGMENT_ARGS_EXTRA));
            }
            if (extras_.containsKey(SELECTED_FRAGMENT_ID_EXTRA)) {
                this.selectedFragmentId = ((long) extras_.getLong(SELECTED_FRAGMENT_ID_EXTRA));
            }
        }
        // Runs whether or not any extra was present.
        this.baseAfterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-injects its extras over the current fields and calls baseAfterExtras
        // again, while keys absent from the new intent leave the old values in place.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putInt("mRefreshingCount", mRefreshingCount);
        outState.putInt("mToolbarLoadingCount", mToolbarLoadingCount);
        outState.putInt("mResultCode", mResultCode);
        outState.putParcelable("mResultData", mResultData);
        outState.putLong("selectedFragmentId", selectedFragmentId);
        outState.putCharSequence("mActivityTitle", mActivityTitle);
        outState.putInt("mDefaultFragmentId", mDefaultFragmentId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // The bundle is null on a first launch, so the fields keep their defaults and the injected
        // extras.
        if (savedInstanceState == null) {
            return;
        }
        // A key absent from the bundle yields false, 0 or null from these getters.
        mIsEmpty = ((boolean) savedInstanceState.getBoolean("mIsEmpty"));
        mIsLoading = ((boolean) savedInstanceState.getBoolean("mIsLoading"));
        mRefreshingCount = ((int) savedInstanceState.getInt("mRefreshingCount"));
        mToolbarLoadingCount = ((int) savedInstanceState.getInt("mToolbarLoadingCount"));
        mResultCode = ((int) savedInstanceState.getInt("mResultCode"));
        mResultData = ((Intent) savedInstanceState.getParcelable("mResultData"));
        selectedFragmentId = ((long) savedInstanceState.getLong("selectedFragmentId"));
        mActivityTitle = ((CharSequence) savedInstanceState.getCharSequence("mActivityTitle"));
        mDefaultFragmentId = ((int) savedInstanceState.getInt("mDefaultFragmentId"));
    }

    @Override
    public void setToolbarLoading(final boolean isLoading) {
        // Every wrapper below follows this pattern: on the main thread the inherited method runs
        // at once, but from any other thread it is posted with an empty id and no delay, so the
        // caller returns before the change happens.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setToolbarLoading(isLoading);
        } else {
            // The argument is captured as a final parameter, so the posted task uses the value
            // given at call time.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.setToolbarLoading(isLoading);
                }
            }, 0L);
        }
    }

    @Override
    public void addToolbarLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addToolbarLoading();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.addToolbarLoading();
                }
            }, 0L);
        }
    }

    @Override
    public void removeToolbarLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeToolbarLoading();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.removeToolbarLoading();
                }
            }, 0L);
        }
    }

    @Override
    public void setRefreshEnable(final boolean isRefreshEnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshEnable(isRefreshEnable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.setRefreshEnable(isRefreshEnable);
                }
            }, 0L);
        }
    }

    @Override
    public void setRefreshing(final boolean isRefreshing) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshing(isRefreshing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.setRefreshing(isRefreshing);
                }
            }, 0L);
        }
    }

    @Override
    public void addRefreshing() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addRefreshing();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.addRefreshing();
                }
            }, 0L);
        }
    }

    @Override
    public void removeRefreshing() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeRefreshing();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.removeRefreshing();
                }
            }, 0L);
        }
    }

    @Override
    public void setLoading(final boolean value) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoading(value);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.setLoading(value);
                }
            }, 0L);
        }
    }

    @Override
    public void setEmpty(final boolean value) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setEmpty(value);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.setEmpty(value);
                }
            }, 0L);
        }
    }

    /**
     * Off the main thread the keyboard change is deferred, so the caller cannot assume it is
     * already visible.
     */
    @Override
    public void showKeyboard(final View input) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showKeyboard(input);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.showKeyboard(input);
                }
            }, 0L);
        }
    }

    @Override
    public void hideKeyboard(final View input) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideKeyboard(input);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.hideKeyboard(input);
                }
            }, 0L);
        }
    }

    /**
     * Off the main thread finishing is deferred, so code after this call still runs while the
     * activity is alive.
     */
    @Override
    public void finish(final int resultCode) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.finish(resultCode);
                }
            }, 0L);
        }
    }

    @Override
    public void finish(final int resultCode, final Intent data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode, data);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.finish(resultCode, data);
                }
            }, 0L);
        }
    }

    /**
     * Builds the launch intent, writing each extra under the key that injectExtras_ reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; startForResult uses it to route the result to that
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing priority is the fragment if one was given, then an Activity context, then a
            // plain start.
            if (fragmentSupport_!= null ) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the request
                    // code is dropped.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public MainActivity_.IntentBuilder_ actionBarDisplayOptions(int actionBarDisplayOptions) {
            return super.extra(ACTION_BAR_DISPLAY_OPTIONS_EXTRA, actionBarDisplayOptions);
        }

        public MainActivity_.IntentBuilder_ title(CharSequence title) {
            // Stored as a char sequence, which injectExtras_ reads back with getCharSequence.
            return super.extra(TITLE_EXTRA, title);
        }

        /**
         * Accepts any class, while injectExtras_ casts the stored value to a Fragment subclass.
         */
        public MainActivity_.IntentBuilder_ fragmentClass(Class<?> fragmentClass) {
            return super.extra(FRAGMENT_CLASS_EXTRA, fragmentClass);
        }

        public MainActivity_.IntentBuilder_ fragmentBuilderClass(Class<? extends FragmentBuilder> fragmentBuilderClass) {
            return super.extra(FRAGMENT_BUILDER_CLASS_EXTRA, fragmentBuilderClass);
        }

        public MainActivity_.IntentBuilder_ fragmentArgs(Bundle fragmentArgs) {
            return super.extra(FRAGMENT_ARGS_EXTRA, fragmentArgs);
        }

        /**
         * Stored as a long to match getLong in injectExtras_; a saved state restored later
         * replaces it.
         */
        public MainActivity_.IntentBuilder_ selectedFragmentId(long selectedFragmentId) {
            return super.extra(SELECTED_FRAGMENT_ID_EXTRA, selectedFragmentId);
        }

    }

}
