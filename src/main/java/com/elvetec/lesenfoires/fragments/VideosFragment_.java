/*
 * Lifecycle wiring for VideosFragment. It fills fragment arguments, application singletons and
 * saved state before the base onCreate runs. It then finds views by id once the view exists and
 * clears them when the view is destroyed. onCreate registers this fragment with its own
 * OnViewChangedNotifier, onViewCreated fires that notifier, and onViewChanged assigns the view
 * fields before calling baseAfterViews. Most UI-changing overrides run their superclass version at
 * once on the main thread and otherwise post it there with UiThreadExecutor. FragmentBuilder_
 * writes the same argument keys that injectFragmentArguments_ later reads.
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
import com.elvetec.ticfoundation.YouTubeAPI;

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

public final class VideosFragment_
        extends VideosFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Argument keys used both by FragmentBuilder_ when writing and by injectFragmentArguments_
     * when reading; changing one side breaks the other.
     */
    public static final String TITLE_ARG = "title";

    public static final String CHECKED_ID_ARG = "checkedId";

    public static final String CHECKED_VIEW_TYPE_ARG = "checkedViewType";

    public static final String CHECKED_SECTION_ARG = "checkedSection";

    public static final String CHECKED_POSITION_ARG = "checkedPosition";

    /**
     * Root view from onCreateView, and the only source for internalFindViewById; it is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;

    /**
     * Per-instance notifier, so view-changed callbacks reach only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * One bean per class key; putBean with an existing key replaces the older bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one. That makes the static registration inside init_ land here, not on another
        // component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the superclass already sees arguments, application
        // references and restored state.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so registrations made after this onCreate are not routed
        // to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Returns null when no view exists yet or it was destroyed, so callers receive null fields
        // instead of a crash.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_videos only when the superclass created no view.
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_videos, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the fragment, which can outlive its view, does not keep a
        // destroyed hierarchy alive. It also makes internalFindViewById return null until the next
        // onCreateView.
        contentView_ = null;
        swipeRefreshLayout = null;
        contentView = null;
        emptyView = null;
        progressView = null;
        adapterView = null;
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration has to precede onViewCreated, which is what fires the notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both application fields come from their getInstance methods, not from the arguments
        // bundle.
        mQuaveroApplication = QuaveroApplication_.getInstance();
        mApplication = Application_.getInstance();
        // Runs after argument injection, so values in a saved state overwrite the same fields set
        // from arguments.
        restoreSavedInstanceState_(savedInstanceState);
        // Called last, so the hook sees every injected and restored value.
        baseAfterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment only after super.onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast keyed by the class itself; an unknown class gives null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on contentView_. An id missing from the
        // layout leaves that field null, and a view of another type makes the cast throw.
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        contentView = hasViews.internalFindViewById(R.id.contentView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        adapterView = (ViewGroup) hasViews.internalFindViewById(R.id.adapterView);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        // Called after all six fields are set, so the superclass hook can use any of them.
        baseAfterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments every field keeps its default. With arguments, only the keys present
        // overwrite their field, so for example a bundle with just a title leaves checkedId
        // unchanged.
        if (args != null) {
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
            if (args.containsKey(CHECKED_ID_ARG)) {
                checkedId = args.getLong(CHECKED_ID_ARG);
            }
            if (args.containsKey(CHECKED_VIEW_TYPE_ARG)) {
                checkedViewType = args.getInt(CHECKED_VIEW_TYPE_ARG);
            }
            if (args.containsKey(CHECKED_SECTION_ARG)) {
                checkedSection = args.getInt(CHECKED_SECTION_ARG);
            }
            if (args.containsKey(CHECKED_POSITION_ARG)) {
                checkedPosition = args.getInt(CHECKED_POSITION_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four keys must match restoreSavedInstanceState_ exactly; a key written here but
        // read under another name comes back as false, null or 0.
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putCharSequence("mTitle", mTitle);
        outState.putInt("mRefreshingCount", mRefreshingCount);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // null means a first creation, so the fields keep their initial values.
        if (savedInstanceState == null) {
            return;
        }
        mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
        mIsLoading = savedInstanceState.getBoolean("mIsLoading");
        mTitle = savedInstanceState.getCharSequence("mTitle");
        // getInt returns 0 when the key is absent, which resets the count.
        mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
    }

    @Override
    public void addRefreshing() {
        // On the main thread the call runs at once. From any other thread it is posted with delay
        // 0, so it runs later and not before this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The superclass call is skipped when the fragment has no activity.
            if (getActivity() != null) {
                super.addRefreshing();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task, because the fragment can detach between
                    // posting and running.
                    if (getActivity() != null) {
                        VideosFragment_.super.addRefreshing();
                    }
                }
            }, 0);
        }
    }

    @Override
    public void removeRefreshing() {
        // Same main-thread rule as addRefreshing, including the skip when no activity is attached.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity() != null) {
                super.removeRefreshing();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        VideosFragment_.super.removeRefreshing();
                    }
                }
            }, 0);
        }
    }

    @Override
    public void setLoading(final boolean isLoading) {
        // isLoading is final so the posted Runnable can capture it; the activity check is repeated
        // when the task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity() != null) {
                super.setLoading(isLoading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        VideosFragment_.super.setLoading(isLoading);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void setEmpty(final boolean isEmpty) {
        // Same pattern as setLoading, applied to the empty state.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity() != null) {
                super.setEmpty(isEmpty);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        VideosFragment_.super.setEmpty(isEmpty);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void finish() {
        // Unlike the refreshing and loading methods, the finish variants call the superclass even
        // when no activity is attached.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.finish();
                }
            }, 0);
        }
    }

    @Override
    public void finish(final int resultCode) {
        // The result code is captured for the posted task and passed through unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.finish(resultCode);
                }
            }, 0);
        }
    }

    @Override
    public void finish(final int resultCode, final Intent data) {
        // The result code and the Intent are passed through unchanged; the Intent reference is the
        // caller's.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode, data);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.finish(resultCode, data);
                }
            }, 0);
        }
    }

    @Override
    public void setRefreshEnable(final boolean enable) {
        // Runs or posts on the main thread with no activity check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshEnable(enable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.setRefreshEnable(enable);
                }
            }, 0);
        }
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        // Same thread rule as setRefreshEnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshing(refreshing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.setRefreshing(refreshing);
                }
            }, 0);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.notifyDataSetChanged();
            } else {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        VideosFragment_.super.notifyDataSetChanged();
                    }
                }, 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        VideosFragment_.super.notifyDataSetChanged();
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {
                            @Override
                            public void run() {
                                VideosFragment_.super.notifyDataSetChanged();
                            }
                        }, 0);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void notifyItemChanged(final int flatPosition) {
        // Position updates are posted as they are, so a position computed on a background thread
        // is applied later on the main thread; the list must still match it when the task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyItemChanged(flatPosition);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.notifyItemChanged(flatPosition);
                }
            }, 0);
        }
    }

    @Override
    public void notifyItemInserted(final int flatPosition) {
        // Same thread rule as notifyItemChanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyItemInserted(flatPosition);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.notifyItemInserted(flatPosition);
                }
            }, 0);
        }
    }

    @Override
    public void notifyItemMoved(final int fromFlatPosition, final int toFlatPosition) {
        // Both positions are captured together, so the posted move uses the pair given by the
        // caller.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyItemMoved(fromFlatPosition, toFlatPosition);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.notifyItemMoved(fromFlatPosition, toFlatPosition);
                }
            }, 0);
        }
    }

    @Override
    public void notifyItemRangeChanged(final int flatPositionStart, final int itemCount) {
        // The start and count are captured for the posted task and passed through unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyItemRangeChanged(flatPositionStart, itemCount);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.notifyItemRangeChanged(flatPositionStart, itemCount);
                }
            }, 0);
        }
    }

    @Override
    public void notifyItemRangeInserted(final int flatPositionStart, final int itemCount) {
        // Same rule as notifyItemRangeChanged, for inserted items.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyItemRangeInserted(flatPositionStart, itemCount);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.notifyItemRangeInserted(flatPositionStart, itemCount);
                }
            }, 0);
        }
    }

    @Override
    public void notifyItemRangeRemoved(final int flatPositionStart, final int itemCount) {
        // Same rule as notifyItemRangeChanged, for removed items.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyItemRangeRemoved(flatPositionStart, itemCount);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.notifyItemRangeRemoved(flatPositionStart, itemCount);
                }
            }, 0);
        }
    }

    @Override
    public void notifyItemRemoved(final int flatPositionStart) {
        // Same rule as notifyItemChanged, for one removed item.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyItemRemoved(flatPositionStart);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.notifyItemRemoved(flatPositionStart);
                }
            }, 0);
        }
    }

    @Override
    public void setItems(final List<YouTubeAPI.Video> items) {
        // The list reference is passed as it is; from a background thread, changes made to it
        // before the task runs are what the superclass receives.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setItems(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideosFragment_.super.setItems(items);
                }
            }, 0);
        }
    }

    /**
     * Fluent builder: each setter writes one argument and returns this, and build() attaches the
     * collected bundle to a new fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VideosFragment> {

        @Override
        public VideosFragment build() {
            // The declared return type is VideosFragment, but the instance is this subclass, so
            // the argument injection and the view wiring above apply to it.
            VideosFragment_ fragment_ = new VideosFragment_();
            // Arguments are set before the fragment is added, which is what lets
            // injectFragmentArguments_ read them during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            // Key must match TITLE_ARG, which injectFragmentArguments_ reads with getString.
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ checkedId(long checkedId) {
            // Stored as a long, matching getLong when read back.
            args.putLong(CHECKED_ID_ARG, checkedId);
            return this;
        }

        public FragmentBuilder_ checkedViewType(int checkedViewType) {
            // The int setters below store under the keys read by the matching getInt calls in
            // injectFragmentArguments_.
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
