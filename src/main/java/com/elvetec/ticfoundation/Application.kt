/*
 * Extends the Android application object with its own coarse State. Activity events and
 * memory-trim callbacks drive that state, part of it is mirrored into an AndroidX
 * LifecycleRegistry, and each change runs the callbacks registered for that state. onCreate stores
 * the singleton, subscribes to Activities events, registers the trim callback, starts the async
 * security provider install, configures the image loader and then sets CREATED. After that, the
 * state moves only through the open hooks onLaunchActivityCreated, onPaused, onResumed and
 * onLaunchActivityDestroyed. An override that skips super leaves the state unchanged.
 */
package com.elvetec.ticfoundation

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.security.ProviderInstaller
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

open class Application: android.app.Application(), LifecycleOwner {

    enum class State {
        INITIALIZED,
        CREATED,
        RESUMED,
        PAUSED,
        DESTROYED,
        LAUNCH_ACTIVITY_CREATED,
        LAUNCH_ACTIVITY_DESTROYED

    }

    companion object {

        /**
         * Set once in onCreate. Reading getInstance before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: Application

        private fun setInstance(instance: Application) {
            this.instance = instance
        }

        fun getInstance() = instance

    }

    /**
     * Callbacks keyed by the state that triggers them. A callback that returns true is dropped
     * after it runs, while one that returns false stays for later changes to that state.
     */
    private val stateObservers = mutableMapOf<State, MutableList<(app: Application) -> Boolean>>()

    var state: State = State.INITIALIZED
        set(value) {
            field = value
            // Only three app states move the lifecycle. After its initial INITIALIZED mark, the
            // registry only moves to CREATED, RESUMED or DESTROYED, and PAUSED leaves it where it
            // was.
            when (value) {
                State.LAUNCH_ACTIVITY_CREATED -> lifecycleRegistry.currentState = Lifecycle.State.CREATED
                State.RESUMED -> lifecycleRegistry.currentState = Lifecycle.State.RESUMED
                State.LAUNCH_ACTIVITY_DESTROYED -> lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
                else -> { }
            }
            // removeAll runs every callback for the new state and removes those that return true.
            // For example, observe(RESUMED to { true }) fires at the next RESUMED and never again.
            stateObservers[value]?.removeAll { it.invoke(this@Application) }
        }

    fun observe(vararg states: Pair<State, (middleware: Application) -> Boolean>) {
        states.forEach { stateObserver ->
            stateObservers.getOrPut(stateObserver.first, { mutableListOf() }).add(stateObserver.second)
        }
    }

    /**
     * Matches by equality, so the very lambda instance passed to observe must be given. One
     * occurrence is removed from each state's list.
     */
    fun removeObserver(observer: (middleware: Application) -> Boolean) {
        stateObservers.values.forEach { observers ->
            if (observers.contains(observer))
                observers.remove(observer)
        }
    }

    /**
     * Created on first use with INITIALIZED marked. Both getLifecycle and the state setter go
     * through it.
     */
    private val lifecycleRegistry: LifecycleRegistry by lazy {
        LifecycleRegistry(this).apply {
            markState(Lifecycle.State.INITIALIZED)
        }
    }

    override fun getLifecycle(): LifecycleRegistry {
        return this.lifecycleRegistry
    }

    override fun onCreate() {
        super.onCreate()

        setInstance(this)

        // All three callbacks return false, so they stay registered for the life of the app.
        Activities.observe(
            Activities.State.CREATED to {
                // Exactly one created activity marks the launch activity. A second activity gives
                // size 2 and skips the hook.
                val first = Activities.created.size == 1
                if (first)
                    onLaunchActivityCreated(it)
                return@to false
            },
            Activities.State.DESTROYED to {
                // An empty list after a destroy means the last activity is gone.
                if (Activities.created.size == 0)
                    onLaunchActivityDestroyed(it)
                return@to false
            },
            // Recupera el estado
            Activities.State.RESUMED to {
                // Only a resume after PAUSED restores RESUMED, so moving between activities in the
                // foreground does not fire onResumed again.
                if (state == State.PAUSED)
                    onResumed()
                return@to false
            }
        )

        registerComponentCallbacks(componentCallbacks)

        // On failure, the error code is turned into a readable message and shown as a toast. On
        // success, nothing happens.
        ProviderInstaller.installIfNeededAsync(this, object: ProviderInstaller.ProviderInstallListener {
            override fun onProviderInstalled() {

            }

            override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                val message = GooglePlayServicesUtil.getErrorString(errorCode)
                Toast.show(message)
            }
        })

        // Turns on memory and disk caching for every display by default and limits the disk cache
        // to 10000 files.
        ImageLoader.getInstance().init(
            ImageLoaderConfiguration.Builder(this)
                .diskCacheFileCount(10000)
                .defaultDisplayImageOptions(
                    DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build()
                )
                .build()
        )

        // Set last, so CREATED observers run after all the setup above.
        state = State.CREATED
    }

    /**
     * Can be overridden to react when the app comes back to the foreground.
     */
    open fun onResumed() {
        state = State.RESUMED
    }

    /**
     * Can be overridden to react when the app UI is hidden.
     */
    open fun onPaused() {
        state = State.PAUSED
    }

    override fun onTerminate() {
        unregisterComponentCallbacks(componentCallbacks)

        state = State.DESTROYED

        super.onTerminate()
    }

    private val componentCallbacks = object: ComponentCallbacks2 {

        override fun onTrimMemory(level: Int) {
            // The UI-hidden level is the only trim level used, as the signal that the app went to
            // the background.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
                onPaused()
        }

        override fun onConfigurationChanged(newConfig: Configuration) {

        }

        override fun onLowMemory() {

        }
    }

    /**
     * Can be overridden to react when the launch activity is created.
     */
    open fun onLaunchActivityCreated(activity: Activity) {
        state = State.LAUNCH_ACTIVITY_CREATED
    }

    /**
     * Can be overridden to react when the last activity is destroyed.
     */
    open fun onLaunchActivityDestroyed(activity: Activity) {
        state = State.LAUNCH_ACTIVITY_DESTROYED
    }

    open fun finish() {
        // Walks a copy, so finishing activities cannot change the list being iterated. A failure
        // on one activity does not stop the rest.
        Activities.created.toList().forEach {
            try {
                it?.finish()
            } catch (ignored: Exception) { }
        }
    }

    fun getVersionName(): String {
        val packageInfo = this.packageInfo
        // Throws if the package has no version name.
        return packageInfo.versionName!!
    }

    fun getVersionCode(): Int {
        val packageInfo = this.packageInfo
        return packageInfo.versionCode
    }

    /**
     * @return The app launching intent
     */
    fun getLaunchIntent(): Intent? {
        // Null when the package declares no launcher activity.
        return packageManager.getLaunchIntentForPackage(packageName)
    }

}
