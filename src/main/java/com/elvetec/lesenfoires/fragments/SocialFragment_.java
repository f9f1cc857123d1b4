/*
 * Adds the runtime wiring to SocialFragment in the same shape as PhotosFragment_. onCreate injects
 * the title argument, both application singletons and the saved flags before the base onCreate,
 * and onViewCreated binds the swipe, content, empty and progress views. State and finish calls are
 * forced onto the main thread. addRefreshing, removeRefreshing, setLoading and setEmpty are also
 * dropped when no activity is attached.
 */
package com.elvetec.lesenfoires.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvetec.lesenfoires.Application_;
import com.elvetec.lesenfoires.R;

import fr.quavero.api.app.QuaveroApplication_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This is the class that builder() instantiates. It acts both as view source and as the listener
 * given to onViewChanged.
 */
public final class SocialFragment_ extends SocialFragment implements BeanHolder, HasViews, OnViewChangedListener {

  public static final String TITLE_ARG = "title";

  private View contentView_;

  /**
   * Fired from onViewCreated. It reaches this fragment because init_ registers while onCreate has
   * made it the current notifier.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap lasts only until super.onCreate returns, when the previous notifier is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Gives null for any id while no root view exists, and the unchecked cast fails only where the
    // caller assigns the result.
    return (T) (contentView_ == null ? null : contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class's view wins. fragment_social is inflated, unattached, only when that returns
    // null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_social, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the four bound views and the root so nothing refers to the destroyed hierarchy until
    // onViewCreated binds them again.
    contentView_ = null;
    swipeRefreshLayout = null;
    contentView = null;
    emptyView = null;
    progressView = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Registration comes first so the notifier installed by onCreate records this fragment.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    mQuaveroApplication = QuaveroApplication_.getInstance();
    // This is the field that SocialFragment.afterViews later hands to its binding.
    mApplication = Application_.getInstance();
    restoreSavedInstanceState_(savedInstanceState);
    baseAfterInject();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding runs after the base onViewCreated, when the root view is already stored.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A view id absent from the layout leaves its field null.
    swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
    contentView = hasViews.internalFindViewById(R.id.contentView);
    emptyView = hasViews.internalFindViewById(R.id.emptyView);
    progressView = hasViews.internalFindViewById(R.id.progressView);
    // Runs after all four fields are assigned.
    baseAfterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // Only title is read; a bundle without that key leaves the field at its default.
    if (args_!= null) {
      if (args_.containsKey(TITLE_ARG)) {
        title = args_.getString(TITLE_ARG);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keys mirror restoreSavedInstanceState_ exactly.
    outState.putBoolean("mIsEmpty", mIsEmpty);
    outState.putBoolean("mIsLoading", mIsLoading);
    outState.putCharSequence("mTitle", mTitle);
    outState.putInt("mRefreshingCount", mRefreshingCount);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // No bundle on a first creation, so nothing is restored.
    if (savedInstanceState == null) {
      return;
    }
    // Absent keys read as false, null or 0.
    mIsEmpty = ((boolean) savedInstanceState.getBoolean("mIsEmpty"));
    mIsLoading = ((boolean) savedInstanceState.getBoolean("mIsLoading"));
    mTitle = ((CharSequence) savedInstanceState.getCharSequence("mTitle"));
    mRefreshingCount = ((int) savedInstanceState.getInt("mRefreshingCount"));
  }

  @Override
  public void addRefreshing() {
    // Direct call only on the main looper's thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      // A detached fragment (no activity) ignores the call.
      if (getActivity()!= null) {
        super.addRefreshing();
      }
    } else {
      // From other threads, posted with zero delay, so it runs after this method returns.
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          // Rechecked at run time, since detachment can happen before the task runs.
          if (getActivity()!= null) {
            SocialFragment_.super.addRefreshing();
          }
        }
      }
      , 0L);
    }
  }

  @Override
  public void removeRefreshing() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (getActivity()!= null) {
        super.removeRefreshing();
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          if (getActivity()!= null) {
            SocialFragment_.super.removeRefreshing();
          }
        }
      }
      , 0L);
    }
  }

  @Override
  public void setLoading(final boolean loading) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (getActivity()!= null) {
        super.setLoading(loading);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          if (getActivity()!= null) {
            SocialFragment_.super.setLoading(loading);
          }
        }
      }
      , 0L);
    }
  }

  @Override
  public void setEmpty(final boolean isEmpty) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (getActivity()!= null) {
        super.setEmpty(isEmpty);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          if (getActivity()!= null) {
            SocialFragment_.super.setEmpty(isEmpty);
          }
        }
      }
      , 0L);
    }
  }

  @Override
  public void finish() {
    // No activity check here, unlike the state setters.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.finish();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          SocialFragment_.super.finish();
        }
      }
      , 0L);
    }
  }

  @Override
  public void finish(final int resultCode) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.finish(resultCode);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          SocialFragment_.super.finish(resultCode);
        }
      }
      , 0L);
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
          SocialFragment_.super.finish(resultCode, data);
        }
      }
      , 0L);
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
          SocialFragment_.super.setRefreshEnable(enable);
        }
      }
      , 0L);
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
          SocialFragment_.super.setRefreshing(refreshing);
        }
      }
      , 0L);
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, SocialFragment> {

    @Override
    public SocialFragment build() {
      // Returns the concrete subclass so its wiring applies, with the builder's bundle as
      // arguments.
      SocialFragment_ fragment_ = new SocialFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ title(String title) {
      // Uses the same key that injectFragmentArguments_ reads.
      args.putString(TITLE_ARG, title);
      return this;
    }
  }
}
