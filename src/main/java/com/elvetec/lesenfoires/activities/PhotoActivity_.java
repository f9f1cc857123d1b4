/*
 * Wraps PhotoActivity so that its fields are filled from the launching intent's extras, from a
 * saved instance state and from views found in the content layout, and so that its screen-state
 * methods run on the main thread. In onCreate, init_ fills the extras and saved state and calls
 * baseAfterInject before super.onCreate runs. Each later setContentView triggers onViewChanged,
 * which binds the views and the content fragment and then calls baseAfterViews. IntentBuilder_
 * builds the launching intent under the same extra keys that injectExtras_ reads back.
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

/**
 * Final subclass that holds the bean map, answers view lookups and receives view-change callbacks
 * from its own notifier.
 */
public final class PhotoActivity_
    extends PhotoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; the only listener it gets here is this activity itself, registered in
     * init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys shared by injectExtras_ and the builder; the builder passes the same strings as
     * literals, so a renamed constant must be renamed there too.
     */
    public final static String ACTION_BAR_DISPLAY_OPTIONS_EXTRA = "actionBarDisplayOptions";
    public final static String TITLE_EXTRA = "title";
    public final static String FRAGMENT_CLASS_EXTRA = "fragmentClass";
    public final static String FRAGMENT_BUILDER_CLASS_EXTRA = "fragmentBuilderClass";
    public final static String FRAGMENT_ARGS_EXTRA = "fragmentArgs";
    public final static String PHOTO_URL_EXTRA = "photoUrl";
    public final static String PHOTOS_URLS_EXTRA = "photosUrls";
    public final static String SEND_OPTION_EXTRA = "sendOption";
    public final static String SEND_TITLE_EXTRA = "sendTitle";
    /**
     * Beans keyed by their class; a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own, so the registration
        // inside init_ lands on onViewChangedNotifier_ rather than on whatever notifier was active
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so extras and restored state are already in the fields
        // when the base onCreate reads them.
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier so listeners registered elsewhere afterwards do not
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the override below, which fires onViewChanged once the layout is
        // in place.
        setContentView(R.layout.activity_fullscreen_fragment);
    }

    /**
     * Lets the notifier's listeners look up views in this activity's hierarchy; a missing id gives
     * null.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The order matters: the listener is registered first, then the application instance, extras
     * and saved state are set, and baseAfterInject sees all of them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mQuaveroApplication = QuaveroApplication_.getInstance();
        injectExtras_();
        // Runs after injectExtras_, so on re-creation only the six saved fields are overwritten;
        // the extras fields keep the values from the intent.
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    /**
     * Each overload notifies after the base call, so the views are bound again every time the
     * content view is replaced.
     */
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

    /**
     * Entry point for launching this screen; chain the extra setters, then start through the
     * builder.
     */
    public static PhotoActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoActivity_.IntentBuilder_(context);
    }

    public static PhotoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PhotoActivity_.IntentBuilder_(fragment);
    }

    /**
     * Returns null when no bean was stored for the class; the cast is unchecked, so a bean of the
     * wrong type fails only where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Looks each view up in the layout just set; any id absent from that layout leaves its field
     * null.
     */
    @SuppressWarnings("unchecked")
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        toolbarProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.toolbarProgressBar));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        contentView = ((View) hasViews.internalFindViewById(R.id.contentView));
        emptyView = ((View) hasViews.internalFindViewById(R.id.emptyView));
        progressView = ((View) hasViews.internalFindViewById(R.id.progressView));
        // The content fragment comes from the support fragment manager, not from the view tree, so
        // it is null unless a fragment occupies contentLayout.
        mContentFragment = ((Fragment) findSupportFragmentById(R.id.contentLayout));
        // Called last so that the base hook sees every view field and the fragment already
        // assigned.
        baseAfterViews();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Each field changes only when its key is present; with a missing key the field keeps its
     * current value, including the value from an earlier intent when this is reached through
     * setIntent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, no field is touched but baseAfterExtras still runs below.
        if (extras_!= null) {
            if (extras_.containsKey(PhotoActivity_.ACTION_BAR_DISPLAY_OPTIONS_EXTRA)) {
                actionBarDisplayOptions = extras_.getInt(PhotoActivity_.ACTION_BAR_DISPLAY_OPTIONS_EXTRA);
            }
            if (extras_.containsKey(PhotoActivity_.TITLE_EXTRA)) {
                title = extras_.getCharSequence(PhotoActivity_.TITLE_EXTRA);
            }
            if (extras_.containsKey(PhotoActivity_.FRAGMENT_CLASS_EXTRA)) {
                fragmentClass = ((Class) extras_.getSerializable(PhotoActivity_.FRAGMENT_CLASS_EXTRA));
            }
            if (extras_.containsKey(PhotoActivity_.FRAGMENT_BUILDER_CLASS_EXTRA)) {
                fragmentBuilderClass = ((Class) extras_.getSerializable(PhotoActivity_.FRAGMENT_BUILDER_CLASS_EXTRA));
            }
            if (extras_.containsKey(PhotoActivity_.FRAGMENT_ARGS_EXTRA)) {
                fragmentArgs = ((Bundle) extras_.getBundle(PhotoActivity_.FRAGMENT_ARGS_EXTRA));
            }
            if (extras_.containsKey(PhotoActivity_.PHOTO_URL_EXTRA)) {
                photoUrl = extras_.getString(PhotoActivity_.PHOTO_URL_EXTRA);
            }
            if (extras_.containsKey(PhotoActivity_.PHOTOS_URLS_EXTRA)) {
                photosUrls = ((ArrayList<String> ) extras_.getStringArrayList(PhotoActivity_.PHOTOS_URLS_EXTRA));
            }
            if (extras_.containsKey(PhotoActivity_.SEND_OPTION_EXTRA)) {
                sendOption = ((boolean) extras_.getBoolean(PhotoActivity_.SEND_OPTION_EXTRA));
            }
            if (extras_.containsKey(PhotoActivity_.SEND_TITLE_EXTRA)) {
                sendTitle = extras_.getCharSequence(PhotoActivity_.SEND_TITLE_EXTRA);
            }
        }
        // Runs on every injection, so it fires once during onCreate and again on each setIntent.
        baseAfterExtras();
    }

    /**
     * Replacing the intent re-reads its extras right away, so the fields follow the newest intent.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * The six keys match the field names and are read back in restoreSavedInstanceState_; a new
     * key must be added in both places.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("mIsEmpty", mIsEmpty);
        savedInstanceState.putBoolean("mIsLoading", mIsLoading);
        savedInstanceState.putInt("mRefreshingCount", mRefreshingCount);
        savedInstanceState.putInt("mToolbarLoadingCount", mToolbarLoadingCount);
        savedInstanceState.putInt("mResultCode", mResultCode);
        savedInstanceState.putParcelable("mResultData", mResultData);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first launch there is no bundle and the fields keep their initial values.
        if (null == savedInstanceState) {
            return ;
        }
        // A key absent from the bundle yields false, 0 or null, following the Bundle getters.
        mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
        mIsLoading = savedInstanceState.getBoolean("mIsLoading");
        mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
        mToolbarLoadingCount = savedInstanceState.getInt("mToolbarLoadingCount");
        mResultCode = savedInstanceState.getInt("mResultCode");
        mResultData = savedInstanceState.getParcelable("mResultData");
    }

    /**
     * On the main thread the base method runs at once; from any other thread the call is posted
     * and runs later, so the caller returns before the change takes effect.
     */
    @Override
    public void setToolbarLoading(final boolean isLoading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setToolbarLoading(isLoading);
        } else {
            // Posted under an empty id with no delay; the captured final parameter carries the
            // value into the posted task.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PhotoActivity_.super.setToolbarLoading(isLoading);
                }

            }
            , 0L);
        }
    }

    /**
     * The add/remove pairs below are forwarded the same way, so counters such as
     * mToolbarLoadingCount are changed only on the main thread.
     */
    @Override
    public void addToolbarLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addToolbarLoading();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PhotoActivity_.super.addToolbarLoading();
                }

            }
            , 0L);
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
                    PhotoActivity_.super.removeToolbarLoading();
                }

            }
            , 0L);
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
                    PhotoActivity_.super.setRefreshEnable(isRefreshEnable);
                }

            }
            , 0L);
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
                    PhotoActivity_.super.setRefreshing(isRefreshing);
                }

            }
            , 0L);
        }
    }

    /**
     * Same main-thread dispatch as above; calls made from background threads are applied in the
     * order they are posted.
     */
    @Override
    public void addRefreshing() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addRefreshing();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PhotoActivity_.super.addRefreshing();
                }

            }
            , 0L);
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
                    PhotoActivity_.super.removeRefreshing();
                }

            }
            , 0L);
        }
    }

    @Override
    public void setLoading(final boolean isLoading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoading(isLoading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PhotoActivity_.super.setLoading(isLoading);
                }

            }
            , 0L);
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
                    PhotoActivity_.super.setEmpty(isEmpty);
                }

            }
            , 0L);
        }
    }

    /**
     * The view reference is captured, so a posted call acts on the view passed in even if the
     * layout has changed by the time it runs.
     */
    @Override
    public void showKeyboard(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showKeyboard(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PhotoActivity_.super.showKeyboard(view);
                }

            }
            , 0L);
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
                    PhotoActivity_.super.hideKeyboard(view);
                }

            }
            , 0L);
        }
    }

    /**
     * When called from a background thread, the activity finishes only after the posted task runs
     * on the main thread.
     */
    @Override
    public void finish(final int resultCode) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PhotoActivity_.super.finish(resultCode);
                }

            }
            , 0L);
        }
    }

    /**
     * Same dispatch as finish(int); the result intent is captured and passed to the base method
     * unchanged.
     */
    @Override
    public void finish(final int resultCode, final Intent data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode, data);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PhotoActivity_.super.finish(resultCode, data);
                }

            }
            , 0L);
        }
    }

    /**
     * Fluent builder whose setters store values under the extra keys that injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when present, startForResult routes the result to
         * this fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoActivity_.class);
        }

        /**
         * The intent's context is the fragment's host activity, while the result is delivered to
         * the fragment itself.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Three cases: fragment first, then an Activity context, otherwise a plain start. For
         * example, built from an application Context, it takes the last branch.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // here and the activity is only started.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as an int and read back with getInt.
         */
        public PhotoActivity_.IntentBuilder_ actionBarDisplayOptions(int actionBarDisplayOptions) {
            return super.extra("actionBarDisplayOptions", actionBarDisplayOptions);
        }

        public PhotoActivity_.IntentBuilder_ title(CharSequence title) {
            return super.extra("title", title);
        }

        /**
         * Stored as a Serializable and read back into fragmentClass with a raw Class cast.
         */
        public PhotoActivity_.IntentBuilder_ fragmentClass(Class<?> fragmentClass) {
            return super.extra("fragmentClass", fragmentClass);
        }

        public PhotoActivity_.IntentBuilder_ fragmentBuilderClass(Class<? extends FragmentBuilder> fragmentBuilderClass) {
            return super.extra("fragmentBuilderClass", fragmentBuilderClass);
        }

        public PhotoActivity_.IntentBuilder_ fragmentArgs(Bundle fragmentArgs) {
            return super.extra("fragmentArgs", fragmentArgs);
        }

        public PhotoActivity_.IntentBuilder_ photoUrl(String photoUrl) {
            return super.extra("photoUrl", photoUrl);
        }

        /**
         * Read back with getStringArrayList, so the list must hold strings.
         */
        public PhotoActivity_.IntentBuilder_ photosUrls(ArrayList<String> photosUrls) {
            return super.extra("photosUrls", photosUrls);
        }

        /**
         * Only written when the setter is called; if it is not, sendOption keeps its initial
         * value.
         */
        public PhotoActivity_.IntentBuilder_ sendOption(boolean sendOption) {
            return super.extra("sendOption", sendOption);
        }

        public PhotoActivity_.IntentBuilder_ sendTitle(CharSequence sendTitle) {
            return super.extra("sendTitle", sendTitle);
        }

    }

}
