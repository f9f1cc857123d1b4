/*
 * Tracks the app's activities through the platform lifecycle callbacks, keeping the latest, the
 * created and the resumed ones, and passes lifecycle, new-intent and permission-result events on
 * to registered lambdas. Each observer returns a Boolean: true drops it after that call, and false
 * keeps it for later events. The initializer registers the object with application on first
 * access, and the object unregisters itself when application reports DESTROYED. New intents and
 * permission results reach observers only when onActivityNewIntent and onRequestPermissionsResult
 * are called explicitly.
 */
package com.elvetec.ticfoundation

import android.app.Activity
import android.content.Intent
import android.os.Bundle

object Activities : android.app.Application.ActivityLifecycleCallbacks {

    // ------------------ ACTIVITIES --------------------------------


    var current: Activity? = null

    // activities created and not destroyed yet; activities removed by the setter are finished
    var created: MutableList<Activity> = mutableListOf()
        set(value) {
            // Any activity in the current list that is absent from the new one is finished before
            // the list is replaced, so assigning a shorter list closes the dropped screens.
            created.forEach {
                if (!value.contains(it)) it?.finish()
            }
            field = value
        }

    /**
     * This is the second-to-last created activity in creation order; with fewer than two entries,
     * getOrNull returns null instead of throwing.
     */
    val previous: Activity?
        get() = created.getOrNull(created.size - 2)

    // activities currently in the resumed state. In case of multi-window
    // (split screen on Android) several activities can be resumed at a time.
    var resumed: MutableList<Activity> = mutableListOf()


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        this.current = activity

        this.created.add(activity)

        this.notifyState(State.CREATED, activity)

    }

    fun onActivityNewIntent(activity: Activity, intent: Intent?) {
        // removeAll calls each observer and drops every one that returns true, which makes
        // one-shot observers possible.
        this.newIntentObservers.removeAll {
            it(activity, intent)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        this.notifyState(State.STARTED, activity)
    }

    override fun onActivityResumed(activity: Activity) {

        // current follows both creation and resumption, so it holds whichever activity was last
        // created or resumed.
        this.current = activity

        this.resumed.add(activity)

        this.notifyState(State.RESUMED, activity)
    }

    override fun onActivityPaused(activity: Activity) {

        this.resumed.remove(activity)

        this.notifyState(State.PAUSED, activity)
    }

    override fun onActivityStopped(activity: Activity) {
        this.notifyState(State.STOPPED, activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        this.created.remove(activity)

        this.notifyState(State.DESTROYED, activity)

    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        this.requestPermissionsResultObservers.removeAll {
            it(requestCode, permissions, grantResults)
        }
    }

    fun notifyState(state: State, activity: Activity) = stateObservers[state]?.let { observers ->
        observers.removeAll {
            it(activity)
        }
    }

    /**
     * Activity lifecycle states that can be observed
     **/
    enum class State {
        CREATED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        DESTROYED
    }

    private val stateObservers = mutableMapOf<State, MutableList<(Activity) -> Boolean>>()

    private val newIntentObservers = mutableListOf<(Activity, Intent?) -> Boolean>()

    private val requestPermissionsResultObservers = mutableListOf<(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) -> Boolean>()

    init {
        application.registerActivityLifecycleCallbacks(this)

        application.observe(Application.State.DESTROYED to { application ->
            application.unregisterActivityLifecycleCallbacks(Activities)
            true // remove observer
        })
    }

    /**
     * Each pair adds its lambda to the list for that state, and the list is created on first use;
     * a lambda added for several states is called for each of them.
     */
    fun observe(vararg states: Pair<State, (Activity) -> Boolean>, newIntent: ((Activity, Intent?) -> Boolean)? = null, requestPermissionsResult: ((Int, Array<out String>, IntArray) -> Boolean)? = null) {
        states.forEach { state ->
            this.stateObservers.getOrPut(state.first) {
                mutableListOf()
            }.add(state.second)
        }
        newIntent?.also {
            this.newIntentObservers.add(it)
        }
        requestPermissionsResult?.also {
            this.requestPermissionsResultObservers.add(it)
        }
    }

    /**
     * Removal compares by equality, so the caller must pass the same lambda instance that was
     * registered; it is taken out of every state list and both event lists.
     */
    fun removeObserver(observer: Any) {
        this.stateObservers.values.forEach {
            if (it.contains(observer)) {
                it.remove(observer)
            }
        }
        if (this.newIntentObservers.contains(observer)) {
            this.newIntentObservers.remove(observer)
        }
        if (this.requestPermissionsResultObservers.contains(observer)) {
            this.requestPermissionsResultObservers.remove(observer)
        }
    }
}
