/*
 * Provides the common base for fragments: subclasses get afterInject, afterViews and afterIntent
 * hooks, called through baseAfterInject and baseAfterViews. It wires a SwipeRefreshLayout with a
 * counter of running refreshes, and switches between content, progress and empty views. It also
 * keeps view tags across instance-state saves and notifies the application, the host
 * QuaveroActivity and local listeners when it is set up and destroyed. It can build intents that
 * start an activity carrying this fragment's class and arguments.
 */
package fr.quavero.api.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.activities.QuaveroActivity;
import fr.quavero.api.activities.QuaveroFragmentActivity_;
import fr.quavero.api.app.QuaveroApplication;

import java.io.Serializable;
import java.util.HashSet;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Base fragment. baseAfterViews() runs afterViews() and then afterIntent(), and the fragment
 * registers itself with its QuaveroActivity for finish and back-press events.
 */
public abstract class QuaveroFragment
        extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, QuaveroActivity.OnFinishListener, QuaveroActivity.OnBackPressedListener {

    static {
        // Runs once when the class is loaded, before any fragment instance is created.
        QuaveroAPI.validate();
    }

    public interface OnCreateListener {
        void onCreate(QuaveroFragment fragment);
    }

    public interface OnDestroyListener {
        void onDestroy(QuaveroFragment fragment);
    }

    /**
     * baseAfterViews and onDestroy dereference this, so it must be non-null before either runs.
     */
    protected QuaveroApplication mQuaveroApplication;

    protected boolean mIsEmpty = false;
    protected boolean mIsLoading = false;

    /**
     * The title shown in the action bar. The String title below is only an initial value that
     * baseAfterViews applies when non-empty.
     */
    protected CharSequence mTitle = null;
    private Drawable mIcon = null;
    private Drawable mLogo = null;

    protected String title;

    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Number of refreshes still running; the spinner stops only when it drops to 0 or below.
     */
    protected int mRefreshingCount = 0;

    protected View progressView;
    protected View emptyView;
    protected View contentView;

    protected HashSet<OnCreateListener> mOnCreateListeners = new HashSet<>();
    protected HashSet<OnDestroyListener> mOnDestroyListeners = new HashSet<>();


    /**
     * Starts with an empty arguments bundle so getArguments is non-null for getStartIntent and
     * into, unless a caller replaces it.
     */
    public QuaveroFragment() {
        // Required empty public constructor
        setArguments(new Bundle());
    }

    protected void baseAfterInject() {
        afterInject();
    }

    protected void baseAfterViews() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(mQuaveroApplication.getColorPrimary(), mQuaveroApplication.getColorAccent());
            swipeRefreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh starts disabled; subclasses turn it on with setRefreshEnable(true).
            setRefreshEnable(false);
        }

        // The title is set before afterViews, so a subclass can still change it there.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        afterViews();

        baseAfterIntent();

        // Notifications come after afterViews and afterIntent, so every receiver sees a fully
        // set-up fragment.
        mQuaveroApplication.onFragmentCreated(this);
        if (getActivity() instanceof QuaveroActivity) {
            ((QuaveroActivity) getActivity()).onFragmentCreate(this);
        }

        for (OnCreateListener listener : mOnCreateListeners) {
            listener.onCreate(this);
        }
    }

    public void baseAfterIntent() {
        afterIntent();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Puts back the tags saved by onSaveInstanceState on the whole view tree.
            restoreViewTag(savedInstanceState, getView());
        }

        // The host must be a QuaveroActivity, or the cast in getQuaveroActivity() fails.
        getQuaveroActivity().addOnFinishListener(this);
        getQuaveroActivity().addOnBackPressedListener(this);
    }

    @Override
    public void onDestroy() {
        // Detaches the refresh callback and clears the spinner so nothing calls back into a
        // destroyed fragment.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
            setRefreshing(false);
        }

        // No null check here: the fragment must still have a QuaveroActivity host when onDestroy
        // runs.
        getQuaveroActivity().removeOnFinishListener(this);
        getQuaveroActivity().removeOnBackPressedListener(this);

        mQuaveroApplication.onFragmentDestroyed(this);
        if (getActivity() instanceof QuaveroActivity) {
            ((QuaveroActivity) getActivity()).onFragmentDestroy(this);
        }

        // Destroy listeners run before super.onDestroy, while the fragment state is still intact.
        for (OnDestroyListener listener : mOnDestroyListeners) {
            listener.onDestroy(this);
        }

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @CallSuper
    public void onRefresh() {

    }

    @Override
    public void onFinish(int resultCode, Intent data) {}

    @Override
    public boolean onBackPressed(boolean backButtonClicked) {
        return true;
    }

    public void finish() {
        // Does nothing when detached. A host that is not a QuaveroActivity makes the cast in
        // getQuaveroActivity throw.
        if(getQuaveroActivity() != null){
            getQuaveroActivity().finish();
        }
    }

    public void finish(int resultCode) {
        if(getQuaveroActivity() != null){
            getQuaveroActivity().finish(resultCode);
        }
    }

    public void finish(int resultCode, Intent data) {
        if(getQuaveroActivity() != null){
            getQuaveroActivity().finish(resultCode, data);
        }
    }

    public void restoreViewTag(Bundle savedInstanceState, View view) {
        try {
            // The key is the view id, so views with the same id, including those without one,
            // share a key. A missing key or a null view throws inside the try and is ignored; for
            // example, a null getView() restores nothing.
            view.setTag(savedInstanceState.get("viewTag_" + view.getId()));
        } catch (Exception ex) {
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                restoreViewTag(savedInstanceState, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Tags are written before super so they land in the same bundle the framework saves.
        saveViewTag(outState, getView());

        super.onSaveInstanceState(outState);
    }

    public void saveViewTag(Bundle savedInstanceState, View view) {
        try {
            // A tag that is not Serializable fails the cast and is skipped. Children are visited
            // after their parent, so for a shared id the last view visited wins.
            savedInstanceState.putSerializable("viewTag_" + view.getId(), (Serializable) view.getTag());
        } catch (Exception e) {
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                saveViewTag(savedInstanceState, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Nullable
    public ActionBar getSupportActionBar() {
        // Throws NullPointerException when the fragment has no host activity.
        return getQuaveroActivity().getSupportActionBar();
    }

    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getQuaveroActivity().setSupportActionBar(toolbar);
    }

    public void setTitle(@StringRes int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * Change the title associated with this fragment.
     */
    public void setTitle(CharSequence title) {
        // Kept even when there is no action bar, so getTitle can still return it.
        mTitle = title;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mTitle);
        }
    }

    /**
     * Return the title associated with this fragment.
     */
    public CharSequence getTitle() {
        CharSequence title = mTitle;
        // Falls back to the action bar's title only while the fragment is added and no title was
        // set here.
        if (title == null && isAdded() && getSupportActionBar() != null) {
            title = getSupportActionBar().getTitle();
        }

        return title;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setLogo(Drawable logo) {
        mLogo = logo;
    }

    public Drawable getLogo() {
        return mLogo;
    }

    public QuaveroActivity getQuaveroActivity() {
        // Throws ClassCastException when the host is not a QuaveroActivity, and returns null while
        // detached.
        return (QuaveroActivity) super.getActivity();
    }

    /**
     * Returns the child fragment manager, or the fragment manager if there is none.
     */
    public FragmentManager getCurrentFragmentManager() {
        return (getChildFragmentManager() != null) ? getChildFragmentManager() : getFragmentManager();
    }

    protected View getContentView() {
        return contentView;
    }

    public void setRefreshEnable(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout != null ? swipeRefreshLayout.isRefreshing() : false;
    }

    public void setRefreshing(final boolean refreshing) {
        try {
            if (swipeRefreshLayout != null) {
                // Posting queues the change on the layout's message queue instead of applying it
                // mid-call.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            swipeRefreshLayout.setRefreshing(refreshing);
                        } catch (Exception ex) {
                        }
                    }
                });
            }

            // Rebuilds the options menu so it can reflect the refresh state. Any exception, such
            // as a null activity, is swallowed.
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {

        }
    }

    public void addRefreshing() {
        // Calls must be paired with removeRefreshing. For example, two adds give 2; the first
        // remove leaves 1 and the spinner keeps running; the second brings 0 and stops it.
        mRefreshingCount++;

        setRefreshing(true);
    }

    public void removeRefreshing() {
        mRefreshingCount--;

        // Extra removes push the count below 0. A later add then starts the spinner while the
        // count may still be 0 or less.
        if (mRefreshingCount <= 0) {
            setRefreshing(false);
        }
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean loading) {
        // Loading hides the content view and shows the progress view; false reverses both.
        mIsLoading = loading;
        if (getContentView() != null) {
            getContentView().setVisibility(loading ? View.GONE : View.VISIBLE);
        }

        if (progressView != null) {
            progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void setEmpty(boolean empty) {
        mIsEmpty = empty;

        // Visibility is changed only when it differs. The progress view is not touched here.
        if (getContentView() != null && getContentView().getVisibility() != (empty ? View.GONE : View.VISIBLE)) {
            getContentView().setVisibility(empty ? View.GONE : View.VISIBLE);
        }

        if (emptyView != null && emptyView.getVisibility() != (empty ? View.VISIBLE : View.GONE)) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    public void showKeyboard()
    {
        showKeyboard(getView());
    }

    public void showKeyboard(View currentFocus)
    {
        getQuaveroActivity().showKeyboard(currentFocus);
    }

    public void hideKeyboard()
    {
        hideKeyboard(getView());
    }

    public void hideKeyboard(View currentFocus)
    {
        getQuaveroActivity().hideKeyboard(currentFocus);
    }

    public void addOnCreateListener(OnCreateListener onCreateListener) {
        // A HashSet ignores a listener added twice, and notification order is unspecified.
        mOnCreateListeners.add(onCreateListener);
    }

    public void removeOnCreateListener(OnCreateListener onCreateListener) {
        mOnCreateListeners.remove(onCreateListener);
    }

    public void addOnOnDestroyListener(OnDestroyListener onDestroyListener) {
        mOnDestroyListeners.add(onDestroyListener);
    }

    public void removeOnDestroyListener(OnDestroyListener onDestroyListener) {
        mOnDestroyListeners.remove(onDestroyListener);
    }

    public void start() {
        start(QuaveroFragmentActivity_.class);
    }

    public void start(Class<?> activityClass) {
        // The intent is started from the application instance rather than from the host activity.
        QuaveroApplication.getInstance().startActivity(getStartIntent(activityClass));
    }

    public void startForResult(Fragment fragment, Class<?> activityClass, int requestCode) {
        fragment.startActivityForResult(getStartIntent(activityClass), requestCode);
    }

    public Intent getStartIntent(Class<?> activityClass) {
        // The fragment class is stored as a Serializable extra under "fragmentClass", and the
        // arguments bundle under "fragmentArgs".
        return new Intent(QuaveroApplication.getInstance(), activityClass)
                .putExtra("fragmentClass", getClass())
                .putExtra("fragmentArgs", getArguments());
    }

    public <I extends ActivityIntentBuilder<I>, T extends ActivityIntentBuilder<I>> I into(T builder) {
        // Adds the same two extras as getStartIntent, through an AndroidAnnotations intent
        // builder.
        return builder
                .extra("fragmentClass", getClass())
                .extra("fragmentArgs", getArguments());
    }

    @CallSuper
    protected void afterInject() {

    }

    @CallSuper
    protected void afterViews() {

    }

    /**
     * Runs right after afterViews, from baseAfterIntent.
     */
    @CallSuper
    protected void afterIntent() {

    }
}
