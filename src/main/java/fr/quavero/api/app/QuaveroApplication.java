/*
 * Tracks the app's activities and fragments, relays their lifecycle to registered
 * ApplicationListener objects and as local broadcasts, and offers app-wide helpers for starting
 * activities, toasts, snackbars, progress and alert dialogs, Google Analytics, background tasks
 * run by the AndroidAnnotations BackgroundExecutor, an id-keyed object registry and runtime
 * permission requests. Startup runs in two stages: attachBaseContext calls baseBeforeInject, which
 * installs an executor that broadcasts each task's start and end; baseAfterInject registers the
 * lifecycle callbacks that keep the activity lists current. Most helpers default to
 * mCurrentActivity as their parent, so they depend on that tracking. Permission requests are
 * handled one at a time: later ones wait in a queue until the pending one is answered.
 */
package fr.quavero.api.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elvetec.ticextensions.TICApplication;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;
import fr.quavero.api.activities.QuaveroActivity;
import fr.quavero.api.activities.QuaveroFragmentActivity_;
import fr.quavero.api.fragments.QuaveroFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;


import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.IntentBuilder;

public class QuaveroApplication extends TICApplication {

    /**
     * Each action is sent through notifyChanged(String), which resolves to notifyChanged(action,
     * "", extras) and so broadcasts three intents: the action, an empty action, and the action
     * followed by a dot.
     */
    public static final String ACTION_LAUNCH_ACTIVITY_CREATED = "fr.quavero.api.action.launchactivitycreated";
    public static final String ACTION_LAUNCH_ACTIVITY_DESTROYED = "fr.quavero.api.action.launchactivitydestroyed";
    public static final String ACTION_APPLICATION_RESUMED = "fr.quavero.api.action.applicationresumed";
    public static final String ACTION_APPLICATION_PAUSED = "fr.quavero.api.action.applicationpaused";
    /**
     * Id source for addObject(T). It is pre-incremented, so the first id handed out is 1; being
     * static, it is shared by every caller in the process.
     */
    private static long referencesCount;

    private ProgressDialog mProgressDialog;
    private Toast mToast;
    private Snackbar mSnackbar;

    /**
     * Last activity created or resumed; cleared only when that same activity is destroyed, and
     * never moved to another live activity.
     */
    private Activity mCurrentActivity;
    /**
     * Last resumed activity; cleared only once no activity at all remains in mResumedActivities.
     */
    private Activity mResumedActivity;
    /**
     * Activities between their created and destroyed callbacks, in creation order. Its size going
     * from 0 to 1 marks the launch activity as created, and from 1 to 0 marks it as destroyed.
     */
    private List<Activity> mCreatedActivities;
    private List<Activity> mResumedActivities;
    private List<QuaveroFragment> mCreatedFragments;
    /**
     * Starts true, so the first activity resume calls onResumed; the trim-memory callback sets it
     * true again through onPaused.
     */
    private boolean mIsPaused;
    /**
     * A set, so adding the same listener twice registers it once; the order in which listeners are
     * called is not defined.
     */
    private HashSet<ApplicationListener> mListeners;

    /**
     * Registry shared by the whole process. Lookups by object use reference identity, so equal but
     * distinct objects get separate ids.
     */
    private static HashMap <Long, Object> references = new HashMap();
    private Tracker mGoogleAnalyticsTracker;
    /**
     * Boxed so that null means not computed yet; isGoogleAnalyticsEnabled fills it on first use.
     */
    private Boolean mIsGoogleAnalyticsEnabled;

    /**
     * mGlobalOnActivityResultListeners is declared further down but must be created here, before
     * any activity can be created. onCreate later replaces the two activity lists.
     */
    public QuaveroApplication() {
        super();

        mListeners = new HashSet<>();
        mGlobalOnActivityResultListeners = new ArrayList<>();
        mCreatedActivities = new ArrayList<>();
        mResumedActivities = new ArrayList<>();
        mCreatedFragments = new ArrayList<>();
        mIsPaused = true;
    }

    /**
     * Forwards only created, resumed, paused and destroyed events to the public methods of the
     * same names, so subclasses can override them. Start, stop and save-state events are ignored.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            QuaveroApplication.this.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            QuaveroApplication.this.onActivityPaused(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            QuaveroApplication.this.onActivityDestroyed(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            QuaveroApplication.this.onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    };

    /**
     * TRIM_MEMORY_UI_HIDDEN is delivered when every UI of the process leaves the screen, and
     * serves here as the application-paused signal. The next activity resume then calls onResumed,
     * because mIsPaused is true. Other trim levels, configuration changes and low memory are
     * ignored.
     */
    private ComponentCallbacks2 mComponentCallbacks2 = new ComponentCallbacks2() {
        @Override
        public void onTrimMemory(int level) {
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                QuaveroApplication.this.onPaused();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {

        }
    };

    /**
     * Returns the current application
     *
     * @return The application
     */
    public static QuaveroApplication getInstance() {
        // Delegates to QuaveroApplication_. During attachBaseContext, baseBeforeInject passes this
        // instance to QuaveroApplication_.setForTesting.
        return QuaveroApplication_.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Repeats the init and validate calls already made in baseBeforeInject from
        // attachBaseContext, so both run twice per process start.
        QuaveroAPI.init(this);
        QuaveroAPI.validate();

        // Replaces the lists built by the constructor with new empty ones; anything added to the
        // old lists is dropped.
        mCreatedActivities = new ArrayList<>();
        mResumedActivities = new ArrayList<>();
    }

    /**
     * Runs from attachBaseContext, before onCreate. From here on, every task scheduled through
     * BackgroundExecutor runs on the pool built below, and the beforeInject hook runs last so that
     * subclass code sees the tracked executor already in place.
     */
    protected void baseBeforeInject() {
        QuaveroAPI.init(this);
        QuaveroAPI.validate();

        QuaveroApplication_.setForTesting(this);

        // Core pool size is twice the processor count; for example, 4 cores give 8 threads. The
        // custom subclass exists only to report each task's start and end.
        BackgroundExecutor.setExecutor(new ScheduledThreadPoolExecutor(Runtime.getRuntime().availableProcessors() * 2) {

            // Reflection handles are looked up once, on the first call to getTaskId, and then
            // reused for every later task.
            protected Field mCallableField;
            protected Field mTaskField;
            protected Field mTaskIdField;
            protected Class<?> mRunnableAdapterClass;

            // Runs on the worker thread once the task ends, whether it returned or threw, so the
            // "not running" broadcast is sent from a background thread.
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);

                notifyChanged(r, false);
            }

            // Runs on the worker thread just before the task body, reporting running=true.
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);

                notifyChanged(r, true);
            }

            // The executor itself is the emitter, so its simple class name becomes the action and
            // "ObservableTask" the sub-action. A receiver registered for "ObservableTask"
            // therefore hears every task start and end, with the id (empty when unknown) and the
            // running flag in the extras.
            private void notifyChanged(Runnable r, boolean running) {
                String taskId = getTaskId(r);

                Bundle extras = new Bundle();
                extras.putString(ObservableTask.EXTRA_TASK_ID, taskId == null ? "" : taskId);
                extras.putBoolean(ObservableTask.EXTRA_IS_RUNNING, running);

                QuaveroApplication.this.notifyChanged(this, ObservableTask.class.getSimpleName(), extras);
            }

            // Expects r to be a FutureTask whose private callable is an Executors RunnableAdapter
            // wrapping a BackgroundExecutor.Task, and reads that task's private id. Any mismatch
            // or reflection failure returns null, which notifyChanged turns into an empty id.
            private String getTaskId(Runnable r) {
                try {

                    if (mCallableField == null) {
                        mCallableField = FutureTask.class.getDeclaredField("callable");
                        mCallableField.setAccessible(true);
                    }

                    if (mRunnableAdapterClass == null) {
                        mRunnableAdapterClass = Class.forName("java.util.concurrent.Executors$RunnableAdapter");
                    }

                    if (mTaskField == null) {
                        mTaskField = mRunnableAdapterClass.getDeclaredField("task");
                        mTaskField.setAccessible(true);
                    }

                    if (mTaskIdField == null) {
                        mTaskIdField = BackgroundExecutor.Task.class.getDeclaredField("id");
                        mTaskIdField.setAccessible(true);
                    }

                    Object obj = mCallableField.get(r);
                    obj = mTaskField.get(obj);

                    return (String) mTaskIdField.get(obj);
                } catch (Exception e) {
                    return null;
                }
            }

        });

        // Subclass hook; because it runs after setExecutor, tasks it schedules are already
        // reported.
        beforeInject();
    }

    /**
     * Order matters: activity lifecycle callbacks are registered only here, so activity events
     * that arrive before this call are not tracked. Listeners hear onApplicationCreated after
     * analytics is set up, and the afterInject hook comes last.
     */
    protected void baseAfterInject() {
        // Asks Google Play services to update the security provider in the background. Only
        // failure is acted on, with a long toast showing the Play services error text.
        ProviderInstaller.installIfNeededAsync(getApplicationContext(), new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {

            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent intent) {
                Toast.makeText(QuaveroApplication.this, GooglePlayServicesUtil.getErrorString(errorCode), Toast.LENGTH_LONG).show();
            }

        });

        // Disk cache holds at most 10000 files. The default options cache every displayed image
        // both in memory and on disk unless a display call overrides them.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCacheFileCount(10000)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build())
                .build();
        ImageLoader.getInstance().init(config);

        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        registerComponentCallbacks(mComponentCallbacks2);

        // A tracker is built only when a tracking id or config resource exists. The two features
        // are switched by boolean resources and applied only if the tracker was actually created.
        if (isGoogleAnalyticsEnabled()) {
            Tracker tracker = getGoogleAnalyticsTracker();

            if (tracker != null) {
                tracker.enableAutoActivityTracking(getResources().getBoolean(R.bool.ga_autoActivityTracking));
                tracker.enableExceptionReporting(getResources().getBoolean(R.bool.ga_reportUncaughtExceptions));
            }
        }

        // Iterates a copy, so a listener can add or remove listeners from inside its callback
        // without a ConcurrentModificationException. The null check covers a null passed to
        // addListener, which HashSet accepts. The same pattern is used for every dispatch below.
        for (ApplicationListener listener : new ArrayList<>(mListeners)) {
            if (listener != null) {
                listener.onApplicationCreated();
            }
        }

        afterInject();
    }

    /**
     * super must run first so the base context exists before QuaveroAPI.init(this) and the rest of
     * baseBeforeInject use it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        baseBeforeInject();
    }

    /**
     * Empty subclass hook, called as the last step of baseAfterInject.
     */
    protected void afterInject() {

    }

    /**
     * Empty subclass hook, called as the last step of baseBeforeInject.
     */
    public void beforeInject() {

    }

    @Override
    public void onTerminate() {
        // Both callbacks are unregistered before listeners hear onApplicationTerminated, so no
        // activity event can reach them afterwards.
        unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        unregisterComponentCallbacks(mComponentCallbacks2);

        for (ApplicationListener listener: new ArrayList<>(mListeners)) {
            if (listener != null) {
                listener.onApplicationTerminated();
            }
        }

        super.onTerminate();
    }

    @Override
    public void onResumed() {
        // The flag is cleared before listeners run, so isResumed() already returns true inside
        // their callbacks.
        mIsPaused = false;

        for (ApplicationListener listener: new ArrayList<>(mListeners)) {
            if (listener != null) {
                listener.onApplicationResumed();
            }
        }

        // notifyChanged() resolves to notifyChanged(String) with an empty action, sending a
        // generic change broadcast ahead of the specific resumed action.
        notifyChanged();
        notifyChanged(ACTION_APPLICATION_RESUMED);
    }

    @Override
    public void onPaused() {
        // Called from the trim-memory callback. Nothing in this class calls it when an activity
        // pauses.
        mIsPaused = true;

        for (ApplicationListener listener: new ArrayList<>(mListeners)) {
            if (listener != null) {
                listener.onApplicationPaused();
            }
        }

        notifyChanged();
        notifyChanged(ACTION_APPLICATION_PAUSED);
    }

    /**
     * Listeners receive onActivityResumed before onApplicationResumed when the app returns to the
     * foreground, because onResumed is called last.
     */
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
        mResumedActivity = activity;

        mResumedActivities.add(activity);

        for (ApplicationListener listener: new ArrayList<>(mListeners)) {
            if (listener != null) {
                listener.onActivityResumed(activity);
            }
        }

        if (mIsPaused) {
            onResumed();
        }
    }

    /**
     * Does not touch mIsPaused. mResumedActivity survives as long as any activity is still
     * resumed, even when that is not the one being paused.
     */
    public void onActivityPaused(Activity activity) {
        mResumedActivities.remove(activity);

        if (mResumedActivities.size() == 0) {
            mResumedActivity = null;
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCurrentActivity = activity;

        // Read before the add, so the first activity (the list was empty) triggers
        // onLaunchActivityCreated after the listeners and the result listeners have been handled.
        boolean hasActivities = mCreatedActivities.size() > 0;

        mCreatedActivities.add(activity);

        for (ApplicationListener listener : new ArrayList<>(mListeners)) {
            if (listener != null) {
                listener.onActivityCreated(activity, savedInstanceState);
            }
        }

        // Every new QuaveroActivity receives the global result listeners registered so far.
        // Listeners added later are pushed to existing activities by
        // addGlobalOnActivityResultListener.
        if (activity instanceof QuaveroActivity) {
            for (QuaveroActivity.OnActivityResultListener listener: new ArrayList<>(mGlobalOnActivityResultListeners)) {
                ((QuaveroActivity)activity).addOnActivityResultListener(listener);
            }
        }

        if (!hasActivities) {
            onLaunchActivityCreated(activity, savedInstanceState);
        }
    }

    /**
     * Fires each time the created count goes from 0 to 1, including when a new activity appears in
     * the same process after all earlier ones were destroyed.
     */
    public void onLaunchActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ApplicationListener listener : new ArrayList<>(mListeners)) {
            if (listener != null) {
                listener.onLaunchActivityCreated(activity, savedInstanceState);
            }
        }

        notifyChanged(ACTION_LAUNCH_ACTIVITY_CREATED);
    }

    public void onActivityDestroyed(Activity activity) {
        mCreatedActivities.remove(activity);
        // When another activity is destroyed, the current one is left unchanged. When the current
        // one is destroyed, getCurrentActivity returns null until the next create or resume, even
        // if other activities are still alive.
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
        }
        // The answer to a pending permission request goes to the new instance, which has no
        // listener.
        if (activity == mPermissionsActivity) {
            mPermissionsActivity = null;
            mIsWaitingForPermissions = false;
        }

        boolean hasActivities = mCreatedActivities.size() > 0;
        if (!hasActivities) {
            // Here rather than in onLaunchActivityDestroyed, which the base class also calls, so
            // each listener hears it once.
            for (ApplicationListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onLaunchActivityDestroyed(activity);
                }
            }
            onLaunchActivityDestroyed(activity);
        }
    }

    @Override
    public void onLaunchActivityDestroyed(Activity activity) {
        notifyChanged(ACTION_LAUNCH_ACTIVITY_DESTROYED);
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    public void onFragmentCreated(QuaveroFragment quaveroFragment) {
        // Fragments are tracked between these two calls; remove drops one matching entry.
        mCreatedFragments.add(quaveroFragment);
    }

    public void onFragmentDestroyed(QuaveroFragment quaveroFragment) {
        mCreatedFragments.remove(quaveroFragment);
    }

    @Override
    public void finish() {
        // Iterates a copy, because destroy callbacks remove entries from mCreatedActivities. A
        // failure from one activity is swallowed so the rest still get finished.
        for (Activity activity: new ArrayList<>(mCreatedActivities)) {
            try {
                activity.finish();
            } catch (Exception e) {
                // Nothing to do
            }
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public Activity getResumedActivity() {
        return mResumedActivity;
    }

    public boolean isResumed() {
        return !mIsPaused;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes alter the tracking used by the
     * launch-activity logic.
     */
    public List<Activity> getCreatedActivities() {
        return mCreatedActivities;
    }

    /**
     * Finishes every tracked activity that is absent from activities (compared with equals), then
     * tracks a copy of the given list. For example, tracked [A,B,C] and given [A,C]: B is finished
     * and the list becomes [A,C]. Given entries that were not tracked before join without any
     * created callback.
     */
    public void setCreatedActivities(List<Activity> activities) {
        for (Activity activity: mCreatedActivities) {
            if (!activities.contains(activity)) {
                activity.finish();
            }
        }

        mCreatedActivities = new ArrayList<>(activities);
    }

    public void addListener(ApplicationListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ApplicationListener listener) {
        mListeners.remove(listener);
    }

    public static<T> long addObject (T object) {
        // The counter is incremented even when the object is already registered, so ids can be
        // skipped. With the counter at 0: adding X returns 1; adding X again moves the counter to
        // 2 but still returns 1.
        return addObject(++referencesCount, object);
    }

    public static<T> long addObject (long id, T object) {
        // Linear scan by reference identity over all entries. If the object is already stored
        // under any id, that id is returned and nothing is added; otherwise it is stored under id,
        // replacing whatever was there. For example, with X under 5, addObject(7, X) returns 5 and
        // leaves 7 empty.
        for (long hash: references.keySet()) {
            if (references.get(hash) != null && references.get(hash) == object) {
                return hash;
            }
        }

        references.put(id, object);
        return id;
    }

    /**
     * Retrieve an object using it's id.
     *
     * @param hashId The id of the object
     *
     * @return The object attach to this id.
     */
    public static<T> T getObject (long hashId) {
        // Unchecked cast: a type mismatch surfaces as a ClassCastException where the caller
        // assigns the result. An unknown id gives null.
        return (references.containsKey(hashId) ? (T) references.get(hashId) : null);
    }

    public static<T> T getObject (long hashId, T object) {
        // Registers the fallback only when the id is empty and the fallback is non-null. If the
        // fallback is already stored elsewhere, addObject returns that id. For example, with id 9
        // empty and X under 3, the call returns X, read back from 3.
        if (getObject(hashId) == null && object != null) {
            hashId = addObject(hashId, object);
        }
        return getObject(hashId);
    }

    /**
     * Attached to every QuaveroActivity when it is created and kept in step with live activities
     * by the add and remove methods below.
     */
    protected List<QuaveroActivity.OnActivityResultListener> mGlobalOnActivityResultListeners;

    /**
     * Callbacks are dispatched by the lifecycle methods above; destruction is reported only at
     * launch-activity level, when the last created activity goes.
     */
    public interface ApplicationListener {
        void onApplicationCreated();
        void onApplicationTerminated();
        void onApplicationResumed();
        void onApplicationPaused();
        void onActivityResumed(Activity activity);
        void onActivityCreated(Activity activity, Bundle savedInstanceState);
        void onLaunchActivityCreated(Activity activity, Bundle savedInstanceState);
        void onLaunchActivityDestroyed(Activity activity);
    }

    /**
     * No-op implementation, so a listener overrides only the events it needs.
     */
    public static class SimpleApplicationListener implements ApplicationListener {

        @Override
        public void onApplicationCreated() {

        }

        @Override
        public void onApplicationTerminated() {

        }

        @Override
        public void onApplicationResumed() {

        }

        @Override
        public void onApplicationPaused() {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onLaunchActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onLaunchActivityDestroyed(Activity activity) {

        }
    }

    public void uiThread(Runnable runnable) {
        // Runs the runnable at once on the calling thread; this method itself does not switch
        // threads.
        runnable.run();
    }


    public void startActivity(FragmentBuilder<?, ?> fragmentBuilder) {
        // Hosts the fragment inside a QuaveroFragmentActivity_ built from this context.
        startActivity(QuaveroFragmentActivity_.intent(this), fragmentBuilder);
    }

    public void startActivity(IntentBuilder<?> intentBuilder, FragmentBuilder<?, ?> fragmentBuilder) {
        // The builder's class and arguments travel as the "fragmentBuilderClass" and
        // "fragmentArgs" extras. The intent goes through startActivity(Intent), so it is started
        // from the current activity when there is one.
        startActivity(intentBuilder
                .extra("fragmentBuilderClass", fragmentBuilder.getClass())
                .extra("fragmentArgs", fragmentBuilder.args())
                .get());
    }

    /**
     * The QuaveroFragmentActivity_ intent is built only to collect the fragment builder extras. The
     * activity actually started is the given class.
     */
    public void startActivity(Class<?> activity, FragmentBuilder<?, ?> fragmentBuilder) {
        startActivity(activity, QuaveroFragmentActivity_
                .intent(this)
                .fragmentBuilderClass(fragmentBuilder.getClass())
                .fragmentArgs(fragmentBuilder.args())
                .get().getExtras());
    }

    public void startActivity(Class<?> activity) {
        // Starts with an empty extras bundle.
        startActivity(activity, new Bundle());
    }

    public void startActivity(Class<?> activity, Bundle extras) {
        startActivity(new Intent(this, activity).putExtras(extras));
    }


    public void startActivity(IntentBuilder<?> intentBuilder) {
        startActivity(intentBuilder.get());
    }

    public void startActivity(Activity activity, Intent intent) {
        // Starting from an activity keeps the new screen in that activity's task. From the
        // application context, Android requires FLAG_ACTIVITY_NEW_TASK, which is added to the
        // caller's own intent.
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity(Intent) on this context, including framework calls, is routed
        // through the current activity.
        startActivity(getCurrentActivity(), intent);
    }

    public void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        showToast(getString(resId), duration);
    }

    public void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(CharSequence text, int duration) {
        // Cancels the previous toast first, so only the latest message stays on screen; mToast
        // always refers to the last one shown.
        hideToast();

        mToast = Toast.makeText(this, text, duration);
        mToast.show();
    }

    public void hideToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public void showSnackbar(int resId) {
        showSnackbar(resId, Snackbar.LENGTH_LONG);
    }

    public void showSnackbar(int resId, int duration) {
        showSnackbar(getString(resId), duration);
    }

    public void showSnackbar(CharSequence text) {
        showSnackbar(text, Snackbar.LENGTH_LONG);
    }

    public void showSnackbar(CharSequence text, int duration) {
        showSnackbar(text, duration, null, null);
    }

    public void showSnackbar(int resId, int duration, int actionStringId, View.OnClickListener onActionListener) {
        showSnackbar(getString(resId), duration, actionStringId, onActionListener);
    }

    public void showSnackbar(CharSequence text, int duration, int actionStringId, View.OnClickListener onActionListener) {
        // -1 means no action button; any other value is resolved as a string resource.
        showSnackbar(text, duration, actionStringId != -1 ? getString(actionStringId) : null, onActionListener);
    }

    /**
     * The snackbar is anchored to the toolbar of the current QuaveroActivity. Without such an
     * activity or a toolbar, the same text is shown as a toast of matching length.
     */
    public void showSnackbar(CharSequence text, int duration, CharSequence actionText, View.OnClickListener onActionListener) {
        if (getCurrentActivity() instanceof QuaveroActivity) {
            Toolbar toolbar = ((QuaveroActivity)getCurrentActivity()).getActionBarToolBar();

            if (toolbar != null) {
                Snackbar snackbar = Snackbar.make(toolbar, text, duration);

                // The listener is attached only together with non-empty action text; otherwise it
                // is ignored.
                if (!TextUtils.isEmpty(actionText)) {
                    snackbar.setAction(actionText, onActionListener);
                }

                showSnackbar(snackbar);
                return;
            }
        }

        // In the toast fallback, Snackbar.LENGTH_SHORT maps to Toast.LENGTH_SHORT and every other
        // duration, including indefinite, to Toast.LENGTH_LONG. The action text and listener are
        // dropped.
        showToast(text, duration == Snackbar.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    public void showSnackbar(Snackbar snackbar) {
        // Keeps the last snackbar so hideSnackbar can dismiss it; a previously stored snackbar is
        // not dismissed here.
        mSnackbar = snackbar;
        mSnackbar.show();
    }

    public void hideSnackbar() {
        // The reference is cleared only after a dismiss. A snackbar that is neither shown nor
        // queued stays referenced.
        if (mSnackbar != null && mSnackbar.isShownOrQueued()) {
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    public void showProgressDialog() {
        // Passing a null activity makes the core overload fall back to the current activity.
        showProgressDialog((DialogInterface.OnCancelListener) null);
    }

    public void showProgressDialog(DialogInterface.OnCancelListener onCancelListener) {
        showProgressDialog(null, getString(R.string.Loading), onCancelListener);
    }

    public void showProgressDialog(QuaveroActivity activity) {
        showProgressDialog(activity, getString(R.string.Loading), (DialogInterface.OnCancelListener) null);
    }

    public void showProgressDialog(QuaveroActivity activity, String message) {
        showProgressDialog(activity, message, (DialogInterface.OnCancelListener) null);
    }

    public void showProgressDialog(QuaveroActivity activity, DialogInterface.OnCancelListener onCancelListener) {
        showProgressDialog(activity, getString(R.string.Loading), onCancelListener);
    }

    public void showProgressDialog(String customMessage) {
        // The argument is used as the id of the background tasks to cancel when the dialog is
        // cancelled; the shown message is always the Loading string.
        showProgressDialog(null, getString(R.string.Loading), customMessage);
    }

    public void showProgressDialog(final QuaveroActivity activity, String message, final String cancelableBackgroundTask) {
        // A non-empty task id makes the dialog cancelable, and cancelling it cancels all
        // background tasks with that id. A null or empty id makes it non-cancelable.
        showProgressDialog(activity, message, !TextUtils.isEmpty(cancelableBackgroundTask) ? new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancelBackgroundTasks(cancelableBackgroundTask);
            }
        } : null);
    }

    public void showProgressDialog(QuaveroActivity activity, String message, DialogInterface.OnCancelListener onCancelListener) {
        // Any dialog already showing is dismissed first, so at most one is tracked. A null or
        // destroyed activity is replaced by the current activity if that is a QuaveroActivity.
        // With neither, nothing is shown and mProgressDialog stays null.
        hideProgressDialog();

        if (activity == null || activity.isActivityDestroyed()) {
            Activity current = getCurrentActivity();
            activity = current instanceof QuaveroActivity ? (QuaveroActivity) current : null;
        }

        if (activity != null) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setIndeterminate(true);

            if (!TextUtils.isEmpty(message)) {
                mProgressDialog.setMessage(message);
            }

            // Back or an outside touch can dismiss the dialog only when there is a listener to
            // react to it.
            if (onCancelListener != null) {
                mProgressDialog.setCancelable(true);
                mProgressDialog.setOnCancelListener(onCancelListener);
            } else {
                mProgressDialog.setCancelable(false);
            }

            try {
                // A failure to show, such as a window that is no longer valid, is swallowed and
                // leaves mProgressDialog set to the unshown dialog.
                mProgressDialog.show();
            } catch (Exception e) {
                // Nothing to do...
            }
        }
    }

    public void showCancelableTaskProgressDialog(int message, final String task) {
        // The message is a string resource id. Cancelling the dialog cancels every background task
        // with the given id.
        showProgressDialog(null, getString(message), new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancelBackgroundTasks(task);
            }
        });
    }

    public void hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            // Nothing to do...
        } finally {
            // Cleared in finally, so even a dismiss that throws leaves no stale reference for the
            // next show.
            mProgressDialog = null;
        }
    }

    public void showAlertDialog(Activity parent, int messageId) {
        showAlertDialog(parent, messageId, null);
    }

    public void showAlertDialog(Activity parent, int message, DialogInterface.OnClickListener positiveButtonAction) {
        showAlertDialog(parent, getString(message), positiveButtonAction);
    }

    public void showAlertDialog(Activity parent, CharSequence message) {
        showAlertDialog(parent, message, null);
    }

    public void showAlertDialog(Activity parent, CharSequence message, DialogInterface.OnClickListener positiveButtonAction) {
        showAlertDialog(parent, null, message, positiveButtonAction);
    }

    public void showAlertDialog(int title, int message) {
        showAlertDialog(getString(title), getString(message));
    }

    public void showAlertDialog(CharSequence title, CharSequence message) {
        // Uses the current activity as parent, so nothing appears when there is none.
        showAlertDialog(getCurrentActivity(), title, message, null);
    }

    public void showAlertDialog(Activity parent, CharSequence title, CharSequence message, DialogInterface.OnClickListener positiveButtonAction) {
        // Without a parent nothing is shown. The positive button is always the OK string; a null
        // action leaves it simply closing the dialog.
        if (parent != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(parent);

            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }

            builder.setPositiveButton(R.string.OK, positiveButtonAction);

            showAlertDialog(builder);
        }
    }

    public void showAlertDialog(AlertDialog.Builder builder) {
        try {
            // Failures while creating or showing the dialog are logged, not rethrown.
            showAlertDialog(builder.create());
        } catch (Exception e) {
            Log.e(QuaveroApplication.class.getSimpleName(), "showAlertDialog", e);
        }
    }

    public void showAlertDialog(AlertDialog alertDialog) {
        try {
            alertDialog.show();
        } catch (Exception e) {
            Log.e(QuaveroApplication.class.getSimpleName(), "showAlertDialog", e);
        }
    }

    public boolean isGoogleAnalyticsEnabled() {
        if (mIsGoogleAnalyticsEnabled == null) {
            // Computed once and cached for the life of the process. A non-empty tracking id or a
            // positive config resource id enables analytics.
            mIsGoogleAnalyticsEnabled = !TextUtils.isEmpty(getGoogleAnalyticsTrackingId()) || getGoogleAnalyticsConfigResId() > 0;
        }

        return mIsGoogleAnalyticsEnabled;
    }

    public Tracker getGoogleAnalyticsTracker() {
        // The tracking id takes precedence over the meta-data config resource. If neither exists,
        // null is returned and the lookup is repeated on every call, since the field stays null.
        if (mGoogleAnalyticsTracker == null) {
            String trackingId = getGoogleAnalyticsTrackingId();

            if (!TextUtils.isEmpty(trackingId)) {
                mGoogleAnalyticsTracker = GoogleAnalytics.getInstance(this).newTracker(trackingId);
            } else {
                int googleAnalyticsConfigResId = getGoogleAnalyticsConfigResId();

                if (googleAnalyticsConfigResId > 0) {
                    mGoogleAnalyticsTracker = GoogleAnalytics.getInstance(this).newTracker(googleAnalyticsConfigResId);
                }
            }
        }

        return mGoogleAnalyticsTracker;
    }

    public int getGoogleAnalyticsConfigResId() {
        try {
            // A missing key gives getInt's default of 0, and a missing metaData bundle throws
            // inside the try, which also yields 0.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getInt("com.google.android.gms.analytics.globalConfigResource");
        } catch (Exception e) {
            return 0;
        }
    }

    public String getGoogleAnalyticsTrackingId() {
        // The ga_trackingId string resource is tried first. If it is empty, R.xml.analytics is
        // scanned for the first string element named ga_trackingId and its text is used. A parse
        // failure leaves the empty value, and the parser is always closed.
        String trackingId = getString(R.string.ga_trackingId);

        if (TextUtils.isEmpty(trackingId)) {
            try {
                XmlResourceParser xpp = getResources().getXml(R.xml.analytics);
                try {
                    int event = xpp.getEventType();
                    while (event != XmlResourceParser.END_DOCUMENT) {
                        if (event == XmlResourceParser.START_TAG && "string".equals(xpp.getName())
                                && "ga_trackingId".equals(xpp.getAttributeValue(null, "name"))) {
                            trackingId = xpp.nextText();
                            break;
                        }
                        event = xpp.next();
                    }
                } finally {
                    xpp.close();
                }
            } catch (Exception e) {
                // Nothing to do...
            }
        }

        return trackingId;
    }

    public int getColorPrimary() {
        return getThemeColor(R.attr.colorPrimary);
    }

    public int getColorPrimaryDark() {
        return getThemeColor(R.attr.colorPrimaryDark);
    }

    public int getColorAccent() {
        return getThemeColor(R.attr.colorAccent);
    }

    public int getThemeColor(int attributeColor) {
        // Uses the current activity's theme, so it needs a current activity.
        return getThemeColor(getCurrentActivity(), attributeColor);
    }

    /**
     * Resolves the attribute against the context's theme and returns 0 when the theme does not
     * define it. recycle returns the TypedArray to the framework for reuse.
     */
    public static int getThemeColor(Context context, int attributeColor) {
        int color = 0;
        TypedArray a = context.obtainStyledAttributes(new int[] { attributeColor });
        color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public void cancelAllBackgroundTasks() {
        // Collects ids first and then cancels by id. Tasks with a null or empty id are skipped by
        // cancelBackgroundTasks, and duplicate ids simply repeat the cancel.
        List<String> ids = getBackgroundTasksIds();

        for (String id: ids) {
            cancelBackgroundTasks(id);
        }
    }

    public void cancelBackgroundTasks(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            // The second argument lets tasks that are already running be interrupted as well as
            // queued ones.
            BackgroundExecutor.cancelAll(taskId, true);
        }
    }

    /**
     * Cancels every task with taskId except the most recently scheduled one, chosen by the highest
     * sequenceNumber of its ScheduledFutureTask. For example, with "sync" tasks at sequences 3, 5
     * and 8, the ones at 3 and 5 are cancelled and 8 keeps running. Any reflection failure cancels
     * nothing.
     */
    public void cancelPreviousBackgroundTasks(String taskId) {
        List<BackgroundExecutor.Task> tasks = new ArrayList<>();

        try {
            Field tasksField = BackgroundExecutor.class.getDeclaredField("TASKS");
            tasksField.setAccessible(true);

            Field taskIdField = BackgroundExecutor.Task.class.getDeclaredField("id");
            taskIdField.setAccessible(true);

            Field futureField = BackgroundExecutor.Task.class.getDeclaredField("future");
            futureField.setAccessible(true);

            Class<?> scheduledFutureTaskClass = Class.forName("java.util.concurrent.ScheduledThreadPoolExecutor$ScheduledFutureTask");
            Field sequenceField = scheduledFutureTaskClass.getDeclaredField("sequenceNumber");
            sequenceField.setAccessible(true);

            long lastSequence = -1;
            Object future;
            long sequence;
            BackgroundExecutor.Task lastTask = null;

            // Holds the BackgroundExecutor class monitor while scanning and while swapping the id.
            // Java monitors are reentrant, so the nested cancel can still enter any method
            // synchronized on that class.
            synchronized (BackgroundExecutor.class) {
                // TASKS is static, so the argument passed to get is ignored.
                for (BackgroundExecutor.Task task: (List<BackgroundExecutor.Task>)tasksField.get(tasksField)) {
                    if (TextUtils.equals((String) taskIdField.get(task), taskId)) {
                        future = futureField.get(task);
                        sequence = sequenceField.getLong(future);

                        if (sequence > lastSequence) {
                            lastSequence = sequence;
                            lastTask = task;
                        }
                    }
                }

                // Temporarily hide the latest task's id so that only the earlier ones get cancelled
                if (lastTask != null) {
                    // Blanking the newest task's id hides it from cancelAll, which matches by id.
                    // The id is restored right after.
                    taskIdField.set(lastTask, "");
                    cancelBackgroundTasks(taskId);
                    taskIdField.set(lastTask, taskId);
                }
            }
        } catch (Exception e) {
            // Nothing to do
        }
    }
    
    /**
     * Returns the id of every task in BackgroundExecutor's private TASKS list, nulls and
     * duplicates included. A failure partway returns the ids read so far.
     */
    private List<String> getBackgroundTasksIds() {
        List<String> ids = new ArrayList<>();

        try {
            Field tasksField = BackgroundExecutor.class.getDeclaredField("TASKS");
            tasksField.setAccessible(true);

            Field taskIdField = BackgroundExecutor.Task.class.getDeclaredField("id");
            taskIdField.setAccessible(true);

            for (BackgroundExecutor.Task task: (List<BackgroundExecutor.Task>)tasksField.get(tasksField)) {
                ids.add((String) taskIdField.get(task));
            }
        } catch (Exception e) {
            // Nothing to do
        }

        return ids;
    }

    public boolean isBackgroundTaskRunning(String taskId) {
        try {
            Field taskIdField = BackgroundExecutor.Task.class.getDeclaredField("id");
            taskIdField.setAccessible(true);

            // True when any task in that list carries an equal id; TextUtils.equals also matches
            // null with null.
            for (String task: getBackgroundTasksIds()) {
                if (TextUtils.equals(taskId, task)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Nothing to do
        }

        return false;
    }

    /**
     * Key names for the extras attached to the executor's task start and end broadcasts.
     */
    public static class ObservableTask {
        public static final String ACTION_CHANGED = "fr.quavero.api.task.ACTION_TASK_CHANGED_";
        public static final String EXTRA_TASK_ID = "taskId";
        public static final String EXTRA_IS_RUNNING = "running";
    }

    public void notifyChanged() {
        // Resolves to notifyChanged(String), because String is more specific than Object.
        notifyChanged("");
    }

    public void notifyChanged(Object emitter) {
        // Uses the emitter's simple class name as the action, with no sub-action.
        notifyChanged(emitter, "", new Bundle());
    }

    public void notifyChanged(String action) {
        notifyChanged(action, "", new Bundle());
    }

    public void notifyChanged(Object emitter, String action) {
        notifyChanged(emitter, action, new Bundle());
    }

    public void notifyChanged(Object emitter, String action, Bundle extras) {
        // The emitter's simple class name becomes the action and action becomes the sub-action.
        notifyChanged(emitter.getClass().getSimpleName(), action, extras);
    }

    public void notifyChanged(String action, String subAction, Bundle extras) {
        notifyChanged(this, action, subAction, extras);
    }

    public static void notifyChanged(Context context, String action, String subAction, Bundle extras) {
        // Sends three local, in-process broadcasts with the same extras: action, subAction and
        // action.subAction. For example, emitter MyFragment with action "refresh" sends
        // "MyFragment", "refresh" and "MyFragment.refresh".
        for (Intent intent :new Intent[] {new Intent(action), new Intent(subAction), new Intent(action + "." + subAction)}) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent.putExtras(extras));
        }
    }

    /**
     * The current activity must be a QuaveroActivity.
     */
    public void addOnActivityResultListener(QuaveroActivity.OnActivityResultListener listener) {
        ((QuaveroActivity)getCurrentActivity()).addOnActivityResultListener(listener);
    }

    /**
     * Needs the current activity to be a QuaveroActivity; otherwise the cast or the call throws.
     */
    public void removeOnActivityResultListener(QuaveroActivity.OnActivityResultListener listener) {
        ((QuaveroActivity)getCurrentActivity()).removeOnActivityResultListener(listener);
    }

    public void addGlobalOnActivityResultListener(QuaveroActivity.OnActivityResultListener listener) {
        // Stored for activities created later and pushed at once into every live QuaveroActivity.
        // Adding the same listener twice stores it twice.
        mGlobalOnActivityResultListeners.add(listener);

        for (Activity activity: mCreatedActivities) {
            if (activity instanceof QuaveroActivity) {
                ((QuaveroActivity)activity).addOnActivityResultListener(listener);
            }
        }
    }

    public void removeGlobalOnActivityResultListener(QuaveroActivity.OnActivityResultListener listener) {
        // Removes one occurrence from the stored list and from each live QuaveroActivity.
        mGlobalOnActivityResultListeners.remove(listener);

        for (Activity activity: mCreatedActivities) {
            if (activity instanceof QuaveroActivity) {
                ((QuaveroActivity)activity).removeOnActivityResultListener(listener);
            }
        }
    }

    public boolean isDebugBuild() {
        try {
            // Reads DEBUG from the BuildConfig class found under the package name; any failure,
            // such as no such class, gives false.
            Field field = Class.forName(getPackageName() + ".BuildConfig").getField("DEBUG");
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean verifyPermission(Runnable callback, String... permissions) {
        return verifyPermission(callback, null, permissions);
    }

    /**
     * With a current activity, it is cast to QuaveroActivity; a different activity type throws,
     * which is caught and gives false. With no activity yet, the check is deferred to the launch
     * activity's creation, and the return value only reports whether the permissions are granted
     * now. The callback is not run in that branch.
     */
    public boolean verifyPermission(Runnable callback, Runnable fallBackCallback, String... permissions) {
        try {
            if (getCurrentActivity() != null) {
                return verifyPermission((QuaveroActivity)getCurrentActivity(), callback, fallBackCallback, permissions);
            } else {
                addListener(new SimpleApplicationListener() {
                    @Override
                    public void onLaunchActivityCreated(Activity activity, Bundle savedInstanceState) {
                        super.onLaunchActivityCreated(activity, savedInstanceState);

                        // Removing itself during dispatch is allowed because dispatch iterates a
                        // copy of the set; this makes the check run for one launch only.
                        removeListener(this);
                        verifyPermission((QuaveroActivity)activity, callback, fallBackCallback, permissions);
                    }
                });

                return hasPermissions(permissions);
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean verifyPermission(QuaveroActivity activity, Runnable callback, String... permissions) {
        return verifyPermission(activity, callback, null, permissions);
    }

    /**
     * Returns true only when all permissions were already granted, after running callback on the
     * calling thread. When any are missing it returns false, whether the request was sent or
     * queued.
     */
    public boolean verifyPermission(QuaveroActivity activity, Runnable callback, Runnable fallBackCallback, String... permissions) {
        ArrayList<String> missingPermissions = getMissingPermissions(permissions);

        if (missingPermissions.size() > 0) {
            // Only one system request is outstanding at a time. mPermissionsActivity lets
            // onActivityDestroyed reset the pending state if that activity dies before answering.
            if (!mIsWaitingForPermissions) {
                mIsWaitingForPermissions = true;
                mPermissionsActivity = activity;

                // One-shot listener: it handles the first permission result the activity delivers,
                // whatever its request code, and then removes itself.
                activity.addOnRequestPermissionsResultListener(new QuaveroActivity.OnRequestPermissionsResultListener() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        activity.removeOnRequestPermissionsResultListener(this);

                        boolean permissionsGranted = true;

                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                permissionsGranted = false;
                                break;
                            }
                        }

                        if (permissionsGranted) {
                            if (callback != null) {
                                callback.run();
                            }
                        } else {
                            if (fallBackCallback != null) {
                                fallBackCallback.run();
                            }
                        }

                        // The pending state is cleared before the next queued request runs, so
                        // that request can send its own system request.
                        mIsWaitingForPermissions = false;
                        mPermissionsActivity = null;

                        if (mWaitingPermissions.size() > 0) {
                            mWaitingPermissions.get(0).run();
                        }
                    }
                });

                // Only the missing permissions are requested, with request code 0.
                ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[0]), 0);
            } else {
                // Queue the request until the pending one is answered
                mWaitingPermissions.add(new Runnable() {
                    public void run() {
                        // Leaves the queue before re-checking, so the re-check can queue itself
                        // again, send a request, or run its callback at once.
                        mWaitingPermissions.remove(this);
                        verifyPermission(activity, callback, fallBackCallback, permissions);
                    }
                });
            }

            return false;
        } else {
            if (callback != null) {
                callback.run();
            }

            // When a dequeued request finds its permissions already granted, this starts the next
            // one in line, so the queue keeps draining.
            if (mWaitingPermissions.size() > 0) {
                mWaitingPermissions.get(0).run();
            }

            return true;
        }
    }

    public boolean hasPermissions(String... permissions) {
        // With no permissions given, the list is empty and the result is true.
        return getMissingPermissions(permissions).size() == 0;
    }

    /**
     * Returns the permissions not yet granted to this app, in the order given, duplicates kept.
     */
    public ArrayList<String> getMissingPermissions(String... permissions) {
        ArrayList<String> missingPermissions = new ArrayList<>();

        for (String permission: permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * Shared permission state: a pending flag, the activity whose request is pending, and a FIFO
     * queue of deferred requests, each of which removes itself when run.
     */
    boolean mIsWaitingForPermissions = false;
    Activity mPermissionsActivity;
    List<Runnable> mWaitingPermissions = new ArrayList<>();

}
