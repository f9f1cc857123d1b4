/*
 * Extends PhotosFragment with the wiring it needs at runtime. onCreate reads the fragment
 * arguments, sets the two application singletons and restores saved flags, all before the base
 * onCreate runs. onViewCreated then looks up the layout's views into inherited fields. Most
 * UI-facing methods are overridden to run their base version on the main thread, posting through
 * UiThreadExecutor when called from another thread, and some of them also drop the call once the
 * fragment has no activity. FragmentBuilder_ packs the same argument keys that
 * injectFragmentArguments_ reads back.
 */
package com.elvetec.lesenfoires.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvetec.lesenfoires.Application_;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.managers.API;

import fr.quavero.api.app.QuaveroApplication_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * It serves both as the view source and as the listener passed to onViewChanged, so view lookups
 * go through its own internalFindViewById.
 */
public final class PhotosFragment_ extends PhotosFragment implements BeanHolder, HasViews, OnViewChangedListener {

  public static final String TITLE_ARG = "title";
  public final static String CHECKED_ID_ARG = "checkedId";
  public final static String CHECKED_VIEW_TYPE_ARG = "checkedViewType";
  public final static String CHECKED_SECTION_ARG = "checkedSection";
  public final static String CHECKED_POSITION_ARG = "checkedPosition";

  /**
   * Root view returned by onCreateView. It is null before that and after onDestroyView, and while
   * it is null every lookup returns null.
   */
  private View contentView_;

  /**
   * Per-fragment notifier fired by onViewCreated. It reaches this fragment only because init_
   * registers while this notifier is the current one.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Backing store for getBean/putBean, keyed by class. A later putBean with the same class
   * replaces the earlier bean, and a class never put gives null.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier the current one so the registration inside init_ lands on it.
    // The previous notifier is put back after super.onCreate, so the swap lasts only for this
    // call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so that arguments, application references and restored state are
    // already set when the base class's onCreate executes.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the caller's type: a view of another class fails with ClassCastException
    // where the result is assigned, and an unknown id or no root view yet gives null.
    return (T) (contentView_ == null ? null : contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Prefers whatever view the base class builds. Only when that is null is fragment_photos
    // inflated, unattached (false) because the fragment manager adds it to the container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_photos, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the root view and every bound view so the fragment, which can outlive its view, keeps
    // no reference to the destroyed hierarchy. They are bound again on the next onViewCreated.
    contentView_ = null;
    swipeRefreshLayout = null;
    contentView = null;
    emptyView = null;
    progressView = null;
    adapterView = null;
    recyclerView = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Registration has to happen while onCreate has this fragment's notifier installed. Arguments
    // and saved state are placed before baseAfterInject runs.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    mQuaveroApplication = QuaveroApplication_.getInstance();
    mApplication = Application_.getInstance();
    restoreSavedInstanceState_(savedInstanceState);
    baseAfterInject();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the base onViewCreated and reaches onViewChanged on this fragment through the
    // notifier, so the view fields are bound only once the root view exists.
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
    // Each lookup goes through internalFindViewById on contentView_. An id absent from the layout
    // leaves its field null, and the casts throw ClassCastException if a view has another type.
    swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
    contentView = hasViews.internalFindViewById(R.id.contentView);
    emptyView = hasViews.internalFindViewById(R.id.emptyView);
    progressView = hasViews.internalFindViewById(R.id.progressView);
    adapterView = (ViewGroup) hasViews.internalFindViewById(R.id.adapterView);
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
    // Called last so the base hook sees every view field already assigned.
    baseAfterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // With no arguments at all, every field keeps its default. Each key below is read only when
    // present, so a builder that set only title leaves checkedId and the rest untouched.
    if (args_!= null) {
      if (args_.containsKey(TITLE_ARG)) {
        title = args_.getString(TITLE_ARG);
      }
      if (args_.containsKey(CHECKED_ID_ARG)) {
        checkedId = args_.getLong(CHECKED_ID_ARG);
      }
      if (args_.containsKey(CHECKED_VIEW_TYPE_ARG)) {
        checkedViewType = args_.getInt(CHECKED_VIEW_TYPE_ARG);
      }
      if (args_.containsKey(CHECKED_SECTION_ARG)) {
        checkedSection = args_.getInt(CHECKED_SECTION_ARG);
      }
      if (args_.containsKey(CHECKED_POSITION_ARG)) {
        checkedPosition = args_.getInt(CHECKED_POSITION_ARG);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read in restoreSavedInstanceState_. They are written after
    // the base class has stored its own state.
    outState.putBoolean("mIsEmpty", mIsEmpty);
    outState.putBoolean("mIsLoading", mIsLoading);
    outState.putCharSequence("mTitle", mTitle);
    outState.putInt("mRefreshingCount", mRefreshingCount);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // Null on a first creation, so the fields keep their initial values.
    if (savedInstanceState == null) {
      return;
    }
    // A key that is absent reads as false, null or 0, so a bundle without these entries resets the
    // flags, the title and the count.
    mIsEmpty = ((boolean) savedInstanceState.getBoolean("mIsEmpty"));
    mIsLoading = ((boolean) savedInstanceState.getBoolean("mIsLoading"));
    mTitle = ((CharSequence) savedInstanceState.getCharSequence("mTitle"));
    mRefreshingCount = ((int) savedInstanceState.getInt("mRefreshingCount"));
  }

  @Override
  public void addRefreshing() {
    // Comparing against the main looper's thread decides whether to call directly. The same test
    // guards every method below.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      // Skips the change once the fragment is detached, when getActivity() returns null.
      if (getActivity()!= null) {
        super.addRefreshing();
      }
    } else {
      // Posts to the main thread with no delay and an empty id. The method returns before the base
      // call runs, so callers on other threads see the change later.
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          // Checked again when the task runs, because the fragment may have been detached between
          // posting and running.
          if (getActivity()!= null) {
            PhotosFragment_.super.addRefreshing();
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
            PhotosFragment_.super.removeRefreshing();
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
            PhotosFragment_.super.setLoading(loading);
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
            PhotosFragment_.super.setEmpty(isEmpty);
          }
        }
      }
      , 0L);
    }
  }

  @Override
  public void finish() {
    // Unlike the state setters above, the finish variants have no activity check and reach the
    // base method on the main thread either directly or by posting.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.finish();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          PhotosFragment_.super.finish();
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
          PhotosFragment_.super.finish(resultCode);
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
          PhotosFragment_.super.finish(resultCode, data);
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
          PhotosFragment_.super.setRefreshEnable(enable);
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
          PhotosFragment_.super.setRefreshing(refreshing);
        }
      }
      , 0L);
    }
  }

  @Override
  public void notifyDataSetChanged() {
    // Ends in the base call on the main thread whichever thread calls it. It calls directly when
    // already on the main thread; otherwise it posts one task, and that task's own check then
    // finds the main thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        super.notifyDataSetChanged();
      } else {
        UiThreadExecutor.runTask("", new Runnable() {

          @Override
          public void run() {
            PhotosFragment_.super.notifyDataSetChanged();
          }
        }
        , 0L);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            PhotosFragment_.super.notifyDataSetChanged();
          } else {
            UiThreadExecutor.runTask("", new Runnable() {

              @Override
              public void run() {
                PhotosFragment_.super.notifyDataSetChanged();
              }
            }
            , 0L);
          }
        }
      }
      , 0L);
    }
  }

  /**
   * Positions are passed through unchanged. From another thread they are captured now and applied
   * when the task runs.
   */
  @Override
  public void notifyItemChanged(final int flatPosition) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.notifyItemChanged(flatPosition);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          PhotosFragment_.super.notifyItemChanged(flatPosition);
        }
      }
      , 0L);
    }
  }

  @Override
  public void notifyItemInserted(final int flatPosition) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.notifyItemInserted(flatPosition);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          PhotosFragment_.super.notifyItemInserted(flatPosition);
        }
      }
      , 0L);
    }
  }

  @Override
  public void notifyItemMoved(final int fromFlatPosition, final int toFlatPosition) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.notifyItemMoved(fromFlatPosition, toFlatPosition);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          PhotosFragment_.super.notifyItemMoved(fromFlatPosition, toFlatPosition);
        }
      }
      , 0L);
    }
  }

  @Override
  public void notifyItemRangeChanged(final int flatPositionStart, final int itemCount) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.notifyItemRangeChanged(flatPositionStart, itemCount);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          PhotosFragment_.super.notifyItemRangeChanged(flatPositionStart, itemCount);
        }
      }
      , 0L);
    }
  }

  @Override
  public void notifyItemRangeInserted(final int flatPositionStart, final int itemCount) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.notifyItemRangeInserted(flatPositionStart, itemCount);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          PhotosFragment_.super.notifyItemRangeInserted(flatPositionStart, itemCount);
        }
      }
      , 0L);
    }
  }

  @Override
  public void notifyItemRangeRemoved(final int flatPositionStart, final int itemCount) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.notifyItemRangeRemoved(flatPositionStart, itemCount);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          PhotosFragment_.super.notifyItemRangeRemoved(flatPositionStart, itemCount);
        }
      }
      , 0L);
    }
  }

  @Override
  public void notifyItemRemoved(final int flatPositionStart) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.notifyItemRemoved(flatPositionStart);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          PhotosFragment_.super.notifyItemRemoved(flatPositionStart);
        }
      }
      , 0L);
    }
  }

  @Override
  public void setItems(final List<API.Photo> items) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      // When posted, the task captures the list reference, so it receives the list as it stands
      // when the task runs.
      super.setItems(items);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          PhotosFragment_.super.setItems(items);
        }
      }
      , 0L);
    }
  }

  /**
   * Collects arguments into the inherited args bundle, and each setter returns the builder for
   * chaining. For example, builder().title(t).checkedId(5L).build() yields a fragment whose
   * onCreate sets title to t and checkedId to 5.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, PhotosFragment> {

    @Override
    public PhotosFragment build() {
      // Creates the concrete subclass so the argument injection and view binding above take
      // effect, even though the declared return type is PhotosFragment.
      PhotosFragment_ fragment_ = new PhotosFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * The keys here are the same constants that injectFragmentArguments_ reads, so renaming only
     * one side loses the value.
     */
    public FragmentBuilder_ title(String title) {
      args.putString(TITLE_ARG, title);
      return this;
    }

    public FragmentBuilder_ checkedId(long checkedId) {
      args.putLong(CHECKED_ID_ARG, checkedId);
      return this;
    }

    public FragmentBuilder_ checkedViewType(int checkedViewType) {
      args.putInt(CHECKED_VIEW_TYPE_ARG, checkedViewType);
      return this;
    }

    public FragmentBuilder_ checkedSection(int checkedSection) {
      args.putInt(CHECKED_SECTION_ARG, checkedSection);
      return this;
    }

    public FragmentBuilder_ checkedPosition(int checkedPosition) {
      args.putInt(CHECKED_POSITION_ARG, checkedPosition);
      return this;
    }
  }
}
