/*
 * Broadcasts (name, Unit?) pairs and hides LiveData's replay of the last value from new observers.
 * Each registered observer is wrapped in a Notification, and setValue arms every wrapper before it
 * dispatches. A wrapper therefore forwards only values posted after it was registered. The
 * wrappers are kept in a set, so removeObserver can find one from either the wrapper or the
 * original observer.
 */
package com.elvetec.ticfoundation

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import kotlin.Pair
import kotlin.Unit

class NotificationCenter : MediatorLiveData<Pair<String, Unit?>>() {
    companion object {
        /**
         * A single shared instance, created on first access.
         */
        val default: NotificationCenter by lazy { NotificationCenter() }
    }

    private val observers = mutableSetOf<Notification>()

    override fun setValue(t: Pair<String, Unit?>) {
        // Arming must come before super.setValue, which dispatches at once to active observers. An
        // inactive wrapper stays armed and receives the value when it becomes active.
        for (observer in observers) {
            observer.newValue()
        }
        super.setValue(t)
    }

    override fun observe(
            owner: LifecycleOwner,
            observer: Observer<in Pair<String, Unit?>>
    ) {
        val addObserver = Notification(observer)
        observers += addObserver
        super.observe(owner, addObserver)
    }

    override fun observeForever(observer: Observer<in Pair<String, Unit?>>) {
        val addObserver = Notification(observer)
        observers += addObserver
        super.observeForever(addObserver)
    }

    override fun removeObserver(observer: Observer<in Pair<String, Unit?>>) {
        // Removal first tries the argument as a wrapper. Otherwise it removes only the first
        // wrapper around that observer, so an observer registered twice needs two calls.
        if (!observers.remove(observer as Any)) {
            val iterator = observers.iterator()
            while (iterator.hasNext()) {
                val removable = iterator.next()
                if (removable.observer == observer) {
                    iterator.remove()
                    super.removeObserver(removable)
                    break
                }
            }
        } else {
            super.removeObserver(observer)
        }
    }
}
