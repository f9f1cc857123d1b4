/*
 * Extends QuaveroDialogActivity with the wiring it relies on: it reads launch extras and saved
 * state into inherited fields, looks up the dialog's toolbar, progress, refresh, content and
 * button views, and attaches click handlers to the two buttons. onCreate fills fields before the
 * parent's onCreate runs, then inflates activity_dialog, which triggers onViewChanged and finally
 * baseAfterViews. The UI-facing overrides run the parent method directly on the main thread and
 * otherwise post it there. The nested IntentBuilder_ writes the same extra keys that injectExtras_
 * reads, so the two sides stay paired through the shared constants.
 */
package fr.quavero.api.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * Activity shell that binds views, reads intent extras, saves and restores state, and forwards the
 * listed UI calls to the main thread before handing off to QuaveroDialogActivity.
 */
public final class QuaveroDialogActivity_
    extends QuaveroDialogActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key names shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * changing a string here changes both sides together, but an intent built elsewhere with the
     * old literal key would no longer be read.
     */
    public final static String ACTION_BAR_DISPLAY_OPTIONS_EXTRA = "actionBarDisplayOptions";
    public final static String TITLE_EXTRA = "title";
    public final static String FRAGMENT_CLASS_EXTRA = "fragmentClass";
    public final static String FRAGMENT_BUILDER_CLASS_EXTRA = "fragmentBuilderClass";
    public final static String FRAGMENT_ARGS_EXTRA = "fragmentArgs";
    public final static String NEGATIVE_BUTTON_TEXT_EXTRA = "negativeButtonText";
    public final static String NEGATIVE_BUTTON_RES_EXTRA = "negativeButtonRes";
    public final static String POSITIVE_BUTTON_TEXT_EXTRA = "positiveButtonText";
    public final static String POSITIVE_BUTTON_RES_EXTRA = "positiveButtonRes";
    /**
     * Collects the listener registered in init_ and, on each setContentView, calls it with this
     * activity so the view fields are bound again to the newly set layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store for getBean and putBean, keyed by exact class; it is a plain HashMap with
     * no synchronization, and a second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registerOnViewChangedListener call
        // in init_ attaches to it rather than to whatever notifier was active; the previous
        // notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so extras, restored state and baseAfterInject are already in
        // place when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires onViewChangedNotifier_, which calls onViewChanged to bind
        // views; code in the parent's onCreate therefore runs before any view field is set.
        setContentView(R.layout.activity_dialog);
    }

    /**
     * Lets onViewChanged resolve views through the HasViews interface; returns null when the id is
     * not in the current layout.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order matters: the application reference and extras come first, saved state then fills the
     * persisted fields, and baseAfterInject sees all of them. Extras and saved state write
     * disjoint fields, so neither overwrites the other.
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
        // Notifies after super so the new hierarchy exists when onViewChanged looks views up; all
        // three overloads do this, so views are bound again whenever the content changes.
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

    /**
     * Entry point for launching this activity: returns a builder whose setters map onto the extras
     * read in injectExtras_.
     */
    public static QuaveroDialogActivity_.IntentBuilder_ intent(Context context) {
        return new QuaveroDialogActivity_.IntentBuilder_(context);
    }

    public static QuaveroDialogActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new QuaveroDialogActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when nothing was put under that exact class; a subclass or interface key is a
     * separate entry and does not match.
     */
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Assigns each view field from the current layout; a cast throws ClassCastException if an id
     * names a view of another type, and an id absent from the layout leaves its field null.
     */
    @SuppressWarnings("unchecked")
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        toolbarProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.toolbarProgressBar));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        contentView = ((View) hasViews.internalFindViewById(R.id.contentView));
        emptyView = ((View) hasViews.internalFindViewById(R.id.emptyView));
        progressView = ((View) hasViews.internalFindViewById(R.id.progressView));
        negativeButton = ((Button) hasViews.internalFindViewById(R.id.negativeButton));
        positiveButton = ((Button) hasViews.internalFindViewById(R.id.positiveButton));
        {
            // Looks the button up again rather than reusing the field; the null check lets a
            // layout without this id load without a click handler instead of crashing.
            View view = hasViews.internalFindViewById(R.id.negativeButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Each click delegates to the parent's negativeButton handler on the main
                        // thread, where click callbacks are delivered.
                        QuaveroDialogActivity_.this.negativeButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.positiveButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Same delegation for the positive button, to the parent's positiveButton
                        // handler.
                        QuaveroDialogActivity_.this.positiveButton();
                    }

                }
                );
            }
        }
        // Takes whatever fragment the support FragmentManager currently holds in the contentLayout
        // container, which is null if none has been added yet.
        mContentFragment = findSupportFragmentById(R.id.contentLayout);
        // Called last so the parent's post-view hook sees every bound field and the content
        // fragment.
        baseAfterViews();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // Missing extras leave every field untouched, and baseAfterExtras still runs.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is written only when its key is present, so an absent key keeps the
            // field's current value. For example, if setIntent delivers an intent carrying only a
            // title, the earlier fragment class and button settings remain.
            if (extras_.containsKey(ACTION_BAR_DISPLAY_OPTIONS_EXTRA)) {
                actionBarDisplayOptions = (((int)(extras_.getInt(ACTION_BAR_DISPLAY_OPTIONS_EXTRA))));
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getCharSequence(TITLE_EXTRA);
            }
            if (extras_.containsKey(FRAGMENT_CLASS_EXTRA)) {
                // Class objects travel as Serializable; the cast relies on the sender having put a
                // Class under this key.
                fragmentClass = ((Class<?>) extras_.getSerializable(FRAGMENT_CLASS_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_BUILDER_CLASS_EXTRA)) {
                fragmentBuilderClass = ((Class<? extends FragmentBuilder>) extras_.getSerializable(FRAGMENT_BUILDER_CLASS_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_ARGS_EXTRA)) {
                fragmentArgs = ((Bundle) extras_.getBundle(FRAGMENT_ARGS_EXTRA));
            }
            if (extras_.containsKey(NEGATIVE_BUTTON_TEXT_EXTRA)) {
                negativeButtonText = extras_.getCharSequence(NEGATIVE_BUTTON_TEXT_EXTRA);
            }
            if (extras_.containsKey(NEGATIVE_BUTTON_RES_EXTRA)) {
                negativeButtonRes = (extras_.getInt(NEGATIVE_BUTTON_RES_EXTRA));
            }
            if (extras_.containsKey(POSITIVE_BUTTON_TEXT_EXTRA)) {
                positiveButtonText = extras_.getCharSequence(POSITIVE_BUTTON_TEXT_EXTRA);
            }
            if (extras_.containsKey(POSITIVE_BUTTON_RES_EXTRA)) {
                positiveButtonRes = (extras_.getInt(POSITIVE_BUTTON_RES_EXTRA));
            }
        }
        // Runs after every injection, including the repeat triggered by setIntent.
        baseAfterExtras();
    }

    @Override
    public void setIntent(Intent intent) {
        // Reads extras again so fields follow the replacement intent, under the same present-key
        // rule as the first read.
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These string keys must match those in restoreSavedInstanceState_ exactly; a mismatch
        // would restore defaults with no error.
        super.onSaveInstanceState(outState);
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putInt("mRefreshingCount", mRefreshingCount);
        outState.putInt("mToolbarLoadingCount", mToolbarLoadingCount);
        outState.putInt("mResultCode", mResultCode);
        // mResultData may be null; putParcelable stores the null and getParcelable hands it back.
        outState.putParcelable("mResultData", mResultData);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // The bundle is null on a first launch, so the fields keep their initial values.
        if (savedInstanceState == null) {
            return ;
        }
        // Absent keys read as false or 0, so a bundle saved without these entries resets the flags
        // and counters rather than failing.
        mIsEmpty = (savedInstanceState.getBoolean("mIsEmpty"));
        mIsLoading = (savedInstanceState.getBoolean("mIsLoading"));
        mRefreshingCount = (savedInstanceState.getInt("mRefreshingCount"));
        mToolbarLoadingCount = (savedInstanceState.getInt("mToolbarLoadingCount"));
        mResultCode = (savedInstanceState.getInt("mResultCode"));
        mResultData = (Intent) savedInstanceState.getParcelable("mResultData");
    }

    @Override
    public void setToolbarLoading(final boolean loading) {
        // On the main thread the parent runs at once; otherwise the call is posted to the main
        // thread with delay 0 and this method returns before it runs, so a caller on another
        // thread cannot assume the change has happened yet.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setToolbarLoading(loading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroDialogActivity_ .super.setToolbarLoading(loading);
                }

            }
            , 0);
        }
    }

    @Override
    public void addToolbarLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addToolbarLoading();
        } else {
            // Calls posted from one background thread run on the main thread in the order they
            // were posted, so an add followed by a remove from that thread leaves the count where
            // it started.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroDialogActivity_ .super.addToolbarLoading();
                }

            }
            , 0);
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
                    QuaveroDialogActivity_ .super.removeToolbarLoading();
                }

            }
            , 0);
        }
    }

    @Override
    public void setRefreshEnable(final boolean enable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Runs the parent directly on the main thread; from any other thread the enable flag
            // is captured and applied later on the main thread.
            super.setRefreshEnable(enable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroDialogActivity_ .super.setRefreshEnable(enable);
                }

            }
            , 0);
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
                    QuaveroDialogActivity_ .super.setRefreshing(refreshing);
                }

            }
            , 0);
        }
    }

    @Override
    public void addRefreshing() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Posted add and remove refreshing calls from one background thread keep their
            // relative order, as with the toolbar counter.
            super.addRefreshing();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroDialogActivity_ .super.addRefreshing();
                }

            }
            , 0);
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
                    QuaveroDialogActivity_ .super.removeRefreshing();
                }

            }
            , 0);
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
                    QuaveroDialogActivity_ .super.setLoading(loading);
                }

            }
            , 0);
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
                    QuaveroDialogActivity_ .super.setEmpty(isEmpty);
                }

            }
            , 0);
        }
    }

    @Override
    public void showKeyboard(final View view) {
        // The view is captured by the posted task, so it stays referenced until the main thread
        // runs it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showKeyboard(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroDialogActivity_ .super.showKeyboard(view);
                }

            }
            , 0);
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
                    QuaveroDialogActivity_ .super.hideKeyboard(view);
                }

            }
            , 0);
        }
    }

    /**
     * From a background thread the activity is finished later on the main thread, so code after
     * this call still runs while the activity is alive.
     */
    @Override
    public void finish(final int resultCode) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroDialogActivity_ .super.finish(resultCode);
                }

            }
            , 0);
        }
    }

    @Override
    public void finish(final int resultCode, final Intent data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The result code and data reach the parent together, whether run now or posted.
            super.finish(resultCode, data);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroDialogActivity_ .super.finish(resultCode, data);
                }

            }
            , 0);
        }
    }

    /**
     * Accumulates extras on an intent targeting QuaveroDialogActivity_ through the inherited extra
     * calls; each setter returns the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<QuaveroDialogActivity_.IntentBuilder_>
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, QuaveroDialogActivity_.class);
        }

        /**
         * The context is the fragment's host activity as returned at construction; the fragment is
         * kept so a result goes back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), QuaveroDialogActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch sends the result to that fragment; otherwise an Activity context
            // receives it through ActivityCompat, which passes the options bundle along.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so requestCode is
                    // dropped on this path.
                    context.startActivity(intent, lastOptions);
                }
            }
            // Built from the stored context on every path, which on the fragment path is the host
            // activity.
            return new PostActivityStarter(context);
        }

        /**
         * Int display-option flags; injectExtras_ reads them back with getInt.
         */
        public QuaveroDialogActivity_.IntentBuilder_ actionBarDisplayOptions(int actionBarDisplayOptions) {
            return super.extra(ACTION_BAR_DISPLAY_OPTIONS_EXTRA, actionBarDisplayOptions);
        }

        public QuaveroDialogActivity_.IntentBuilder_ title(CharSequence title) {
            return super.extra(TITLE_EXTRA, title);
        }

        /**
         * Stored as Serializable under FRAGMENT_CLASS_EXTRA, matching the cast in injectExtras_.
         */
        public QuaveroDialogActivity_.IntentBuilder_ fragmentClass(Class<?> fragmentClass) {
            return super.extra(FRAGMENT_CLASS_EXTRA, fragmentClass);
        }

        public QuaveroDialogActivity_.IntentBuilder_ fragmentBuilderClass(Class<? extends FragmentBuilder> fragmentBuilderClass) {
            return super.extra(FRAGMENT_BUILDER_CLASS_EXTRA, fragmentBuilderClass);
        }

        /**
         * The nested Bundle is read back with getBundle into fragmentArgs.
         */
        public QuaveroDialogActivity_.IntentBuilder_ fragmentArgs(Bundle fragmentArgs) {
            return super.extra(FRAGMENT_ARGS_EXTRA, fragmentArgs);
        }

        public QuaveroDialogActivity_.IntentBuilder_ negativeButtonText(CharSequence negativeButtonText) {
            return super.extra(NEGATIVE_BUTTON_TEXT_EXTRA, negativeButtonText);
        }

        /**
         * Sets the resource-id variant; the text variant uses a separate key, so both can be
         * present on one intent.
         */
        public QuaveroDialogActivity_.IntentBuilder_ negativeButtonRes(int negativeButtonRes) {
            return super.extra(NEGATIVE_BUTTON_RES_EXTRA, negativeButtonRes);
        }

        public QuaveroDialogActivity_.IntentBuilder_ positiveButtonText(CharSequence positiveButtonText) {
            return super.extra(POSITIVE_BUTTON_TEXT_EXTRA, positiveButtonText);
        }

        public QuaveroDialogActivity_.IntentBuilder_ positiveButtonRes(int positiveButtonRes) {
            return super.extra(POSITIVE_BUTTON_RES_EXTRA, positiveButtonRes);
        }

    }

}
