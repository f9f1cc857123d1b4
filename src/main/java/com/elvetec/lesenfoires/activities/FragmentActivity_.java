/*
 * Wraps FragmentActivity with intent-extra injection, saved-state handling, view lookup and
 * main-thread dispatch. onCreate installs this activity's own view-change notifier while init_
 * fills the application, the intent extras and the saved flags, and while the superclass onCreate
 * runs. It then puts the previous notifier back and inflates activity_fragment. Each
 * setContentView overload fires that notifier, which calls onViewChanged to look up the toolbar,
 * progress, refresh and content views and the fragment in contentLayout before baseAfterViews
 * runs. The UI-changing overrides call the superclass directly on the main thread and otherwise
 * post the call there, and IntentBuilder_ writes the same extra keys that injectExtras_ reads
 * back.
 */
package com.elvetec.lesenfoires.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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

public final class FragmentActivity_
    extends FragmentActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them, so a key changed on one side alone silently drops that extra.
     */
    public final static String ACTION_BAR_DISPLAY_OPTIONS_EXTRA = "actionBarDisplayOptions";
    public final static String TITLE_EXTRA = "title";
    public final static String FRAGMENT_CLASS_EXTRA = "fragmentClass";
    public final static String FRAGMENT_BUILDER_CLASS_EXTRA = "fragmentBuilderClass";
    public final static String FRAGMENT_ARGS_EXTRA = "fragmentArgs";
    /**
     * This notifier belongs to this instance; onCreate makes it current only for the length of
     * init_ and the superclass onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the old notifier is restored, but setContentView fires onViewChangedNotifier_
        // directly, so onViewChanged still runs here.
        setContentView(R.layout.activity_fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The steps run in a fixed order before the superclass onCreate: registration first so the
     * later content view reaches onViewChanged, then the application, the extras (ending in
     * baseAfterExtras), the saved flags, and finally baseAfterInject, which sees all of them.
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

    public static FragmentActivity_.IntentBuilder_ intent(Context context) {
        return new FragmentActivity_.IntentBuilder_(context);
    }

    public static FragmentActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new FragmentActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast that holds only if putBean stored a value of the same type under this
        // class.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById to findViewById, so an id missing from the
        // current layout leaves its field null.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        toolbarProgressBar = hasViews.internalFindViewById(R.id.toolbarProgressBar);
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        contentView = hasViews.internalFindViewById(R.id.contentView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        // Reads whatever fragment the fragment manager holds in contentLayout; this is null when
        // none is attached there yet.
        mContentFragment = ((Fragment) findSupportFragmentById(R.id.contentLayout));
        // Runs only after every field above is assigned, so the superclass hook can use them
        // together.
        baseAfterViews();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its current value, but baseAfterExtras is still
        // called.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each containsKey check leaves a field untouched when its key is absent, so a later
            // intent without a key does not clear a value set by an earlier one.
            if (extras_.containsKey(ACTION_BAR_DISPLAY_OPTIONS_EXTRA)) {
                actionBarDisplayOptions = extras_.getInt(ACTION_BAR_DISPLAY_OPTIONS_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getCharSequence(TITLE_EXTRA);
            }
            if (extras_.containsKey(FRAGMENT_CLASS_EXTRA)) {
                // Raw cast of the serialized value; anything other than a Class stored under this
                // key fails here with a ClassCastException.
                fragmentClass = ((Class) extras_.getSerializable(FRAGMENT_CLASS_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_BUILDER_CLASS_EXTRA)) {
                fragmentBuilderClass = ((Class) extras_.getSerializable(FRAGMENT_BUILDER_CLASS_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_ARGS_EXTRA)) {
                fragmentArgs = extras_.getBundle(FRAGMENT_ARGS_EXTRA);
            }
        }
        baseAfterExtras();
    }

    /**
     * Injects the extras again so the fields follow the new intent; as in onCreate, only keys
     * present in the new extras overwrite fields.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These key strings must match restoreSavedInstanceState_ exactly, or the value comes back
        // as its default.
        super.onSaveInstanceState(outState);
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putInt("mRefreshingCount", mRefreshingCount);
        outState.putInt("mToolbarLoadingCount", mToolbarLoadingCount);
        outState.putInt("mResultCode", mResultCode);
        outState.putParcelable("mResultData", mResultData);
    }

    /**
     * On a first launch the bundle is null and the fields keep their initial values. After
     * recreation a saved mRefreshingCount of 2 is read back as 2.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Each getter returns false, 0 or null when its key is missing.
        mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
        mIsLoading = savedInstanceState.getBoolean("mIsLoading");
        mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
        mToolbarLoadingCount = savedInstanceState.getInt("mToolbarLoadingCount");
        mResultCode = savedInstanceState.getInt("mResultCode");
        mResultData = savedInstanceState.getParcelable("mResultData");
    }

    @Override
    public void setToolbarLoading(final boolean loading) {
        // Every dispatching override below follows this pattern. On the main thread the superclass
        // runs at once. Off it, the call is posted with an empty id and a zero delay, so the
        // caller returns before the work runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setToolbarLoading(loading);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super reaches the superclass method from inside the anonymous
                // Runnable; calling setToolbarLoading plainly would run this override again.
                FragmentActivity_.super.setToolbarLoading(loading);
            }

        }
        , 0L);
    }

    @Override
    public void addToolbarLoading() {
        // Off the main thread the increment runs later, so a removeToolbarLoading called from the
        // main thread in the meantime can run first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.addToolbarLoading();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.addToolbarLoading();
            }

        }
        , 0L);
    }

    @Override
    public void removeToolbarLoading() {
        // Uses the same dispatch as addToolbarLoading; each add is meant to be matched by a
        // remove.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.removeToolbarLoading();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.removeToolbarLoading();
            }

        }
        , 0L);
    }

    @Override
    public void setRefreshEnable(final boolean enable) {
        // Same main-thread dispatch as above.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setRefreshEnable(enable);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.setRefreshEnable(enable);
            }

        }
        , 0L);
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setRefreshing(refreshing);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.setRefreshing(refreshing);
            }

        }
        , 0L);
    }

    @Override
    public void addRefreshing() {
        // Paired with removeRefreshing; mRefreshingCount is saved and restored across recreation.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.addRefreshing();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.addRefreshing();
            }

        }
        , 0L);
    }

    @Override
    public void removeRefreshing() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.removeRefreshing();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.removeRefreshing();
            }

        }
        , 0L);
    }

    @Override
    public void setLoading(final boolean loading) {
        // The loading and empty flags set here are saved in onSaveInstanceState.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setLoading(loading);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.setLoading(loading);
            }

        }
        , 0L);
    }

    @Override
    public void setEmpty(final boolean isEmpty) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setEmpty(isEmpty);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.setEmpty(isEmpty);
            }

        }
        , 0L);
    }

    @Override
    public void showKeyboard(final View view) {
        // Runs the superclass keyboard call on the main thread, posting it when called from
        // elsewhere.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showKeyboard(view);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.showKeyboard(view);
            }

        }
        , 0L);
    }

    @Override
    public void hideKeyboard(final View view) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.hideKeyboard(view);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.hideKeyboard(view);
            }

        }
        , 0L);
    }

    @Override
    public void finish(final int resultCode) {
        // Off the main thread the activity finishes only when the posted task runs, so code after
        // this call must not assume it has finished.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.finish(resultCode);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.finish(resultCode);
            }

        }
        , 0L);
    }

    @Override
    public void finish(final int resultCode, final Intent data) {
        // Same dispatch; data is passed unchanged to the superclass.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.finish(resultCode, data);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivity_.super.finish(resultCode, data);
            }

        }
        , 0L);
    }

    /**
     * Builder for an intent that opens this activity, with a setter for each extra that
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FragmentActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it decides which route startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FragmentActivity_.class);
        }

        public IntentBuilder_(Fragment supportFragment) {
            super(supportFragment.getActivity(), FragmentActivity_.class);
            fragmentSupport_ = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment starter receives the result in the fragment, and an Activity context
            // receives it through ActivityCompat. Any other context uses startActivity, which
            // ignores requestCode and returns no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public FragmentActivity_.IntentBuilder_ actionBarDisplayOptions(int actionBarDisplayOptions) {
            return super.extra(ACTION_BAR_DISPLAY_OPTIONS_EXTRA, actionBarDisplayOptions);
        }

        /**
         * Stored as a char sequence, which injectExtras_ reads back with getCharSequence.
         */
        public FragmentActivity_.IntentBuilder_ title(CharSequence title) {
            // Stored as a char sequence, which injectExtras_ reads back with getCharSequence.
            return super.extra(TITLE_EXTRA, title);
        }

        /**
         * Stored as a Serializable, which injectExtras_ reads back with getSerializable and a
         * cast.
         */
        public FragmentActivity_.IntentBuilder_ fragmentClass(Class<?> fragmentClass) {
            return super.extra(FRAGMENT_CLASS_EXTRA, fragmentClass);
        }

        public FragmentActivity_.IntentBuilder_ fragmentBuilderClass(Class<? extends FragmentBuilder> fragmentBuilderClass) {
            return super.extra(FRAGMENT_BUILDER_CLASS_EXTRA, fragmentBuilderClass);
        }

        public FragmentActivity_.IntentBuilder_ fragmentArgs(Bundle fragmentArgs) {
            return super.extra(FRAGMENT_ARGS_EXTRA, fragmentArgs);
        }

    }

}
