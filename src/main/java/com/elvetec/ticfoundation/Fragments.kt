/*
 * Records fragment lifecycle events that callers forward to the on-methods: the latest created or
 * resumed fragment, plus the created and resumed lists. Each callback updates this record before
 * running the observers for its state, so observers see the new state. An observer that returns
 * true is dropped after it runs.
 */
package com.elvetec.ticfoundation

import androidx.fragment.app.Fragment

object Fragments {

    enum class State {
        CREATED, RESUMED, PAUSED, DESTROYED
    }

    private val stateObservers = mutableMapOf<State, MutableList<(Fragment) -> Boolean>>()

    /** Calls the observers of [state] and drops those that return true. */
    fun notifyState(state: State, fragment: Fragment) = stateObservers[state]?.removeAll { it(fragment) }

    var current: Fragment? = null

    /** Fragments that have been created and not yet destroyed. Setting a new list finishes the activities of fragments left out of it. */
    var created = mutableListOf<Fragment?>()
        set(value) {
            // This loop runs only when a whole list is assigned. The add and remove calls on
            // created, which the callbacks use, finish nothing.
            for (t in field) {
                if (!(value.contains(t)) && t != null) t.finish()
            }

            field = value
        }

    /**
     * This is the second-to-last created fragment, or null when fewer than two exist; with [A, B]
     * it is A.
     */
    val previous: Fragment?
        get() = created.getOrNull(created.size - 2)

    var resumed: MutableList<Fragment?> = mutableListOf()

    //LIFECYCLE
    fun onFragmentCreated(fragment: Fragment) {
        current = fragment
        created.add(fragment)

        notifyState(State.CREATED, fragment)
    }

    fun onFragmentResumed(fragment: Fragment) {
        current = fragment
        resumed.add(fragment)

        notifyState(State.RESUMED, fragment)
    }

    fun onFragmentPaused(fragment: Fragment) {
        resumed.remove(fragment)

        notifyState(State.PAUSED, fragment)
    }

    fun onFragmentDestroyed(fragment: Fragment) {
        created.remove(fragment)

        notifyState(State.DESTROYED, fragment)
    }

    fun observe(vararg states: Pair<State, (Fragment) -> Boolean>) {
        // Each state's list is created on first use. The same observer can be added twice, and it
        // then runs twice.
        for ((state, observer) in states) {
            (stateObservers[state] ?: mutableListOf<(Fragment) -> Boolean>().also { stateObservers[state] = it }).add(observer)
        }
    }

    fun removeObserver(observer: (Fragment) -> Boolean) {
        for (observers in stateObservers.values) {
            if (observers.contains(observer)) observers.remove(observer)
        }
    }

    fun Fragment.finish() = activity?.finish()
}
