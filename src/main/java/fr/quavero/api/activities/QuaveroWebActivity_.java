/*
 * Subclass of QuaveroWebActivity that fills its fields before and after the base class runs, and
 * sends its UI calls to the main thread. onCreate first installs a private view-change notifier.
 * It then copies launch-intent extras into fields, restores saved flags and counters, and calls
 * baseAfterExtras and baseAfterInject, all before super.onCreate. Only after that does it inflate
 * the fragment layout, which looks up the views and calls baseAfterViews. Each overridden UI
 * method runs the base version at once on the main thread, or posts it there from any other
 * thread. IntentBuilder_ writes extras under the same keys that injectExtras_ reads back.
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

import java.io.Serializable;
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

public final class QuaveroWebActivity_ extends QuaveroWebActivity implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Notifier owned by this instance. init_ registers this activity on it while it is the current
	 * notifier, so the later setContentView calls can reach onViewChanged after onCreate has put
	 * the previous notifier back.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Extra keys shared by injectExtras_ and the IntentBuilder_ setters; renaming one side alone
	 * makes that extra silently ignored.
	 */
	public static final String ACTION_BAR_DISPLAY_OPTIONS_EXTRA = "actionBarDisplayOptions";
	public static final String TITLE_EXTRA = "title";
	public static final String FRAGMENT_CLASS_EXTRA = "fragmentClass";
	public static final String FRAGMENT_BUILDER_CLASS_EXTRA = "fragmentBuilderClass";
	public static final String FRAGMENT_ARGS_EXTRA = "fragmentArgs";
	public static final String URL_EXTRA = "url";
	public static final String DATA_EXTRA = "data";
	public static final String TEMPLATE_URL_EXTRA = "templateUrl";
	public static final String TEMPLATE_DATA_EXTRA = "templateData";
	public static final String ZOOMABLE_EXTRA = "zoomable";
	public static final String CLEAR_CACHE_FIRST_EXTRA = "clearCacheFirst";
	public static final String BACKGROUND_COLOR_EXTRA = "backgroundColor";
	public static final String BACKGROUND_RESOURCE_EXTRA = "backgroundResource";
	public static final String SHOW_PAGE_TITLE_EXTRA = "showPageTitle";
	public static final String SHOW_REFRESH_EXTRA = "showRefresh";
	public static final String HREF_TARGET_EXTRA = "hrefTarget";
	public static final String FIX_VIDEOS_EXTRA = "fixVideos";
	/**
	 * Beans stored per class through putBean; getBean returns null for a class that was never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Inflated after super.onCreate, so baseAfterViews always runs after baseAfterExtras and
		// baseAfterInject.
		setContentView(R.layout.activity_fragment);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, so a view of the wrong type fails with ClassCastException where
		// the result is assigned, not here.
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		// Must run while onViewChangedNotifier_ is the current notifier, which only holds inside
		// the swap in onCreate.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		mQuaveroApplication = QuaveroApplication_.getInstance();
		// Runs before restoreSavedInstanceState_, so baseAfterExtras sees intent values but not
		// yet the restored flags and counters.
		injectExtras_();
		restoreSavedInstanceState_(savedInstanceState);
		baseAfterInject();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView overload notifies, so the view fields are looked up again whenever
		// the layout is replaced.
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

	public static IntentBuilder_ intent(Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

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
		toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
		toolbarProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.toolbarProgressBar));
		swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
		contentView = (hasViews.internalFindViewById(R.id.contentView));
		emptyView = (hasViews.internalFindViewById(R.id.emptyView));
		progressView = (hasViews.internalFindViewById(R.id.progressView));
		// Found through the fragment manager, not the view tree, so it is null unless a fragment
		// is attached to the contentLayout container.
		mContentFragment = findSupportFragmentById(R.id.contentLayout);
		baseAfterViews();
	}

	private Fragment findSupportFragmentById(int id) {
		return getSupportFragmentManager().findFragmentById(id);
	}

	private void injectExtras_() {
		// With no extras at all, every field keeps its current value, but baseAfterExtras still
		// runs.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			// Each field is set only when its key is present, so a missing key keeps the field's
			// previous value instead of resetting it.
			if (extras_.containsKey(ACTION_BAR_DISPLAY_OPTIONS_EXTRA)) {
				actionBarDisplayOptions = extras_.getInt(ACTION_BAR_DISPLAY_OPTIONS_EXTRA);
			}
			if (extras_.containsKey(TITLE_EXTRA)) {
				title = extras_.getCharSequence(TITLE_EXTRA);
			}
			if (extras_.containsKey(FRAGMENT_CLASS_EXTRA)) {
				// The class is carried as a Serializable extra, which is how IntentBuilder_ stores
				// it.
				fragmentClass = ((Class) extras_.getSerializable(FRAGMENT_CLASS_EXTRA));
			}
			if (extras_.containsKey(FRAGMENT_BUILDER_CLASS_EXTRA)) {
				fragmentBuilderClass = ((Class) extras_.getSerializable(FRAGMENT_BUILDER_CLASS_EXTRA));
			}
			if (extras_.containsKey(FRAGMENT_ARGS_EXTRA)) {
				fragmentArgs = ((Bundle) extras_.getBundle(FRAGMENT_ARGS_EXTRA));
			}
			if (extras_.containsKey(URL_EXTRA)) {
				url = extras_.getString(URL_EXTRA);
			}
			if (extras_.containsKey(DATA_EXTRA)) {
				data = extras_.getString(DATA_EXTRA);
			}
			if (extras_.containsKey(TEMPLATE_URL_EXTRA)) {
				templateUrl = extras_.getString(TEMPLATE_URL_EXTRA);
			}
			if (extras_.containsKey(TEMPLATE_DATA_EXTRA)) {
				templateData = extras_.getString(TEMPLATE_DATA_EXTRA);
			}
			if (extras_.containsKey(ZOOMABLE_EXTRA)) {
				zoomable = extras_.getBoolean(ZOOMABLE_EXTRA);
			}
			if (extras_.containsKey(CLEAR_CACHE_FIRST_EXTRA)) {
				clearCacheFirst = extras_.getBoolean(CLEAR_CACHE_FIRST_EXTRA);
			}
			if (extras_.containsKey(BACKGROUND_COLOR_EXTRA)) {
				backgroundColor = extras_.getInt(BACKGROUND_COLOR_EXTRA);
			}
			if (extras_.containsKey(BACKGROUND_RESOURCE_EXTRA)) {
				backgroundResource = extras_.getInt(BACKGROUND_RESOURCE_EXTRA);
			}
			if (extras_.containsKey(SHOW_PAGE_TITLE_EXTRA)) {
				showPageTitle = extras_.getBoolean(SHOW_PAGE_TITLE_EXTRA);
			}
			if (extras_.containsKey(SHOW_REFRESH_EXTRA)) {
				showRefresh = extras_.getBoolean(SHOW_REFRESH_EXTRA);
			}
			if (extras_.containsKey(HREF_TARGET_EXTRA)) {
				hrefTarget = extras_.getInt(HREF_TARGET_EXTRA);
			}
			if (extras_.containsKey(FIX_VIDEOS_EXTRA)) {
				fixVideos = extras_.getBoolean(FIX_VIDEOS_EXTRA);
			}
		}
		baseAfterExtras();
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A new intent goes through the same injection and calls baseAfterExtras again; fields
		// whose keys the new intent lacks keep the values from the earlier intent.
		injectExtras_();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Key names must match those in restoreSavedInstanceState_; a key missing on restore reads
		// back as false, 0 or null.
		outState.putBoolean("mIsEmpty", mIsEmpty);
		outState.putBoolean("mIsLoading", mIsLoading);
		outState.putInt("mRefreshingCount", mRefreshingCount);
		outState.putInt("mToolbarLoadingCount", mToolbarLoadingCount);
		outState.putInt("mResultCode", mResultCode);
		outState.putParcelable("mResultData", mResultData);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		// A first launch has no saved state, so the flags and counters keep their field defaults.
		if (savedInstanceState == null) {
			return;
		}
		// Restored before super.onCreate, so the base onCreate and baseAfterInject already see the
		// saved values.
		mIsEmpty = savedInstanceState.getBoolean("mIsEmpty");
		mIsLoading = savedInstanceState.getBoolean("mIsLoading");
		mRefreshingCount = savedInstanceState.getInt("mRefreshingCount");
		mToolbarLoadingCount = savedInstanceState.getInt("mToolbarLoadingCount");
		mResultCode = savedInstanceState.getInt("mResultCode");
		mResultData = ((Intent) savedInstanceState.getParcelable("mResultData"));
	}

	@Override
	public void setToolbarLoading(final boolean value) {
		// On the main thread the base method runs before this call returns. From any other thread
		// it is posted with an empty id and zero delay, so the caller returns before the effect is
		// applied.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.setToolbarLoading(value);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					QuaveroWebActivity_.super.setToolbarLoading(value);
				}
			}, 0L);
		}
	}

	@Override
	public void addToolbarLoading() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.addToolbarLoading();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					QuaveroWebActivity_.super.addToolbarLoading();
				}
			}, 0L);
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
					QuaveroWebActivity_.super.removeToolbarLoading();
				}
			}, 0L);
		}
	}

	@Override
	public void setRefreshEnable(final boolean refreshEnable) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.setRefreshEnable(refreshEnable);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					QuaveroWebActivity_.super.setRefreshEnable(refreshEnable);
				}
			}, 0L);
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
					QuaveroWebActivity_.super.setRefreshing(isRefreshing);
				}
			}, 0L);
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
					QuaveroWebActivity_.super.addRefreshing();
				}
			}, 0L);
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
					QuaveroWebActivity_.super.removeRefreshing();
				}
			}, 0L);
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
					QuaveroWebActivity_.super.setLoading(isLoading);
				}
			}, 0L);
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
					QuaveroWebActivity_.super.setEmpty(isEmpty);
				}
			}, 0L);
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
					QuaveroWebActivity_.super.showKeyboard(view);
				}
			}, 0L);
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
					QuaveroWebActivity_.super.hideKeyboard(view);
				}
			}, 0L);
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
					QuaveroWebActivity_.super.finish(resultCode);
				}
			}, 0L);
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
					QuaveroWebActivity_.super.finish(resultCode, data);
				}
			}, 0L);
		}
	}

	/**
	 * Builds an intent for QuaveroWebActivity_. Each setter writes under the same key that
	 * injectExtras_ reads.
	 */
	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		/**
		 * Set only by the Fragment constructor; when present, startForResult starts through the
		 * fragment, so the result goes to that fragment.
		 */
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, QuaveroWebActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's host activity is used as the context for building the intent.
			super(fragment.getActivity(), QuaveroWebActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Three routes: the fragment, then an Activity context via ActivityCompat, then a
			// plain startActivity. On that last route requestCode is dropped and no result comes
			// back.
			if (fragmentSupport_ != null) {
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

		public IntentBuilder_ actionBarDisplayOptions(int value) {
			return super.extra(ACTION_BAR_DISPLAY_OPTIONS_EXTRA, value);
		}

		public IntentBuilder_ title(CharSequence value) {
			return super.extra(TITLE_EXTRA, value);
		}

		/**
		 * Stored as a Serializable extra; injectExtras_ casts it back to Class.
		 */
		public IntentBuilder_ fragmentClass(Class<?> value) {
			return super.extra(FRAGMENT_CLASS_EXTRA, value);
		}

		/**
		 * The bound limits this to FragmentBuilder subclasses, while injectExtras_ reads it back
		 * as a raw Class.
		 */
		public IntentBuilder_ fragmentBuilderClass(Class<? extends FragmentBuilder> value) {
			return super.extra(FRAGMENT_BUILDER_CLASS_EXTRA, value);
		}

		public IntentBuilder_ fragmentArgs(Bundle value) {
			return super.extra(FRAGMENT_ARGS_EXTRA, value);
		}

		public IntentBuilder_ url(String value) {
			return super.extra(URL_EXTRA, value);
		}

		public IntentBuilder_ data(String value) {
			return super.extra(DATA_EXTRA, value);
		}

		public IntentBuilder_ templateUrl(String value) {
			return super.extra(TEMPLATE_URL_EXTRA, value);
		}

		public IntentBuilder_ templateData(String value) {
			return super.extra(TEMPLATE_DATA_EXTRA, value);
		}

		public IntentBuilder_ zoomable(boolean value) {
			return super.extra(ZOOMABLE_EXTRA, value);
		}

		public IntentBuilder_ clearCacheFirst(boolean value) {
			return super.extra(CLEAR_CACHE_FIRST_EXTRA, value);
		}

		/**
		 * Written as an int, and injectExtras_ reads it with getInt.
		 */
		public IntentBuilder_ backgroundColor(int value) {
			return super.extra(BACKGROUND_COLOR_EXTRA, value);
		}

		/**
		 * A separate int key from backgroundColor; both can be set on one intent.
		 */
		public IntentBuilder_ backgroundResource(int value) {
			return super.extra(BACKGROUND_RESOURCE_EXTRA, value);
		}

		public IntentBuilder_ showPageTitle(boolean value) {
			return super.extra(SHOW_PAGE_TITLE_EXTRA, value);
		}

		public IntentBuilder_ showRefresh(boolean value) {
			return super.extra(SHOW_REFRESH_EXTRA, value);
		}

		/**
		 * Stored as an int; injectExtras_ reads it with getInt into hrefTarget.
		 */
		public IntentBuilder_ hrefTarget(int value) {
			return super.extra(HREF_TARGET_EXTRA, value);
		}

		/**
		 * Like every setter here, leaving it uncalled keeps the key out of the intent, so
		 * fixVideos keeps its base-class default.
		 */
		public IntentBuilder_ fixVideos(boolean value) {
			return super.extra(FIX_VIDEOS_EXTRA, value);
		}
	}
}
