/*
 * Abstract base activity that tracks its own lifecycle flags and forwards activity results,
 * permission results, create, finish and back-press events to registered listeners. The base*
 * methods run the empty before/after hooks in pairs: baseAfterViews installs the toolbar and
 * swipe-refresh before its hooks and then runs the intent hooks, while baseAfterExtras runs the
 * intent hooks only once onCreate has happened. The class also handles up navigation, either
 * finishing or rebuilding the task. Counted refresh and toolbar-loading indicators sit beside
 * content, progress and empty views whose visibility the loading and empty setters swap.
 */
package fr.quavero.api.activities;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvetec.ticfoundation.Activities;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;
import fr.quavero.api.app.QuaveroApplication;
import fr.quavero.api.fragments.QuaveroFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class QuaveroActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Hold the value last passed to setLoading and setEmpty; the views themselves are not read
     * back.
     */
    protected boolean mIsEmpty = false, mIsLoading = false;
    /**
     * Pairing counters for addRefreshing/removeRefreshing and
     * addToolbarLoading/removeToolbarLoading; extra removes drive them negative, and the indicator
     * then stays hidden until a later add.
     */
    protected int mRefreshingCount = 0, mToolbarLoadingCount = 0;
    @Nullable
    protected View contentView, progressView, emptyView;
    @Nullable
    protected SwipeRefreshLayout swipeRefreshLayout;
    @Nullable
    protected ProgressBar toolbarProgressBar;
    @Nullable
    protected Toolbar toolbar, mActionBarToolBar;
    /**
     * Must be set before baseAfterViews or onNewIntent runs, since both dereference it without a
     * null check.
     */
    @NonNull
    protected QuaveroApplication mQuaveroApplication;
    /**
     * mIsDestroyed starts true, so an instance that has not yet passed through onCreate reports
     * itself as destroyed and not created.
     */
    private boolean mIsCreated = false, mIsDestroyed = true, mIsResumed = false;
    @Nullable
    protected Intent mResultData = null;
    protected int mResultCode = 0;
    /**
     * Lists keep duplicates and tolerate null entries, which dispatch skips; the HashSets below
     * ignore duplicates and call their listeners in unspecified order.
     */
    @NonNull
    protected List<OnActivityResultListener> mOnActivityResultListeners = new ArrayList<>();
    @NonNull
    protected List<OnRequestPermissionsResultListener> mOnRequestPermissionsResultListeners = new ArrayList<>();
    @NonNull
    protected HashSet<OnCreateListener> mOnCreateListeners = new HashSet<>();
    @NonNull
    protected HashSet<OnFinishListener> mOnFinishListeners = new HashSet<>();
    @NonNull
    protected HashSet<OnBackPressedListener> mOnBackPressedListeners = new HashSet<>();

    static {
        // Runs once when the class is loaded, before any subclass instance exists.
        QuaveroAPI.validate();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags change only after super.onCreate; listeners added later than this point are never
        // told of creation.
        mIsCreated = true;
        mIsDestroyed = false;
        for (OnCreateListener onCreateListener : mOnCreateListeners) {
            onCreateListener.onCreate();
        }
    }

    protected void baseAfterInject() {
        beforeInject();
        afterInject();
    }

    protected void baseAfterViews() {
        // The toolbar is installed before the hooks, so beforeViews and afterViews can already use
        // getSupportActionBar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(mQuaveroApplication.getColorPrimary(), mQuaveroApplication.getColorAccent());
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        beforeViews();
        afterViews();
        baseAfterIntent();
    }

    protected void baseAfterExtras() {
        beforeExtras();
        afterExtras();
        // Before onCreate the intent hooks are left for baseAfterViews, which always runs them.
        if (isActivityCreated()) {
            baseAfterIntent();
        }
    }

    protected void baseAfterIntent() {
        beforeIntent();
        afterIntent();
    }

    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        // Mutates the activity's own Intent, so from the first call on, the extras of the returned
        // intent are non-null; an intent launched with no extras gains a bundle holding this
        // single boolean.
        if (intent.getExtras() == null) {
            intent.putExtra("fr.quavero.api.activities.QuaveroActivity", true);
        }
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first means the application and Activities callbacks, and
        // later getIntent calls, see the new intent.
        setIntent(intent);
        mQuaveroApplication.onActivityNewIntent(this, intent);
        Activities.INSTANCE.onActivityNewIntent(this, intent);
    }

    protected void beforeInject() {
    }

    protected void afterInject() {
    }

    protected void afterExtras() {
    }

    protected void beforeExtras() {
    }

    protected void beforeIntent() {
    }

    protected void afterIntent() {
    }

    protected void beforeViews() {
    }

    protected void afterViews() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaching the refresh listener keeps the layout from calling back into an activity being
        // torn down.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
        }
        // During super.onDestroy the activity reports both destroyed and still created; created is
        // cleared only afterwards.
        mIsDestroyed = true;
        super.onDestroy();
        mIsCreated = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so anything the framework calls during pausing already
        // sees the activity as not resumed.
        mIsResumed = false;
        super.onPause();
    }

    public boolean isActivityResumed() {
        return mIsResumed;
    }

    public boolean isActivityCreated() {
        return mIsCreated;
    }

    public boolean isActivityDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The refresh menu item is hidden while a swipe refresh is showing; setRefreshing
        // invalidates the menu so this check runs again.
        MenuItem menuItem = menu.findItem(R.id.menuRefresh);
        if (menuItem != null) {
            menuItem.setVisible(!isRefreshing());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back-press listeners are asked with fromNavigateUp true and any of them can veto;
        // otherwise a task root that needs rebuilding goes through the default up navigation and
        // anything else simply finishes.
        if (onBackPressed(true)) {
            if (isTaskRoot() && shouldUpRecreateTask()) {
                return super.onSupportNavigateUp();
            } else {
                finish();
                return true;
            }
        } else {
            return false;
        }
    }

    @Nullable
    public Toolbar getActionBarToolBar() {
        return mActionBarToolBar;
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Records the toolbar actually installed; the toolbar field, when a different one, is
        // hidden so only one bar shows.
        mActionBarToolBar = toolbar;
        if (this.toolbar != null && this.toolbar != toolbar) {
            this.toolbar.setVisibility(View.GONE);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow appears only when a parent activity intent can be resolved.
            actionBar.setDisplayHomeAsUpEnabled(getParentActivityIntent() != null);
            //noinspection ConstantConditions
            TypedArray tArray = toolbar.getContext().obtainStyledAttributes(null, R.styleable.Toolbar, R.attr.toolbarTheme, 0);
            // Each display flag comes from the toolbar theme attribute when present, falling back
            // to the action bar's current bit; e.g. with DISPLAY_SHOW_TITLE set and no
            // displayShowTitle attribute, the title stays enabled.
            actionBar.setDisplayShowHomeEnabled(tArray.getBoolean(R.styleable.Toolbar_displayShowHome, (actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME) == ActionBar.DISPLAY_SHOW_HOME));
            actionBar.setDisplayShowTitleEnabled(tArray.getBoolean(R.styleable.Toolbar_displayShowTitle, (actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) == ActionBar.DISPLAY_SHOW_TITLE));
            actionBar.setDisplayShowCustomEnabled(tArray.getBoolean(R.styleable.Toolbar_displayShowCustom, (actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == ActionBar.DISPLAY_SHOW_CUSTOM));
            // TypedArray instances are pooled and must be recycled once read.
            tArray.recycle();
        }
    }

    public void setSupportTitle(int resId) {
        setSupportTitle(getString(resId));
    }

    public void setSupportTitle(CharSequence title) {
        // Without an installed action bar the title is silently dropped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public boolean navigateUp() {
        // Always reports the navigation as handled, whichever branch runs.
        if (isTaskRoot() && shouldUpRecreateTask()) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean navigateUpTo(Intent upIntent) {
        // When recreating, the up intent is launched with its synthesized parent stack as a new
        // set of activities; otherwise the platform or NavUtils path is chosen by API level.
        if (shouldUpRecreateTask(upIntent)) {
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.navigateUpTo(upIntent);
        } else {
            NavUtils.navigateUpTo(this, upIntent);
            return true;
        }
    }

    private boolean shouldUpRecreateTask() {
        Intent upIntent = getParentActivityIntent();
        return shouldUpRecreateTask(upIntent);
    }

    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        // True for any non-null target unless this activity was launched with ACTION_MAIN; e.g. a
        // launcher start (ACTION_MAIN) gives false, so up just finishes. A null target gives
        // false.
        if (targetIntent != null) {
            String intentAction = getIntent().getAction();
            return !TextUtils.equals(intentAction, Intent.ACTION_MAIN);
        }
        return false;
    }

    @Override
    public Intent getParentActivityIntent() {
        // From API 16 the framework resolves the parent; older versions read it through NavUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getParentActivityIntent();
        } else {
            return NavUtils.getParentActivityIntent(this);
        }
    }

    @Nullable
    protected View getContentView() {
        return contentView;
    }

    public boolean isToolbarLoading() {
        // Reads the bar's visibility, not mToolbarLoadingCount, so a direct setToolbarLoading call
        // is reflected here.
        return toolbarProgressBar != null && toolbarProgressBar.getVisibility() == View.VISIBLE;
    }

    public void setToolbarLoading(boolean isLoading) {
        if (toolbarProgressBar != null) {
            toolbarProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    public void addToolbarLoading() {
        // Each add needs a matching remove: after two adds and one remove the count is 1 and the
        // bar stays visible.
        mToolbarLoadingCount++;
        setToolbarLoading(true);
    }

    public void removeToolbarLoading() {
        mToolbarLoadingCount--;
        if (mToolbarLoadingCount <= 0) {
            setToolbarLoading(false);
        }
    }

    /*
    REFRESHING
     */

    public void setRefreshEnable(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    @Override
    public void onRefresh() {
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
    }

    public void setRefreshing(final boolean isRefreshing) {
        try {
            if (swipeRefreshLayout != null) {
                // Posted to the layout's message queue, so the spinner changes after the current
                // work; failures both while posting and while applying are swallowed.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            swipeRefreshLayout.setRefreshing(isRefreshing);
                        } catch (Exception ignore) {
                        }
                    }
                });
            }
            // Makes onPrepareOptionsMenu re-evaluate the refresh item's visibility.
            invalidateOptionsMenu();
        } catch (Exception ignore) {
        }
    }

    public void addRefreshing() {
        // Counted like the toolbar loader: the spinner stops only when the count falls to zero or
        // below.
        mRefreshingCount++;
        setRefreshing(true);
    }

    public void removeRefreshing() {
        mRefreshingCount--;
        if (mRefreshingCount <= 0) {
            setRefreshing(false);
        }
    }

    /*
    LOADING
     */

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean isLoading) {
        // setLoading and setEmpty both drive contentView and the last call wins; setLoading(false)
        // after setEmpty(true) shows content again while the empty view stays visible.
        mIsLoading = isLoading;
        if (getContentView() != null) {
            getContentView().setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
        if (progressView != null) {
            progressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /*
    EMPTY
     */

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void setEmpty(boolean isEmpty) {
        mIsEmpty = isEmpty;
        if (getContentView() != null) {
            getContentView().setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /*
    Other
     */

    public void tintMenu(Menu menu) {
        tintMenu(getActionBarToolBar(), menu);
    }

    public static void tintMenu(Toolbar toolbar, Menu menu) {
        if (toolbar != null) {
            // Icons take colorControlNormal resolved from the toolbar's themed context; with a
            // null toolbar the menu is left untouched.
            @ColorInt int color = QuaveroApplication.getThemeColor(toolbar.getContext(), R.attr.colorControlNormal);
            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    // Wrapping lets the tint apply across API levels, and the wrapped drawable is
                    // set back on the item.
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, color);
                    menu.getItem(i).setIcon(drawable);
                }
            }
        }
    }

    public void showKeyboard(final View view) {
        // The keyboard request waits 100 milliseconds on the view's queue instead of running
        // immediately.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
            }
        }, 100);
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding uses the window token of the given view, so that view must be attached to a
        // window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Returning false vetoes the back or up action.
     */
    public interface OnBackPressedListener {
        boolean onBackPressed(boolean fromNavigateUp);
    }

    public interface OnFinishListener {
        void onFinish(int resultCode, Intent data);
    }

    public interface OnCreateListener {
        void onCreate();
    }

    public interface OnRequestPermissionsResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners run from last added to first, and null entries are skipped.
        for (int i = mOnActivityResultListeners.size() - 1; i >= 0; i--) {
            if (mOnActivityResultListeners.get(i) != null) {
                mOnActivityResultListeners.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back proceeds only when no back-press listener vetoes it.
        if (onBackPressed(false)) {
            super.onBackPressed();
        }
    }

    public boolean onBackPressed(boolean fromNavigateUp) {
        boolean backPressed = true;
        for (OnBackPressedListener onBackPressedListener : mOnBackPressedListeners) {
            // The listener is called before the && test, so every listener runs even after a veto;
            // e.g. A returns false and B true gives false with both called. An empty set gives
            // true.
            backPressed = onBackPressedListener.onBackPressed(fromNavigateUp) && backPressed;
        }
        return backPressed;
    }

    public int getResultCode() {
        return mResultCode;
    }

    @Nullable
    public Intent getResultData() {
        return mResultData;
    }

    @Override
    public void finish() {
        // Listeners get mResultCode and mResultData, which only the finish(int) overloads update;
        // a plain setResult then finish() reports the previous values, 0 and null by default.
        for (OnFinishListener onFinishListener : mOnFinishListeners) {
            onFinishListener.onFinish(mResultCode, mResultData);
        }
        super.finish();
    }

    public void finish(int resultCode) {
        // mResultData keeps whatever it held before.
        this.mResultCode = resultCode;
        setResult(resultCode);
        finish();
    }

    public void finish(int resultCode, Intent data) {
        this.mResultCode = resultCode;
        this.mResultData = data;
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Local listeners are called from last added to first, skipping nulls, and Activities is
        // notified after all of them.
        for (int i = mOnRequestPermissionsResultListeners.size() - 1; i >= 0; i--) {
            if (mOnRequestPermissionsResultListeners.get(i) != null) {
                mOnRequestPermissionsResultListeners.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        Activities.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void addOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        mOnActivityResultListeners.add(onActivityResultListener);
    }

    public void removeOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        mOnActivityResultListeners.remove(onActivityResultListener);
    }

    public void addOnRequestPermissionsResultListener(OnRequestPermissionsResultListener onRequestPermissionsResultListener) {
        mOnRequestPermissionsResultListeners.add(onRequestPermissionsResultListener);
    }

    public void removeOnRequestPermissionsResultListener(OnRequestPermissionsResultListener onRequestPermissionsResultListener) {
        mOnRequestPermissionsResultListeners.remove(onRequestPermissionsResultListener);
    }

    public void addOnCreateListener(OnCreateListener onCreateListener) {
        mOnCreateListeners.add(onCreateListener);
    }

    public void removeOnCreateListener(OnCreateListener onCreateListener) {
        mOnCreateListeners.remove(onCreateListener);
    }

    public void addOnFinishListener(OnFinishListener onFinishListener) {
        mOnFinishListeners.add(onFinishListener);
    }

    public void removeOnFinishListener(OnFinishListener onFinishListener) {
        mOnFinishListeners.remove(onFinishListener);
    }

    public void addOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListeners.add(onBackPressedListener);
    }

    public void removeOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListeners.remove(onBackPressedListener);
    }

    /**
     * No-op hooks that subclasses can override to follow fragment creation and destruction.
     */
    public void onFragmentCreate(QuaveroFragment quaveroFragment) {

    }

    public void onFragmentDestroy(QuaveroFragment quaveroFragment) {

    }
}
