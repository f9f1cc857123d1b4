/*
 * Wires QuaveroSingleChoiceDialogFragment into the fragment lifecycle through AndroidAnnotations
 * types. FragmentBuilder_ stores arguments in a Bundle, and onCreate copies them into fields,
 * restores saved state and calls baseAfterInject. onCreateView falls back to the fragment_recycler
 * layout; onViewCreated then fires the notifier, whose onViewChanged binds the view fields and
 * calls baseAfterViews. The list, refresh, loading and finish methods always end up running on the
 * main thread, either directly or through UiThreadExecutor. onActivityResult routes request code
 * 1981 to onSingleChoiceActivityResult.
 */
package fr.quavero.api.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.quavero.api.R;
import fr.quavero.api.app.QuaveroApplication_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuaveroSingleChoiceDialogFragment_
    extends QuaveroSingleChoiceDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_ (writer) and injectFragmentArguments_ (reader);
     * both sides must use the same constant for a value to arrive.
     */
    public final static String TITLE_ARG = "title";
    public final static String CHECKED_ID_ARG = "checkedId";
    public final static String CHECKED_VIEW_TYPE_ARG = "checkedViewType";
    public final static String CHECKED_SECTION_ARG = "checkedSection";
    public final static String CHECKED_POSITION_ARG = "checkedPosition";
    public final static String VIEW_ID_ARG = "viewId";
    public final static String CHOICES_ARG = "choices";
    /**
     * Root view of this fragment; null before onCreateView and after onDestroyView, and
     * internalFindViewById returns null in both states.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier current lets init_ register onViewChanged on it; the
        // previous notifier is put back afterwards, so later registrations elsewhere do not land
        // here. init_ runs before super.onCreate, so arguments and restored state are already in
        // the fields when the base onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists yet (or any more), so lookups yield null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; otherwise fragment_recycler is inflated with
        // attachToRoot false, leaving the container attachment to the fragment machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recycler, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View fields are cleared after super so the fragment holds no views between onDestroyView
        // and the next onCreateView; onViewChanged rebinds them.
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        contentView = null;
        emptyView = null;
        progressView = null;
        adapterView = null;
        recyclerView = null;
    }

    /**
     * Order matters: the listener is registered first, arguments are injected before saved state
     * is restored, and baseAfterInject runs last so it sees every injected and restored value.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mQuaveroApplication = QuaveroApplication_.getInstance();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Firing the notifier here, once the view exists, triggers onViewChanged, which binds the
        // view fields.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QuaveroSingleChoiceDialogFragment_ .FragmentBuilder_ builder() {
        return new QuaveroSingleChoiceDialogFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in contentView_; an id missing from the layout leaves its
        // field null. baseAfterViews is called last so it sees all bound views.
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        contentView = hasViews.internalFindViewById(R.id.contentView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        adapterView = ((ViewGroup) hasViews.internalFindViewById(R.id.adapterView));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        baseAfterViews();
    }

    private void injectFragmentArguments_() {
        // With null arguments, or a missing key, the matching field keeps its current value.
        Bundle args = getArguments();
        if (args!= null) {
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
            if (args.containsKey(VIEW_ID_ARG)) {
                viewId = args.getInt(VIEW_ID_ARG);
            }
            if (args.containsKey(CHOICES_ARG)) {
                // The list is read back through Java serialization, so every element must be
                // Serializable (SimpleSingleChoice is); the cast is unchecked.
                choices = ((ArrayList<fr.quavero.api.fragments.QuaveroSingleChoiceDialogFragment.SingleChoice> ) args.getSerializable(CHOICES_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Four state fields are written under their own names; restoreSavedInstanceState_ reads
        // the same keys back.
        super.onSaveInstanceState(outState);
        outState.putBoolean("mIsEmpty", mIsEmpty);
        outState.putBoolean("mIsLoading", mIsLoading);
        outState.putCharSequence("mTitle", mTitle);
        outState.putInt("mRefreshingCount", mRefreshingCount);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is nothing to restore, and the fields keep their defaults or
        // injected values.
        if (savedInstanceState == null) {
            return ;
        }
        // Bundle getters give false, null or 0 for a missing key.
        mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
        mIsLoading = savedInstanceState.getBoolean("mIsLoading");
        mTitle = savedInstanceState.getCharSequence("mTitle");
        mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super always sees the result first; only request code 1981, the code used in
        // onChildsChoiceSelected, is then passed on, and the result code and intent go through
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1981:
                onSingleChoiceActivityResult(resultCode, data);
                break;
        }
    }

    @Override
    public void addRefreshing() {
        // On the main thread this calls super directly; from any other thread it posts a runnable
        // with an empty id and zero delay. Both paths skip the call when getActivity is null, that
        // is, when the fragment is detached at run time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.addRefreshing();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        QuaveroSingleChoiceDialogFragment_ .super.addRefreshing();
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void removeRefreshing() {
        // Same main-thread dispatch and detached check as addRefreshing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.removeRefreshing();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        QuaveroSingleChoiceDialogFragment_ .super.removeRefreshing();
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void setLoading(final boolean isLoading) {
        // isLoading is captured as a final local, so the posted call uses the value given at call
        // time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setLoading(isLoading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        QuaveroSingleChoiceDialogFragment_ .super.setLoading(isLoading);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void setEmpty(final boolean isEmpty) {
        // Same dispatch and detached check as setLoading, with isEmpty captured.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setEmpty(isEmpty);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        QuaveroSingleChoiceDialogFragment_ .super.setEmpty(isEmpty);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void finish() {
        // Unlike the refreshing, loading and empty methods, the finish variants run super without
        // checking getActivity.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.finish();
                }

            }
            , 0);
        }
    }

    @Override
    public void finish(final int resultCode) {
        // Same dispatch as finish(), with resultCode captured for the posted call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.finish(resultCode);
                }

            }
            , 0);
        }
    }

    @Override
    public void finish(final int resultCode, final Intent resultIntent) {
        // The result intent reference is captured as-is and handed to super when the runnable
        // runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish(resultCode, resultIntent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.finish(resultCode, resultIntent);
                }

            }
            , 0);
        }
    }

    @Override
    public void setRefreshEnable(final boolean enable) {
        // Main-thread dispatch with no detached check; enable is captured for the posted call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshEnable(enable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.setRefreshEnable(enable);
                }

            }
            , 0);
        }
    }

    @Override
    public void setRefreshing(final boolean isRefreshing) {
        // Same pattern as setRefreshEnable, with isRefreshing captured.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshing(isRefreshing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.setRefreshing(isRefreshing);
                }

            }
            , 0);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The net effect is that super.notifyDataSetChanged runs on the main thread: directly when
        // called there, otherwise after being posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.notifyDataSetChanged();
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        QuaveroSingleChoiceDialogFragment_ .super.notifyDataSetChanged();
                    }

                }
                , 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Inside the posted runnable this check is true when the executor runs it on
                    // the main thread, so super is called directly.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        QuaveroSingleChoiceDialogFragment_ .super.notifyDataSetChanged();
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                QuaveroSingleChoiceDialogFragment_ .super.notifyDataSetChanged();
                            }

                        }
                        , 0);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void notifyItemChanged(final int flatPosition) {
        // Positions are captured as final locals, so a posted call reports the position passed at
        // call time even if the data changes before it runs; the notifyItem methods below follow
        // the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyItemChanged(flatPosition);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.notifyItemChanged(flatPosition);
                }

            }
            , 0);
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
                    QuaveroSingleChoiceDialogFragment_ .super.notifyItemInserted(flatPosition);
                }

            }
            , 0);
        }
    }

    @Override
    public void notifyItemMoved(final int fromFlatPosition, final int toFlatPosition) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Both positions are captured together, so the posted move uses the same from/to pair.
            super.notifyItemMoved(fromFlatPosition, toFlatPosition);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.notifyItemMoved(fromFlatPosition, toFlatPosition);
                }

            }
            , 0);
        }
    }

    @Override
    public void notifyItemRangeChanged(final int flatPositionStart, final int itemCount) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The start position and item count are captured as a pair for the posted call.
            super.notifyItemRangeChanged(flatPositionStart, itemCount);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.notifyItemRangeChanged(flatPositionStart, itemCount);
                }

            }
            , 0);
        }
    }

    @Override
    public void notifyItemRangeInserted(final int flatPositionStart, final int itemCount) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same capture and dispatch as notifyItemRangeChanged.
            super.notifyItemRangeInserted(flatPositionStart, itemCount);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.notifyItemRangeInserted(flatPositionStart, itemCount);
                }

            }
            , 0);
        }
    }

    @Override
    public void notifyItemRangeRemoved(final int flatPositionStart, final int itemCount) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same capture and dispatch as notifyItemRangeChanged.
            super.notifyItemRangeRemoved(flatPositionStart, itemCount);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.notifyItemRangeRemoved(flatPositionStart, itemCount);
                }

            }
            , 0);
        }
    }

    @Override
    public void notifyItemRemoved(final int flatPositionStart) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The single position is captured for the posted call.
            super.notifyItemRemoved(flatPositionStart);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.notifyItemRemoved(flatPositionStart);
                }

            }
            , 0);
        }
    }

    @Override
    public void setItems(final List<fr.quavero.api.fragments.QuaveroSingleChoiceDialogFragment.SingleChoice> list) {
        // The runnable captures the same list reference, so changes made to the list before a
        // posted call runs are what super.setItems receives.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setItems(list);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuaveroSingleChoiceDialogFragment_ .super.setItems(list);
                }

            }
            , 0);
        }
    }

    /**
     * Each setter writes one argument under its key constant and returns the builder for chaining;
     * an unset argument leaves its field's default in place.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<QuaveroSingleChoiceDialogFragment_.FragmentBuilder_, QuaveroSingleChoiceDialogFragment>
    {


        @Override
        public QuaveroSingleChoiceDialogFragment build() {
            // build returns the base type, but the instance is this subclass, so the lifecycle
            // hooks above run.
            QuaveroSingleChoiceDialogFragment_ fragment_ = new QuaveroSingleChoiceDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public QuaveroSingleChoiceDialogFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public QuaveroSingleChoiceDialogFragment_.FragmentBuilder_ checkedId(long checkedId) {
            args.putLong(CHECKED_ID_ARG, checkedId);
            return this;
        }

        public QuaveroSingleChoiceDialogFragment_.FragmentBuilder_ checkedViewType(int checkedViewType) {
            args.putInt(CHECKED_VIEW_TYPE_ARG, checkedViewType);
            return this;
        }

        public QuaveroSingleChoiceDialogFragment_.FragmentBuilder_ checkedSection(int checkedSection) {
            args.putInt(CHECKED_SECTION_ARG, checkedSection);
            return this;
        }

        public QuaveroSingleChoiceDialogFragment_.FragmentBuilder_ checkedPosition(int checkedPosition) {
            args.putInt(CHECKED_POSITION_ARG, checkedPosition);
            return this;
        }

        public QuaveroSingleChoiceDialogFragment_.FragmentBuilder_ viewId(int viewId) {
            args.putInt(VIEW_ID_ARG, viewId);
            return this;
        }

        public QuaveroSingleChoiceDialogFragment_.FragmentBuilder_ choices(ArrayList<fr.quavero.api.fragments.QuaveroSingleChoiceDialogFragment.SingleChoice> choices) {
            // The list is stored with putSerializable and read back with getSerializable, so its
            // elements must be Serializable.
            args.putSerializable(CHOICES_ARG, choices);
            return this;
        }

    }

    /**
     * Row view that inflates view_item_single_choice into itself and resolves its child views by
     * id within itself.
     */
    public static final class SingleChoiceItemView_
        extends fr.quavero.api.fragments.QuaveroSingleChoiceDialogFragment.SingleChoiceItemView
        implements HasViews
    {

        /**
         * Guards against inflating the row layout twice, because build calls onFinishInflate
         * itself and the framework may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public SingleChoiceItemView_(Context context) {
            super(context);
            init_();
        }

        public static fr.quavero.api.fragments.QuaveroSingleChoiceDialogFragment.SingleChoiceItemView build(Context context) {
            QuaveroSingleChoiceDialogFragment_.SingleChoiceItemView_ instance = new QuaveroSingleChoiceDialogFragment_.SingleChoiceItemView_(context);
            // The view is constructed in code rather than from XML, so onFinishInflate is called
            // here to inflate the layout before first use.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (! alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.view_item_single_choice, this);
                // Notifies listeners on this view's own notifier once the children exist.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // super runs on every call, but inflation and notification happen only on the first
            // one.
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Searches only this view's own hierarchy.
            return ((T) findViewById(id));
        }

    }

}
