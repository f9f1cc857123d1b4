/*
 * Wraps QuaveroVideoPlayerActivity with the AndroidAnnotations wiring it needs at runtime: it
 * reads launch extras, saves and restores state, binds layout views and moves UI calls onto the
 * main thread. During onCreate, init_ registers this activity with its own view-change notifier
 * and fills fields from the intent and the saved bundle, then runs baseAfterInject. Only after
 * super.onCreate does setContentView inflate the layout, which calls onViewChanged to bind views
 * and run baseAfterViews. The UI-facing overrides run the base method directly on the main thread
 * and otherwise post it there. IntentBuilder_ builds the launching intent with the same extra keys
 * that injectExtras_ reads.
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
import fr.quavero.api.videoplayer.QuaveroVideoPlayerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuaveroVideoPlayerActivity_
  extends QuaveroVideoPlayerActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Key read by injectExtras_; IntentBuilder_.description writes the same literal, so the two must
   * change together.
   */
  public static final String DESCRIPTION_EXTRA = "description";
  /**
   * Key read by injectExtras_; IntentBuilder_.source writes the same literal.
   */
  public static final String SOURCE_EXTRA = "source";
  /**
   * Collects listeners registered while it is swapped in during onCreate, this activity among
   * them, and tells them each time a content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs BeanHolder, keyed by class: putBean with a class already present replaces the earlier
   * bean, and getBean returns null for a class never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this activity's notifier so that the registration in init_, and any made during
    // super.onCreate, land on it; putting the previous one back afterwards keeps later
    // registrations elsewhere off it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so the application reference, extras and restored state are
    // already set when the base onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating the layout here fires onViewChanged, so views are bound only after the base
    // onCreate has finished.
    setContentView(R.layout.activity_video_player);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked: if the view at an id has a different type, the ClassCastException
    // comes at the caller's typed assignment, as in onViewChanged.
    return ((T) findViewById(id));
  }

  /**
   * The listener is registered first so that the later setContentView reaches onViewChanged, and
   * baseAfterInject runs last, once extras and saved state are in place.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mQuaveroApplication = QuaveroApplication_.getInstance();
    mQuaveroApplication = QuaveroApplication_.getInstance();
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
    baseAfterInject();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant notifies after the view is set, so any of them rebinds every
    // view field and runs baseAfterViews again.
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
  @SuppressWarnings("unchecked")
  public<T> T getBean(Class<T> clazz) {
    return ((T)(this.beans_.get(clazz)));
  }

  @Override
  public<T> void putBean(Class<T> clazz, T bean) {
    this.beans_.put(clazz, bean);
  }

  /**
   * Looks up each field by id in the current layout, so an id absent from the layout leaves its
   * field null. baseAfterViews runs only after all seven fields are assigned.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    toolbarProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.toolbarProgressBar));
    swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
    contentView = ((View) hasViews.internalFindViewById(R.id.contentView));
    emptyView = ((View) hasViews.internalFindViewById(R.id.emptyView));
    progressView = ((View) hasViews.internalFindViewById(R.id.progressView));
    playerView = ((QuaveroVideoPlayerView) hasViews.internalFindViewById(R.id.playerView));
    baseAfterViews();
  }

  private void injectExtras_() {
    // Only keys that are present overwrite fields, so a launch without source or description keeps
    // the field's existing value. baseAfterExtras runs even when the intent has no extras.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SOURCE_EXTRA)) {
        source = extras_.getString(SOURCE_EXTRA);
      }
      if (extras_.containsKey(DESCRIPTION_EXTRA)) {
        description = extras_.getString(DESCRIPTION_EXTRA);
      }
    }
    baseAfterExtras();
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Writes six loading, refresh and result fields under their own names;
    // restoreSavedInstanceState_ reads the same keys, so a rename must be made in both places.
    super.onSaveInstanceState(outState);
    outState.putBoolean("mIsEmpty", mIsEmpty);
    outState.putBoolean("mIsLoading", mIsLoading);
    outState.putInt("mRefreshingCount", mRefreshingCount);
    outState.putInt("mToolbarLoadingCount", mToolbarLoadingCount);
    outState.putInt("mResultCode", mResultCode);
    outState.putParcelable("mResultData", mResultData);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // A null bundle means a fresh start, so the fields keep their declared values.
    if (savedInstanceState == null) {
      return ;
    }
    // A key missing from the bundle reads as false, 0 or null; for example, mRefreshingCount comes
    // back as 0.
    mIsEmpty = ((boolean) savedInstanceState.getBoolean("mIsEmpty"));
    mIsLoading = ((boolean) savedInstanceState.getBoolean("mIsLoading"));
    mRefreshingCount = ((int) savedInstanceState.getInt("mRefreshingCount"));
    mToolbarLoadingCount = ((int) savedInstanceState.getInt("mToolbarLoadingCount"));
    mResultCode = ((int) savedInstanceState.getInt("mResultCode"));
    mResultData = ((Intent) savedInstanceState.getParcelable("mResultData"));
  }

  @Override
  public void setToolbarLoading(final boolean isLoading) {
    // On the main thread the base method runs at once. From any other thread it is posted to the
    // main thread with no delay, and this method returns before it runs, so the state has not
    // changed yet on return. Every UI override below works the same way.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setToolbarLoading(isLoading);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          // The qualified QuaveroVideoPlayerActivity_.super is needed because a bare super inside
          // the anonymous Runnable would refer to Object.
          QuaveroVideoPlayerActivity_.super.setToolbarLoading(isLoading);
        }

      }
      , 0);
    }
  }

  @Override
  public void addToolbarLoading() {
    // A direct call on the main thread runs ahead of calls still queued from other threads, so an
    // add and a remove issued from different threads can take effect in a different order than
    // they were made.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.addToolbarLoading();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          QuaveroVideoPlayerActivity_.super.addToolbarLoading();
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
          QuaveroVideoPlayerActivity_.super.removeToolbarLoading();
        }

      }
      , 0);
    }
  }

  @Override
  public void setRefreshEnable(final boolean isEnabled) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setRefreshEnable(isEnabled);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          QuaveroVideoPlayerActivity_.super.setRefreshEnable(isEnabled);
        }

      }
      , 0);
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
          QuaveroVideoPlayerActivity_.super.setRefreshing(isRefreshing);
        }

      }
      , 0);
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
          QuaveroVideoPlayerActivity_.super.addRefreshing();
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
          QuaveroVideoPlayerActivity_.super.removeRefreshing();
        }

      }
      , 0);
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
          QuaveroVideoPlayerActivity_.super.setLoading(isLoading);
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
          QuaveroVideoPlayerActivity_.super.setEmpty(isEmpty);
        }

      }
      , 0);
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
          QuaveroVideoPlayerActivity_.super.showKeyboard(view);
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
          QuaveroVideoPlayerActivity_.super.hideKeyboard(view);
        }

      }
      , 0);
    }
  }

  @Override
  public void finish(final int resultCode) {
    // From another thread, the activity does not finish until the posted call runs on the main
    // thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.finish(resultCode);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          QuaveroVideoPlayerActivity_.super.finish(resultCode);
        }

      }
      , 0);
    }
  }

  @Override
  public void finish(final int resultCode, final Intent data) {
    // The data intent is captured by the Runnable and handed to the base finish only when the
    // posted call runs.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.finish(resultCode, data);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          QuaveroVideoPlayerActivity_.super.finish(resultCode, data);
        }

      }
      , 0);
    }
  }

  /**
   * Builds the intent that starts this activity; source and description put the extras that
   * injectExtras_ later reads.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_>
  {

    /**
     * Set only by the fragment constructor; when it is non-null, startForResult starts from the
     * fragment.
     */
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, QuaveroVideoPlayerActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's host activity as the context, so the fragment must be attached,
      // because getActivity() returns null otherwise.
      super(fragment.getActivity(), QuaveroVideoPlayerActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Starting from the fragment sends the result to the fragment. Otherwise an Activity context
      // receives it, while a plain context cannot receive results, so requestCode is dropped and
      // the activity is simply started.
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

    public IntentBuilder_ source(String source) {
      return super.extra("source", source);
    }

    public IntentBuilder_ description(String description) {
      return super.extra("description", description);
    }

  }

}
