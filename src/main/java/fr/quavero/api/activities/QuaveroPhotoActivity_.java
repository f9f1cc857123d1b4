/*
 * Wires QuaveroPhotoActivity into AndroidAnnotations. onCreate injects the application instance,
 * the intent extras and the saved fields, then calls baseAfterInject. Setting the content view
 * fires onViewChanged, which binds the views and the content fragment before baseAfterViews runs.
 * IntentBuilder_ writes extras under the same string constants that injectExtras_ reads. The UI
 * methods are overridden so that calls from background threads are posted to the main thread
 * through UiThreadExecutor. Six loading and result fields go into the saved-state bundle and are
 * read back when the activity is recreated.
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
 * Injects intent extras, saved state and views into QuaveroPhotoActivity. Start it through intent()
 * so the extras keys match.
 */
public final class QuaveroPhotoActivity_ extends QuaveroPhotoActivity implements BeanHolder, HasViews, OnViewChangedListener {
  /**
   * Each read in injectExtras_ is guarded by containsKey, so if one side renames a key, the extra
   * is ignored without any error.
   */
  public static final String ACTION_BAR_DISPLAY_OPTIONS_EXTRA = "actionBarDisplayOptions";
  public static final String TITLE_EXTRA = "title";
  public static final String FRAGMENT_CLASS_EXTRA = "fragmentClass";
  public static final String FRAGMENT_BUILDER_CLASS_EXTRA = "fragmentBuilderClass";
  public static final String FRAGMENT_ARGS_EXTRA = "fragmentArgs";
  public static final String PHOTO_URL_EXTRA = "photoUrl";
  public static final String PHOTOS_URLS_EXTRA = "photosUrls";
  public static final String SEND_OPTION_EXTRA = "sendOption";
  public static final String SEND_TITLE_EXTRA = "sendTitle";
  /**
   * Holds the listener that init_ registers; each setContentView override fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Bean registry for BeanHolder, keyed by class: a second putBean for the same class replaces the
   * first one.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one, so that registerOnViewChangedListener in
    // init_ attaches to it. The previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Injection runs before super.onCreate, so extras and restored fields are already set when the
    // parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the notifier is restored; the override below still fires onViewChangedNotifier_,
    // which calls onViewChanged to bind the views of this layout.
    setContentView(R.layout.activity_fullscreen);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: asking for the wrong view type throws ClassCastException where the result is
    // assigned, not here.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Must happen before any setContentView call, or onViewChanged would never run and no views
    // would be bound.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mQuaveroApplication = QuaveroApplication_.getInstance();
    // Extras are read first, then saved state; the two sets of fields do not overlap.
    // baseAfterInject runs last, so it sees both.
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
    baseAfterInject();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // The notification comes after the layout is attached, so the lookups in onViewChanged can
    // find their views.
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
   * Builds the launch intent with typed setters for every extra key above.
   */
  public static QuaveroPhotoActivity_.IntentBuilder_ intent(Context context) {
    return new QuaveroPhotoActivity_.IntentBuilder_(context);
  }

  /**
   * When given a Fragment, startForResult delivers the result to that fragment instead of to its
   * activity.
   */
  public static QuaveroPhotoActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new QuaveroPhotoActivity_.IntentBuilder_(fragment);
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Unchecked cast; returns null for a class that was never put.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup returns null if the current layout has no view with that id.
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    toolbarProgressBar = (ProgressBar) hasViews.internalFindViewById(R.id.toolbarProgressBar);
    swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
    contentView = hasViews.internalFindViewById(R.id.contentView);
    emptyView = hasViews.internalFindViewById(R.id.emptyView);
    progressView = hasViews.internalFindViewById(R.id.progressView);
    // The fragment already in contentLayout, if the FragmentManager holds one, for example one
    // restored after recreation; null otherwise.
    mContentFragment = (Fragment) findSupportFragmentById(R.id.contentLayout);
    // Called only after every view and mContentFragment is bound.
    baseAfterViews();
  }

  private Fragment findSupportFragmentById(int id) {
    return getSupportFragmentManager().findFragmentById(id);
  }

  private void injectExtras_() {
    // getExtras() returns null when the intent carries no extras; then no field changes, but
    // baseAfterExtras still runs.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(ACTION_BAR_DISPLAY_OPTIONS_EXTRA)) {
        actionBarDisplayOptions = extras_.getInt(ACTION_BAR_DISPLAY_OPTIONS_EXTRA);
      }
      if (extras_.containsKey(TITLE_EXTRA)) {
        title = extras_.getCharSequence(TITLE_EXTRA);
      }
      if (extras_.containsKey(FRAGMENT_CLASS_EXTRA)) {
        // A Class is Serializable, so it travels as a serializable extra; a value of another type
        // under this key fails with ClassCastException here.
        fragmentClass = ((Class<?>) extras_.getSerializable(FRAGMENT_CLASS_EXTRA));
      }
      if (extras_.containsKey(FRAGMENT_BUILDER_CLASS_EXTRA)) {
        // Only the raw Class type is checked at runtime; the FragmentBuilder bound is not checked.
        fragmentBuilderClass = ((Class<? extends FragmentBuilder>) extras_.getSerializable(FRAGMENT_BUILDER_CLASS_EXTRA));
      }
      if (extras_.containsKey(FRAGMENT_ARGS_EXTRA)) {
        fragmentArgs = ((Bundle) extras_.getBundle(FRAGMENT_ARGS_EXTRA));
      }
      if (extras_.containsKey(PHOTO_URL_EXTRA)) {
        photoUrl = extras_.getString(PHOTO_URL_EXTRA);
      }
      if (extras_.containsKey(PHOTOS_URLS_EXTRA)) {
        // Replaces the default empty list; a null stored under this key leaves photosUrls null.
        photosUrls = extras_.getStringArrayList(PHOTOS_URLS_EXTRA);
      }
      if (extras_.containsKey(SEND_OPTION_EXTRA)) {
        sendOption = extras_.getBoolean(SEND_OPTION_EXTRA);
      }
      if (extras_.containsKey(SEND_TITLE_EXTRA)) {
        sendTitle = extras_.getCharSequence(SEND_TITLE_EXTRA);
      }
    }
    // Runs after every injection, including the one that setIntent triggers for a new intent.
    baseAfterExtras();
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Extras are read again from the new intent. A key missing from it keeps its earlier value,
    // because each read is guarded by containsKey.
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // These keys must match restoreSavedInstanceState_ exactly; a mismatched key reads back as
    // false, 0 or null.
    savedInstanceState.putBoolean("mIsEmpty", mIsEmpty);
    savedInstanceState.putBoolean("mIsLoading", mIsLoading);
    savedInstanceState.putInt("mRefreshingCount", mRefreshingCount);
    savedInstanceState.putInt("mToolbarLoadingCount", mToolbarLoadingCount);
    savedInstanceState.putInt("mResultCode", mResultCode);
    savedInstanceState.putParcelable("mResultData", mResultData);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // There is no bundle on first creation, so the fields keep their initial values.
    if (savedInstanceState == null) {
      return;
    }
    mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
    mIsLoading = savedInstanceState.getBoolean("mIsLoading");
    mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
    mToolbarLoadingCount = savedInstanceState.getInt("mToolbarLoadingCount");
    mResultCode = savedInstanceState.getInt("mResultCode");
    // Cast back to Intent; null when nothing was stored.
    mResultData = (Intent) savedInstanceState.getParcelable("mResultData");
  }

  @Override
  public void setToolbarLoading(final boolean show) {
    // Off the main thread, the call is posted to the UI thread and this method returns before it
    // runs. On the main thread it runs at once. Every UI override below uses this same check.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      // With a delay of zero, the task runs as soon as the main thread reaches it in its queue.
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          // The qualified super call reaches the parent implementation directly, so it does not go
          // through this override again.
          QuaveroPhotoActivity_.super.setToolbarLoading(show);
        }
      }, 0L);
    } else {
      super.setToolbarLoading(show);
    }
  }

  @Override
  public void addToolbarLoading() {
    // From a background thread the increment is deferred, so code reading the counter right after
    // this returns may not see it yet.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.addToolbarLoading();
        }
      }, 0L);
    } else {
      super.addToolbarLoading();
    }
  }

  @Override
  public void removeToolbarLoading() {
    // Deferred in the same way as addToolbarLoading, so a background caller cannot see the
    // decrement when this returns.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.removeToolbarLoading();
        }
      }, 0L);
    } else {
      super.removeToolbarLoading();
    }
  }

  @Override
  public void setRefreshEnable(final boolean enable) {
    // From a background thread, the enable state changes only once the main thread runs the task.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.setRefreshEnable(enable);
        }
      }, 0L);
    } else {
      super.setRefreshEnable(enable);
    }
  }

  @Override
  public void setRefreshing(final boolean loading) {
    // From a background thread, the refresh indicator is updated later on the main thread, not
    // before this returns.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.setRefreshing(loading);
        }
      }, 0L);
    } else {
      super.setRefreshing(loading);
    }
  }

  @Override
  public void addRefreshing() {
    // From a background thread, the refresh counter is increased only when the posted task runs.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.addRefreshing();
        }
      }, 0L);
    } else {
      super.addRefreshing();
    }
  }

  @Override
  public void removeRefreshing() {
    // From a background thread, the refresh counter is decreased only when the posted task runs.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.removeRefreshing();
        }
      }, 0L);
    } else {
      super.removeRefreshing();
    }
  }

  @Override
  public void setLoading(final boolean show) {
    // From a background thread, the loading state shows up only after the main thread runs the
    // task.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.setLoading(show);
        }
      }, 0L);
    } else {
      super.setLoading(show);
    }
  }

  @Override
  public void setEmpty(final boolean empty) {
    // From a background thread, the empty state is applied later on the main thread.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.setEmpty(empty);
        }
      }, 0L);
    } else {
      super.setEmpty(empty);
    }
  }

  @Override
  public void showKeyboard(final View view) {
    // From a background thread, the keyboard request runs later on the main thread, with the same
    // view reference.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.showKeyboard(view);
        }
      }, 0L);
    } else {
      super.showKeyboard(view);
    }
  }

  @Override
  public void hideKeyboard(final View view) {
    // From a background thread, the keyboard is hidden later on the main thread, with the same
    // view reference.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.hideKeyboard(view);
        }
      }, 0L);
    } else {
      super.hideKeyboard(view);
    }
  }

  @Override
  public void finish(final int resultCode) {
    // From a background thread, finishing is deferred, so code after this call still runs before
    // the activity begins to finish.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.finish(resultCode);
        }
      }, 0L);
    } else {
      super.finish(resultCode);
    }
  }

  @Override
  public void finish(final int resultCode, final Intent data) {
    // resultCode and data are captured as finals and passed to the parent on the main thread.
    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          QuaveroPhotoActivity_.super.finish(resultCode, data);
        }
      }, 0L);
    } else {
      super.finish(resultCode, data);
    }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    /**
     * Set only by the Fragment constructor; when it is non-null, startForResult routes the result
     * through the fragment.
     */
    private Fragment fragment;

    public IntentBuilder_(Context context) {
      super(context, QuaveroPhotoActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The context is the fragment's host activity, so the intent targets this activity from that
      // host.
      super(fragment.getActivity(), QuaveroPhotoActivity_.class);
      this.fragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Chooses among three routes: the fragment's result, an activity result through
      // ActivityCompat, or a plain start when the context is not an Activity.
      if (fragment != null) {
         fragment.startActivityForResult(intent, requestCode, lastOptions);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          // A plain Context cannot receive a result, so requestCode is unused on this path.
          context.startActivity(intent, lastOptions);
        }
      }
      // The returned starter wraps the same context that launched the activity.
      return new PostActivityStarter(context);
    }

    /**
     * @param actionBarDisplayOptions Options in Toolbar below Flag that set actionBar display options
     * @return Return intentBuilder to chain other methods
     */
    public QuaveroPhotoActivity_.IntentBuilder_ actionBarDisplayOptions(int actionBarDisplayOptions) {
      return super.extra(ACTION_BAR_DISPLAY_OPTIONS_EXTRA, actionBarDisplayOptions);
    }

    /**
     * @param title Title to forward to fragment on new instance
     * @return Return intentBuilder to chain other methods
     */
    public QuaveroPhotoActivity_.IntentBuilder_ title(CharSequence title) {
      return super.extra(TITLE_EXTRA, title);
    }

    /**
     * @param fragmentClass Class of Fragment displayed in activity
     * @return Return intentBuilder to chain other methods
     */
    public QuaveroPhotoActivity_.IntentBuilder_ fragmentClass(Class<?> fragmentClass) {
      // Stored as a serializable Class and read back in injectExtras_ under FRAGMENT_CLASS_EXTRA.
      return super.extra(FRAGMENT_CLASS_EXTRA, fragmentClass);
    }

    /**
     * @param fragmentBuilderClass FragmentBuilder implementation used to create Fragment displayed in activity
     * @return Return intentBuilder to chain other methods
     */
    public QuaveroPhotoActivity_.IntentBuilder_ fragmentBuilderClass(Class<? extends FragmentBuilder> fragmentBuilderClass) {
      return super.extra(FRAGMENT_BUILDER_CLASS_EXTRA, fragmentBuilderClass);
    }

    /**
     * @param fragmentArgs Bundle Arguments to pass to fragments
     * @return Return intentBuilder to chain other methods
     */
    public QuaveroPhotoActivity_.IntentBuilder_ fragmentArgs(Bundle fragmentArgs) {
      return super.extra(FRAGMENT_ARGS_EXTRA, fragmentArgs);
    }

    /**
     * @param photoUrl URL of the photo
     * @return Return intentBuilder to chain other methods
     */
    public QuaveroPhotoActivity_.IntentBuilder_ photoUrl(String photoUrl) {
      return super.extra(PHOTO_URL_EXTRA, photoUrl);
    }

    /**
     * @param photosUrls URLs of the photos
     * @return Return intentBuilder to chain other methods
     */
    public QuaveroPhotoActivity_.IntentBuilder_ photosUrls(ArrayList<String> photosUrls) {
      return super.extra(PHOTOS_URLS_EXTRA, photosUrls);
    }

    /**
     * @param sendOption true to enable the send option, false otherwise
     * @return Return intentBuilder to chain other methods
     */
    public QuaveroPhotoActivity_.IntentBuilder_ sendOption(boolean sendOption) {
      // When this setter is not called, the extra is absent and sendOption stays false.
      return super.extra(SEND_OPTION_EXTRA, sendOption);
    }

    /**
     * @param sendTitle Title for send photo option
     * @return Return intentBuilder to chain other methods
     */
    public QuaveroPhotoActivity_.IntentBuilder_ sendTitle(CharSequence sendTitle) {
      return super.extra(SEND_TITLE_EXTRA, sendTitle);
    }

  }
}
