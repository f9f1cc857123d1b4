/*
 * Top-level helpers that create Observable delegates and reach the delegate behind a property
 * reference. With them a caller can observe, unobserve or re-notify a property through `::prop`
 * without holding the Observable. Every KProperty0 extension here reads the delegate through the
 * observable getter.
 */
package com.elvetec.ticfoundation

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.reflect.KProperty0
import kotlin.reflect.jvm.isAccessible

fun <PROPERTY> observable(observer: ((PROPERTY) -> Unit)? = null): Observable<PROPERTY> {
    // Starts from a null value cast to PROPERTY, so a non-null PROPERTY can still hold null until
    // its first assignment.
    return Observable<PROPERTY>(null as PROPERTY, observer)
}

fun <PROPERTY> observable(initialValue: PROPERTY, observer: ((PROPERTY) -> Unit)? = null): Observable<PROPERTY> {
    return Observable<PROPERTY>(initialValue, observer)
}

val <T> KProperty0<T>.observable: Observable<T>
    get() {
        // getDelegate throws unless the property is made accessible. If the property has no
        // delegate, or has a different kind of delegate, the cast below throws instead.
        isAccessible = true
        return getDelegate() as Observable<T>
    }

fun <T> KProperty0<T>.observe(observer: (T) -> Unit) = this.observable.observe(observer)

fun <T> KProperty0<T>.observe(owner: LifecycleOwner, observer: (T) -> Unit)
        = this.observe(owner, Observer { observer(it) })

fun <T> KProperty0<T>.observe(owner: LifecycleOwner, observer: Observer<T>) = this.observable.observe(owner, observer)

/**
 * Registers this one Observer on each given property under the same owner.
 */
fun Observer<Any>.observe(owner: LifecycleOwner, vararg properties: KProperty0<Any>) = properties.forEach { it.observe(owner, this) }

fun <T> KProperty0<T>.removeObserver(observer: (T) -> Unit) = this.observable.removeObserver(observer)

fun <T> KProperty0<T>.removeObservers(owner: LifecycleOwner) = this.observable.removeObservers(owner)

fun <T> KProperty0<T>.notifyChanged() = this.observable.notifyChanged()
