/*
 * Keeps a registry of Observable instances keyed first by an owner object and then by a property
 * name, so observing and notifying can happen in either order. Every observe and notify overload
 * goes through observable(), which creates a missing entry with a null initial value on first
 * access. notify then assigns the value of that shared instance. When no owner is passed, the
 * Observables instance itself is the owner.
 */
package com.elvetec.ticfoundation

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Observables.default.notify("myValue", 456)
 * Observables.default.notify("myValue", "abc")
 *
 * Observables.default.observe("myValue") {
 *     print(it)  //Int or String expected
 * }
 */
class Observables {

    companion object {

        val default by lazy { Observables() }

    }

    var observables: MutableMap<Any,  MutableMap<String, Observable<*>>> = mutableMapOf()

    fun <PROPERTY> observable(thisRef: Any, propertyName: String): Observable<PROPERTY> {
        // The cast is unchecked. Asking for an existing name with a different PROPERTY returns the
        // stored instance unchanged, so a type mismatch only fails later, where a value is used.
        return (observables.getOrPut(thisRef) { mutableMapOf() }
                .getOrPut(propertyName) { Observable<PROPERTY>(null as PROPERTY) }) as Observable<PROPERTY>
    }

    fun <PROPERTY> observe(thisRef: Any = this, name: String, observer: (observedValue: PROPERTY) -> Unit): (observedValue: PROPERTY) -> Unit {
        return this.observable<PROPERTY>(thisRef, name).observe(observer)
    }

    fun <PROPERTY> observe(
        thisRef: Any = this,
        name: String,
        lifecycleOwner: LifecycleOwner,
        observer: (PROPERTY) -> Unit
    ): Observer<PROPERTY> {
        // Wraps the lambda in a new Observer and returns that wrapper, not the lambda, so the
        // caller keeps the object that was actually registered.
        return this.observe(thisRef, name, lifecycleOwner, Observer { observer(it) })
    }

    fun <PROPERTY> observe(thisRef: Any = this, name: String, lifecycleOwner: LifecycleOwner, observer: Observer<PROPERTY>): Observer<PROPERTY> {
        return this.observable<PROPERTY>(thisRef, name).observe(lifecycleOwner, observer)
    }

    fun <PROPERTY> notify(name: String, value: PROPERTY? = null, thisRef: Any = this) {
        this.observable<PROPERTY>(thisRef, name).value = value as PROPERTY
    }
}
