/*
 * Adds extra injection, saved-state handling, view binding and main-thread dispatch on top of
 * QuaveroSingleChoiceDialogActivity. onCreate runs init_ before super.onCreate, so the application
 * reference, the intent extras and the restored counters are already set when the base class
 * starts. setContentView then inflates the layout and fires onViewChanged, which binds the views
 * and the content fragment and calls baseAfterViews. Most UI-facing methods run directly on the
 * main thread and re-post themselves there from any other thread. IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads back.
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
import fr.quavero.api.fragments.QuaveroSingleChoiceDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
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

public final class QuaveroSingleChoiceDialogActivity_ extends QuaveroSingleChoiceDialogActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These key strings match the literals used in injectExtras_ and IntentBuilder_, which do not
     * use the constants, so a key must be changed in all three places together.
     */
    public static final String ACTION_BAR_DISPLAY_OPTIONS_EXTRA = "actionBarDisplayOptions";
    public static final String CHOICES_EXTRA = "choices";
    public static final String FRAGMENT_ARGS_EXTRA = "fragmentArgs";
    public static final String FRAGMENT_BUILDER_CLASS_EXTRA = "fragmentBuilderClass";
    public static final String FRAGMENT_CLASS_EXTRA = "fragmentClass";
    public static final String TITLE_EXTRA = "title";
    public static final String VIEW_ID_EXTRA = "viewId";

    /**
     * Collects the listeners registered during init_ and notifies them after every setContentView
     * call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean cache keyed by class: getBean returns null for a class never stored, and putBean for
     * the same class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier first makes the registration in init_ land in
        // onViewChangedNotifier_; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after init_, so the binding in onViewChanged sees fields that were already
        // injected and restored.
        setContentView(R.layout.activity_fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, and a missing id yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mQuaveroApplication = QuaveroApplication_.getInstance();
        // Extras are injected before saved state is restored, and baseAfterInject runs last so it
        // sees both.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is in place so that lookups find the views; each
        // setContentView call rebinds all views and runs baseAfterViews again.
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

    public static QuaveroSingleChoiceDialogActivity_.IntentBuilder_ intent(Context context) {
        return new QuaveroSingleChoiceDialogActivity_.IntentBuilder_(context);
    }

    public static QuaveroSingleChoiceDialogActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new QuaveroSingleChoiceDialogActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> name) {
        return ((T) beans_.get(name));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup assigns null when the layout has no view with that id.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        toolbarProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.toolbarProgressBar));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        contentView = hasViews.internalFindViewById(R.id.contentView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        // The content fragment comes from the fragment manager by its container id, so it is null
        // until a fragment has been added there.
        mContentFragment = findSupportFragmentById(R.id.contentLayout);
        baseAfterViews();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras; every field then keeps its current
        // value, but baseAfterExtras still runs.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Guarding each read with containsKey leaves a field unchanged when its key is absent,
            // instead of resetting it to 0 or null.
            if (extras_.containsKey("actionBarDisplayOptions")) {
                actionBarDisplayOptions = ((int) extras_.getInt("actionBarDisplayOptions"));
            }
            if (extras_.containsKey("title")) {
                title = extras_.getCharSequence("title");
            }
            if (extras_.containsKey("fragmentClass")) {
                // Unchecked casts: an extra stored under this key with another type throws
                // ClassCastException here.
                fragmentClass = ((Class) extras_.getSerializable("fragmentClass"));
            }
            if (extras_.containsKey("fragmentBuilderClass")) {
                fragmentBuilderClass = ((Class<? extends FragmentBuilder>) extras_.getSerializable("fragmentBuilderClass"));
            }
            if (extras_.containsKey("fragmentArgs")) {
                fragmentArgs = ((Bundle) extras_.getBundle("fragmentArgs"));
            }
            if (extras_.containsKey("viewId")) {
                viewId = ((int) extras_.getInt("viewId"));
            }
            if (extras_.containsKey("choices")) {
                choices = ((ArrayList) extras_.getSerializable("choices"));
            }
        }
        // Runs after every injection, including the one triggered by setIntent.
        baseAfterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent injects its extras again; keys missing from the new intent keep the
        // values from the earlier one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read in restoreSavedInstanceState_.
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putInt("mRefreshingCount", mRefreshingCount);
        outState.putInt("mToolbarLoadingCount", mToolbarLoadingCount);
        outState.putInt("mResultCode", mResultCode);
        outState.putParcelable("mResultData", mResultData);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a first launch, so the fields keep their initial values.
        if (savedInstanceState == null) {
            return;
        }
        // A missing key reads as false or 0, so a bundle saved without these entries resets the
        // flags and counters.
        mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
        mIsLoading = savedInstanceState.getBoolean("mIsLoading");
        mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
        mToolbarLoadingCount = savedInstanceState.getInt("mToolbarLoadingCount");
        mResultCode = savedInstanceState.getInt("mResultCode");
        mResultData = ((Intent) savedInstanceState.getParcelable("mResultData"));
    }

    @Override
    public void setToolbarLoading(final boolean loading) {
        // On the main thread the call runs at once; from any other thread it is posted with an
        // empty id and zero delay, so the caller returns before the change takes effect.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setToolbarLoading(loading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super is needed because a plain super inside the anonymous
                    // Runnable would refer to Runnable's superclass, not the activity's base
                    // class.
                    QuaveroSingleChoiceDialogActivity_.super.setToolbarLoading(loading);
                }
            }, 0L);
        }
    }

    @Override
    public void addToolbarLoading() {
        // Same dispatch rule: a background caller cannot rely on the counter having changed when
        // this returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addToolbarLoading();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroSingleChoiceDialogActivity_.super.addToolbarLoading();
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
                    QuaveroSingleChoiceDialogActivity_.super.removeToolbarLoading();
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
                    QuaveroSingleChoiceDialogActivity_.super.setRefreshEnable(enable);
                }
            }, 0L);
        }
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        // Posted calls run in the order they are posted, so a set followed by an add from one
        // thread keeps its order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshing(refreshing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroSingleChoiceDialogActivity_.super.setRefreshing(refreshing);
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
                    QuaveroSingleChoiceDialogActivity_.super.addRefreshing();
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
                    QuaveroSingleChoiceDialogActivity_.super.removeRefreshing();
                }
            }, 0L);
        }
    }

    @Override
    public void setLoading(final boolean loading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoading(loading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroSingleChoiceDialogActivity_.super.setLoading(loading);
                }
            }, 0L);
        }
    }

    @Override
    public void setEmpty(final boolean isEmpty) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setEmpty(isEmpty);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroSingleChoiceDialogActivity_.super.setEmpty(isEmpty);
                }
            }, 0L);
        }
    }

    @Override
    public void showKeyboard(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showKeyboard(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroSingleChoiceDialogActivity_.super.showKeyboard(view);
                }
            }, 0L);
        }
    }

    @Override
    public void hideKeyboard(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideKeyboard(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroSingleChoiceDialogActivity_.super.hideKeyboard(view);
                }
            }, 0L);
        }
    }

    @Override
    public void finish(final int resultCode) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // From a background thread the activity finishes only when the posted task runs, so
            // code after this call still runs while the activity is alive.
            super.finish(resultCode);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroSingleChoiceDialogActivity_.super.finish(resultCode);
                }
            }, 0L);
        }
    }

    @Override
    public void finish(final int resultCode, final Intent data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The result code and data are captured as final values, so the posted task uses the
            // values passed at call time.
            super.finish(resultCode, data);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuaveroSingleChoiceDialogActivity_.super.finish(resultCode, data);
                }
            }, 0L);
        }
    }

    /**
     * Builds the launch intent with typed setters for each extra, then starts the activity from a
     * context or a support fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<QuaveroSingleChoiceDialogActivity_.IntentBuilder_> {

        /**
         * Set only by the fragment constructor; it stays null when the builder is made from a
         * plain context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuaveroSingleChoiceDialogActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, and keeps the fragment so the
            // result can be routed to it.
            super(fragment.getActivity(), QuaveroSingleChoiceDialogActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting from the fragment delivers the result to that fragment's onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // An activity context receives the result itself, for example in onActivityResult
                // with the same requestCode.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-activity context cannot receive a result, so the activity is started
                    // plainly and requestCode is ignored.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public QuaveroSingleChoiceDialogActivity_.IntentBuilder_ actionBarDisplayOptions(int actionBarDisplayOptions) {
            // Each setter returns the builder for chaining and stores its value under the key
            // injectExtras_ reads.
            return super.extra("actionBarDisplayOptions", actionBarDisplayOptions);
        }

        public QuaveroSingleChoiceDialogActivity_.IntentBuilder_ title(CharSequence title) {
            // Stored as a CharSequence extra, which injectExtras_ reads back with
            // getCharSequence.
            return super.extra("title", title);
        }

        public QuaveroSingleChoiceDialogActivity_.IntentBuilder_ fragmentClass(Class<?> fragmentClass) {
            // Class implements Serializable; the cast selects the Serializable extra overload,
            // which injectExtras_ reads back with getSerializable.
            return super.extra("fragmentClass", ((Serializable) fragmentClass));
        }

        public QuaveroSingleChoiceDialogActivity_.IntentBuilder_ fragmentBuilderClass(Class<? extends FragmentBuilder> fragmentBuilderClass) {
            return super.extra("fragmentBuilderClass", ((Serializable) fragmentBuilderClass));
        }

        public QuaveroSingleChoiceDialogActivity_.IntentBuilder_ fragmentArgs(Bundle fragmentArgs) {
            return super.extra("fragmentArgs", fragmentArgs);
        }

        public QuaveroSingleChoiceDialogActivity_.IntentBuilder_ viewId(int viewId) {
            return super.extra("viewId", ((int) viewId));
        }

        public QuaveroSingleChoiceDialogActivity_.IntentBuilder_ choices(ArrayList<? extends QuaveroSingleChoiceDialogFragment.SingleChoice> choices) {
            // injectExtras_ reads this key back with getSerializable and casts the result to
            // ArrayList.
            return super.extra("choices", choices);
        }

    }

}
