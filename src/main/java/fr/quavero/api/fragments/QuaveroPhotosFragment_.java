/*
 * Wraps QuaveroPhotosFragment so that its arguments, application instance, saved state and views
 * are placed into the base class's fields, and so that methods touching the UI run on the main
 * thread. onCreate installs this fragment's notifier while init_ registers the fragment with it,
 * reads the arguments, restores saved state and calls baseAfterInject. onViewCreated later fires
 * that notifier, which calls onViewChanged to look up the five views and then call baseAfterViews.
 * onDestroyView clears those view references again. FragmentBuilder_ writes the same argument keys
 * that injectFragmentArguments_ reads back.
 */
package fr.quavero.api.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import fr.quavero.api.R;
import fr.quavero.api.app.QuaveroApplication_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuaveroPhotosFragment_ extends QuaveroPhotosFragment implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * FragmentBuilder_ writes these keys and injectFragmentArguments_ reads them, so renaming a key
   * on only one side leaves its field unset.
   */
  public static final String PHOTO_URL_ARG = "photoUrl";
  public static final String PHOTOS_URLS_ARG = "photosUrls";
  public static final String TITLE_ARG = "title";
  public static final String SEND_OPTION_ARG = "sendOption";
  public static final String SEND_TITLE_ARG = "sendTitle";
  /**
   * Root view from onCreateView; it is null before the view exists and after onDestroyView, and
   * internalFindViewById then returns null.
   */
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes registerOnViewChangedListener inside init_ attach this fragment to its own
    // notifier, and the previous notifier is restored once super.onCreate has returned.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so arguments and restored state are already in their
    // fields when the base class's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class may build the view itself, and the default layout is inflated only when it
    // returns null, without attaching it to container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.quavero_fragment_photos, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // These are cleared after super.onDestroyView so that views from the old hierarchy are not
    // reached later; onViewChanged sets them again when a new view is created.
    contentView_ = null;
    swipeRefreshLayout = null;
    contentView = null;
    emptyView = null;
    progressView = null;
    viewPager = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Order matters: arguments, then the application, then saved state, so baseAfterInject sees
    // all of them filled in.
    injectFragmentArguments_();
    mQuaveroApplication = QuaveroApplication_.getInstance();
    restoreSavedInstanceState_(savedInstanceState);
    baseAfterInject();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This fires onViewChanged on this fragment, because init_ registered it with this notifier.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  /**
   * A class that was never passed to putBean yields null.
   */
  @Override
  public <T> T getBean(Class<T> beanClass) {
      @SuppressWarnings("unchecked")
      T result = (T) beans_.get(beanClass);
      return result;
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup for an id that is not in the layout returns null and leaves that field null;
    // baseAfterViews runs only after all five lookups.
    swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
    contentView = hasViews.internalFindViewById(R.id.contentView);
    emptyView = hasViews.internalFindViewById(R.id.emptyView);
    progressView = hasViews.internalFindViewById(R.id.progressView);
    viewPager = (ViewPager) hasViews.internalFindViewById(R.id.viewPager);
    baseAfterViews();
  }

  private void injectFragmentArguments_() {
    // A key that is missing leaves its field at its current value, e.g. a fragment built with only
    // title(...) keeps photoUrl unchanged.
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey(TITLE_ARG)) {
        title = args_.getString(TITLE_ARG);
      }
      if (args_.containsKey(PHOTO_URL_ARG)) {
        photoUrl = args_.getString(PHOTO_URL_ARG);
      }
      if (args_.containsKey(PHOTOS_URLS_ARG)) {
        photosUrls = args_.getStringArrayList(PHOTOS_URLS_ARG);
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
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read in restoreSavedInstanceState_.
    outState.putBoolean("mIsEmpty", mIsEmpty);
    outState.putBoolean("mIsLoading", mIsLoading);
    outState.putCharSequence("mTitle", mTitle);
    outState.putInt("mRefreshingCount", mRefreshingCount);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // On first creation there is no bundle, so the fields keep their defaults.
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
    // On the main thread the call runs at once; from any other thread it is posted with zero delay
    // and runs later without the caller waiting. The getActivity() check, made when the call
    // actually runs, skips it if the fragment has no activity.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (getActivity() != null) {
        super.addRefreshing();
      }
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        if (getActivity() != null) {
          QuaveroPhotosFragment_.super.addRefreshing();
        }
      }
    }, 0L);
  }

  @Override
  public void removeRefreshing() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (getActivity() != null) {
        super.removeRefreshing();
      }
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        if (getActivity() != null) {
          QuaveroPhotosFragment_.super.removeRefreshing();
        }
      }
    }, 0L);
  }

  @Override
  public void setLoading(final boolean isLoading) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (getActivity() != null) {
        super.setLoading(isLoading);
      }
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        if (getActivity() != null) {
          QuaveroPhotosFragment_.super.setLoading(isLoading);
        }
      }
    }, 0L);
  }

  @Override
  public void setEmpty(final boolean isEmpty) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (getActivity() != null) {
        super.setEmpty(isEmpty);
      }
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        if (getActivity() != null) {
          QuaveroPhotosFragment_.super.setEmpty(isEmpty);
        }
      }
    }, 0L);
  }

  @Override
  public void finish() {
    // Unlike addRefreshing, removeRefreshing, setLoading and setEmpty, the finish and setRefresh
    // methods call super without checking getActivity().
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.finish();
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        QuaveroPhotosFragment_.super.finish();
      }
    }, 0L);
  }

  @Override
  public void finish(final int resultCode) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.finish(resultCode);
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        QuaveroPhotosFragment_.super.finish(resultCode);
      }
    }, 0L);
  }

  @Override
  public void finish(final int resultCode, final Intent data) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.finish(resultCode, data);
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        QuaveroPhotosFragment_.super.finish(resultCode, data);
      }
    }, 0L);
  }

  @Override
  public void setRefreshEnable(final boolean isRefreshEnable) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setRefreshEnable(isRefreshEnable);
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        QuaveroPhotosFragment_.super.setRefreshEnable(isRefreshEnable);
      }
    }, 0L);
  }

  @Override
  public void setRefreshing(final boolean isRefreshing) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setRefreshing(isRefreshing);
      return;
    }
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        QuaveroPhotosFragment_.super.setRefreshing(isRefreshing);
      }
    }, 0L);
  }

  /**
   * build creates a QuaveroPhotosFragment_, so the argument injection above applies to it, and
   * each setter returns the builder so calls can be chained.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, QuaveroPhotosFragment> {

    @Override
    public QuaveroPhotosFragment build() {
      QuaveroPhotosFragment_ fragment_ = new QuaveroPhotosFragment_();
      // The collected arguments become the fragment's arguments, which injectFragmentArguments_
      // reads in onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ title(String title) {
      args.putString(TITLE_ARG, title);
      return this;
    }

    public FragmentBuilder_ photoUrl(String photoUrl) {
      args.putString(PHOTO_URL_ARG, photoUrl);
      return this;
    }

    public FragmentBuilder_ photosUrls(ArrayList<String> photosUrls) {
      args.putStringArrayList(PHOTOS_URLS_ARG, photosUrls);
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
