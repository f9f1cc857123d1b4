/*
 * Concrete activity that performs the injection steps for QuaveroFragmentActivity. On creation it
 * registers itself for view callbacks, reads the launch extras and any saved state into inherited
 * fields, and then inflates activity_fragment, after which onViewChanged binds the toolbar,
 * refresh and state views and the content fragment. The base hooks run as baseAfterExtras (inside
 * injectExtras_), then baseAfterInject, then baseAfterViews. The UI-state overrides call the
 * superclass directly on the main thread and otherwise post the same call to it. IntentBuilder_
 * writes extras under the same keys that injectExtras_ reads, and a class-keyed map holds beans.
 */
package fr.quavero.api.activities;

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

import fr.quavero.api.R;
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

public final class QuaveroFragmentActivity_
    extends QuaveroFragmentActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * changing a key on only one side makes that value silently stop arriving.
     */
    public static final String ACTION_BAR_DISPLAY_OPTIONS_EXTRA = "actionBarDisplayOptions";
    public static final String FRAGMENT_ARGS_EXTRA = "fragmentArgs";
    public static final String FRAGMENT_BUILDER_CLASS_EXTRA = "fragmentBuilderClass";
    public static final String FRAGMENT_CLASS_EXTRA = "fragmentClass";
    public static final String TITLE_EXTRA = "title";
    /**
     * Notifier owned by this activity; the setContentView overrides fire it and onViewChanged,
     * registered in init_, receives it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class, so there is one instance per class and a second putBean for the
     * same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one, so init_ and anything that
        // registers during super.onCreate attach to it; the previous notifier is put back before
        // the layout is set. Extras and saved state are loaded before super.onCreate, so the
        // superclass already sees them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so view binding and baseAfterViews run right here,
        // after super.onCreate has completed.
        setContentView(R.layout.activity_fragment);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views through this activity; the return type is inferred from
        // the caller's assignment.
        return findViewById(id);
    }

    /**
     * Order matters: extras are injected (ending in baseAfterExtras), saved state is restored
     * next, and only then does baseAfterInject run, seeing both.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mQuaveroApplication = QuaveroApplication_.getInstance();
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs onViewChanged, so every setContentView variant refreshes the
        // view fields and calls baseAfterViews again.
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

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when nothing was put for clazz; the cast is unchecked and simply hands back
     * whatever putBean stored.
     */
    @SuppressWarnings("unchecked")
    public <T>T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the current layout leaves the matching field null; a view of another
        // type under the same id throws ClassCastException here.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        toolbarProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.toolbarProgressBar));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        contentView = hasViews.internalFindViewById(R.id.contentView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        // The content fragment is whatever the fragment manager holds in contentLayout at this
        // moment, or null if none has been added yet.
        this.mContentFragment = findSupportFragmentById(R.id.contentLayout);
        baseAfterViews();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // With no extras at all, the fields keep their current values and baseAfterExtras is still
        // called.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is assigned only when its key is present, so a missing key leaves the
            // previous value in place, including one from an earlier intent.
            if (extras_.containsKey(ACTION_BAR_DISPLAY_OPTIONS_EXTRA)) {
                this.actionBarDisplayOptions = extras_.getInt(ACTION_BAR_DISPLAY_OPTIONS_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                this.title = extras_.getCharSequence(TITLE_EXTRA);
            }
            if (extras_.containsKey(FRAGMENT_CLASS_EXTRA)) {
                this.fragmentClass = ((Class<Fragment> ) extras_.getSerializable(FRAGMENT_CLASS_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_BUILDER_CLASS_EXTRA)) {
                this.fragmentBuilderClass = ((Class<FragmentBuilder> ) extras_.getSerializable(FRAGMENT_BUILDER_CLASS_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_ARGS_EXTRA)) {
                this.fragmentArgs = extras_.getBundle(FRAGMENT_ARGS_EXTRA);
            }
        }
        baseAfterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras and calls baseAfterExtras again; keys absent
        // from the new intent keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These key strings must match the ones read in restoreSavedInstanceState_ exactly.
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putInt("mRefreshingCount", mRefreshingCount);
        outState.putInt("mToolbarLoadingCount", mToolbarLoadingCount);
        outState.putInt("mResultCode", mResultCode);
        outState.putParcelable("mResultData", mResultData);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A fresh start leaves all six fields at their initial values.
        if (savedInstanceState == null) {
            return ;
        }
        // A key missing from the bundle reads as false, 0 or null.
        mIsEmpty = ((boolean) savedInstanceState.getBoolean("mIsEmpty"));
        mIsLoading = ((boolean) savedInstanceState.getBoolean("mIsLoading"));
        mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
        mToolbarLoadingCount = savedInstanceState.getInt("mToolbarLoadingCount");
        mResultCode = savedInstanceState.getInt("mResultCode");
        mResultData = savedInstanceState.getParcelable("mResultData");
    }

    @Override
    public void setToolbarLoading(final boolean state) {
        // A call on the main thread runs synchronously and returns after the superclass has
        // applied the change. A call from any other thread is posted to the main thread with zero
        // delay and returns at once, so the change lands later. Every UI-state override below
        // follows this same split.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setToolbarLoading(state);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.setToolbarLoading(state);
            }

        }
        , 0);
    }

    @Override
    public void addToolbarLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addToolbarLoading();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.addToolbarLoading();
            }

        }
        , 0);
    }

    @Override
    public void removeToolbarLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeToolbarLoading();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.removeToolbarLoading();
            }

        }
        , 0);
    }

    @Override
    public void setRefreshEnable(final boolean isEnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshEnable(isEnable);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.setRefreshEnable(isEnable);
            }

        }
        , 0);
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
                QuaveroFragmentActivity_.super.setRefreshing(refreshing);
            }

        }
        , 0);
    }

    @Override
    public void addRefreshing() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addRefreshing();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.addRefreshing();
            }

        }
        , 0);
    }

    @Override
    public void removeRefreshing() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeRefreshing();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.removeRefreshing();
            }

        }
        , 0);
    }

    @Override
    public void setLoading(final boolean isLoading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoading(isLoading);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.setLoading(isLoading);
            }

        }
        , 0);
    }

    @Override
    public void setEmpty(final boolean isEmpty) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setEmpty(isEmpty);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.setEmpty(isEmpty);
            }

        }
        , 0);
    }

    @Override
    public void showKeyboard(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showKeyboard(view);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.showKeyboard(view);
            }

        }
        , 0);
    }

    @Override
    public void hideKeyboard(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideKeyboard(view);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.hideKeyboard(view);
            }

        }
        , 0);
    }

    /**
     * Off the main thread, the activity is not yet finishing when this returns; the state and the
     * finish are applied when the posted task runs.
     */
    @Override
    public void finish(final int state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(state);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.finish(state);
            }

        }
        , 0);
    }

    @Override
    public void finish(final int state, final Intent data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(state, data);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuaveroFragmentActivity_.super.finish(state, data);
            }

        }
        , 0);
    }

    /**
     * Builds an intent that targets this activity and carries the extras read back in
     * injectExtras_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<QuaveroFragmentActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuaveroFragmentActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context and remembers the fragment so the
         * result is routed back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), QuaveroFragmentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three routes. A fragment starts the activity, so the result reaches that
            // fragment. An Activity context starts it for a result. Any other context cannot
            // receive a result, so it does a plain start and requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if ((context instanceof Activity)) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public QuaveroFragmentActivity_.IntentBuilder_ actionBarDisplayOptions(int displayOptions) {
            return super.extra(ACTION_BAR_DISPLAY_OPTIONS_EXTRA, displayOptions);
        }

        public QuaveroFragmentActivity_.IntentBuilder_ title(CharSequence title) {
            // Stored as a char sequence, which injectExtras_ reads back with getCharSequence.
            return super.extra(TITLE_EXTRA, title);
        }

        public QuaveroFragmentActivity_.IntentBuilder_ fragmentClass(Class<?> fragmentClass) {
            // Class objects are Serializable, which is how injectExtras_ recovers them with
            // getSerializable.
            return super.extra(FRAGMENT_CLASS_EXTRA, fragmentClass);
        }

        public QuaveroFragmentActivity_.IntentBuilder_ fragmentBuilderClass(Class<? extends FragmentBuilder> fragmentBuilderClass) {
            return super.extra(FRAGMENT_BUILDER_CLASS_EXTRA, fragmentBuilderClass);
        }

        public QuaveroFragmentActivity_.IntentBuilder_ fragmentArgs(Bundle fragmentArgs) {
            return super.extra(FRAGMENT_ARGS_EXTRA, fragmentArgs);
        }

    }

}
