/*
 * Wires FullScreenActivity into AndroidAnnotations: before the superclass onCreate runs, it
 * injects the application instance, the launch extras and any saved state. Once the layout is set,
 * it binds views and the content fragment, so the hooks baseAfterInject, baseAfterExtras and
 * baseAfterViews run in that order. Screen-state fields survive recreation through matching keys
 * written in onSaveInstanceState and read in restoreSavedInstanceState_. Each toolbar, refresh,
 * loading, empty, keyboard and finish override runs its superclass body on the main thread,
 * posting it there when called from another thread. The nested IntentBuilder_ writes the extra
 * keys that injectExtras_ reads, so callers launch this screen through intent(...).
 */
package com.elvetec.lesenfoires.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvetec.lesenfoires.R;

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

public final class FullScreenActivity_ extends FullScreenActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_. The builder spells the same strings
     * out literally, so renaming one here means renaming it there too.
     */
    public final static String ACTION_BAR_DISPLAY_OPTIONS_EXTRA = "actionBarDisplayOptions";
    public final static String TITLE_EXTRA = "title";
    public final static String FRAGMENT_CLASS_EXTRA = "fragmentClass";
    public final static String FRAGMENT_BUILDER_CLASS_EXTRA = "fragmentBuilderClass";
    public final static String FRAGMENT_ARGS_EXTRA = "fragmentArgs";
    /**
     * Per-activity notifier. onCreate installs it as the current one so listeners registered
     * during init_ attach here, and each setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds objects by class for BeanHolder. getBean returns null for a class never put, and
     * putting the same class again replaces the earlier object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this notifier in for the duration of injection and the superclass onCreate, then
        // restores the previous one. Registrations made in between therefore land on this activity
        // rather than on whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so extras, restored state and the application field are
        // already set when the superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views, so anything that reads
        // toolbar or contentView must come after this call.
        setContentView(R.layout.activity_fullscreen_fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier's listeners resolve views against this activity's content.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier installed by onCreate, so onViewChanged runs on each later
        // setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mQuaveroApplication = QuaveroApplication_.getInstance();
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        // Called last, once the application, extras and saved state are all in place.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the superclass has attached the views,
        // so lookups in onViewChanged see the new layout. A second call rebinds every field.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClz) {
        return (T) beans_.get(beanClz);
    }

    @Override
    public <T> void putBean(Class<T> beanClz, T bean) {
        beans_.put(beanClz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's type. An id absent from the layout gives null, while a
        // view of another class under that id throws ClassCastException.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        toolbarProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.toolbarProgressBar));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        contentView = hasViews.internalFindViewById(R.id.contentView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        // Fragment placed in the layout under contentLayout, taken from the support fragment
        // manager; it is null when none is attached there.
        mContentFragment = findSupportFragmentById(R.id.contentLayout);
        // Runs only after every field above is bound.
        baseAfterViews();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys that are present overwrite their field. Missing keys leave the field at its
        // default or at a value from an earlier intent.
        if (extras_!= null) {
            if (extras_.containsKey(ACTION_BAR_DISPLAY_OPTIONS_EXTRA)) {
                actionBarDisplayOptions = extras_.getInt(ACTION_BAR_DISPLAY_OPTIONS_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getCharSequence(TITLE_EXTRA);
            }
            if (extras_.containsKey(FRAGMENT_CLASS_EXTRA)) {
                // Class objects are Serializable, so they round-trip through the builder's
                // extra(...) and getSerializable. The raw cast does not check the bound type.
                fragmentClass = ((Class) extras_.getSerializable(FRAGMENT_CLASS_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_BUILDER_CLASS_EXTRA)) {
                fragmentBuilderClass = ((Class) extras_.getSerializable(FRAGMENT_BUILDER_CLASS_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_ARGS_EXTRA)) {
                fragmentArgs = extras_.getBundle(FRAGMENT_ARGS_EXTRA);
            }
        }
        // Called even when the intent carries no extras at all.
        baseAfterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replacing intent updates the fields, and baseAfterExtras runs
        // again.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here must match the one read in restoreSavedInstanceState_.
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putInt("mRefreshingCount", mRefreshingCount);
        outState.putInt("mToolbarLoadingCount", mToolbarLoadingCount);
        outState.putInt("mResultCode", mResultCode);
        outState.putParcelable("mResultData", mResultData);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no bundle, so the fields keep their initial values.
        if (savedInstanceState == null) {
            return ;
        }
        // A missing key reads as false, 0 or null.
        mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
        mIsLoading = savedInstanceState.getBoolean("mIsLoading");
        mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
        mToolbarLoadingCount = savedInstanceState.getInt("mToolbarLoadingCount");
        mResultCode = savedInstanceState.getInt("mResultCode");
        mResultData = ((android.content.Intent) savedInstanceState.getParcelable("mResultData"));
    }

    @Override
    public void setToolbarLoading(final boolean toolbarLoading) {
        // Main-thread callers run the superclass body at once. Any other thread posts it with no
        // delay and returns before it runs. The same pattern repeats in each override down to
        // finish(int, Intent).
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .setToolbarLoading(toolbarLoading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super reaches FullScreenActivity's body from inside the
                    // Runnable, whereas a plain call would dispatch back to this override.
                    FullScreenActivity_.super .setToolbarLoading(toolbarLoading);
                }

            }, 0);
        }
    }

    @Override
    public void addToolbarLoading() {
        // A main-thread call applies at once while a posted one may still be pending, so add and
        // remove calls made from different threads can apply in a different order than they were
        // made.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .addToolbarLoading();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .addToolbarLoading();
                }

            }, 0);
        }
    }

    @Override
    public void removeToolbarLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .removeToolbarLoading();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .removeToolbarLoading();
                }

            }, 0);
        }
    }

    @Override
    public void setRefreshEnable(final boolean refreshable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .setRefreshEnable(refreshable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .setRefreshEnable(refreshable);
                }

            }, 0);
        }
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .setRefreshing(refreshing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .setRefreshing(refreshing);
                }

            }, 0);
        }
    }

    @Override
    public void addRefreshing() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .addRefreshing();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .addRefreshing();
                }

            }, 0);
        }
    }

    @Override
    public void removeRefreshing() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .removeRefreshing();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .removeRefreshing();
                }

            }, 0);
        }
    }

    @Override
    public void setLoading(final boolean loading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .setLoading(loading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .setLoading(loading);
                }

            }, 0);
        }
    }

    @Override
    public void setEmpty(final boolean empty) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .setEmpty(empty);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .setEmpty(empty);
                }

            }, 0);
        }
    }

    @Override
    public void showKeyboard(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .showKeyboard(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .showKeyboard(view);
                }

            }, 0);
        }
    }

    @Override
    public void hideKeyboard(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super .hideKeyboard(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .hideKeyboard(view);
                }

            }, 0);
        }
    }

    @Override
    public void finish(final int resultCode) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // From a background thread the finish is only queued, so code after the call still
            // runs before the activity closes.
            super .finish(resultCode);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .finish(resultCode);
                }

            }, 0);
        }
    }

    @Override
    public void finish(final int resultCode, final Intent data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The data Intent is captured by reference, so the posted task sees any change made to
            // it before it runs.
            super .finish(resultCode, data);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FullScreenActivity_.super .finish(resultCode, data);
                }

            }, 0);
        }
    }

    /**
     * Builds the launch intent for this activity; its extra setters write the keys injectExtras_
     * reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. When present, results go to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FullScreenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent's context is whatever the fragment's getActivity() returns at
            // construction time.
            super(fragment.getActivity(), FullScreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start routes the result to that fragment's onActivityResult rather than
            // to its host.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the request
                    // code is dropped and a plain start is made.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ actionBarDisplayOptions(int actionBarDisplayOptions) {
            // Read back with getInt, so the value arrives as the same int.
            return super.extra("actionBarDisplayOptions", actionBarDisplayOptions);
        }

        public IntentBuilder_ title(CharSequence title) {
            // Stored as a char sequence, which injectExtras_ reads back with getCharSequence.
            return super.extra("title", title);
        }

        public IntentBuilder_ fragmentClass(Class<?> fragmentClass) {
            return super.extra("fragmentClass", fragmentClass);
        }

        /**
         * The parameter is bound to FragmentBuilder subclasses, but the activity side reads the
         * class back with an unchecked cast.
         */
        public IntentBuilder_ fragmentBuilderClass(Class<? extends FragmentBuilder> fragmentBuilderClass) {
            return super.extra("fragmentBuilderClass", fragmentBuilderClass);
        }

        public IntentBuilder_ fragmentArgs(Bundle fragmentArgs) {
            // A nested bundle, read back whole with getBundle.
            return super.extra("fragmentArgs", fragmentArgs);
        }

    }

}
