/*
 * Wraps a MutableLiveData as a Kotlin property delegate, so a delegated property reads and writes
 * the LiveData value and each write reaches its observers. Lambda observers are wrapped in
 * Observer objects kept in lambdaObservers, so the same lambda can later be passed to
 * removeObserver; observers bound to an owner follow that owner's lifecycle.
 */
package com.elvetec.ticfoundation

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class Observable<PROPERTY>(initialValue:PROPERTY, observer:((PROPERTY)->Unit)?=null): ReadWriteProperty<Any, PROPERTY>{
    val liveData: MutableLiveData<PROPERTY> = MutableLiveData()
    private val lambdaObservers = HashMap<(PROPERTY)->Unit, Observer<PROPERTY>>()

    init{
        liveData.value=initialValue
        if(observer!=null) observe(observer)
    }

    open var value: PROPERTY
    get() {
        // This throws when the LiveData holds null, even if PROPERTY is nullable.
        liveData.value?.let{return it} ?: throw NullPointerException()
    }

    set(value) {
        // Off the main thread the value is posted, so a read right after the set may still return
        // the old value.
        if (Looper.myLooper() == Looper.getMainLooper()) {liveData.value=value} else {liveData.postValue(value)}
    }

    fun observe(observer: Observer<PROPERTY>):Observer<PROPERTY> {
        liveData.observeForever(observer)
        return observer
    }

    fun observe(observer: (PROPERTY)->Unit):(PROPERTY)->Unit {
        liveData.observeForever(lambdaObservers.getOrPut(observer) { Observer(observer) })
        return observer
    }

    fun observe(owner: LifecycleOwner, observer: (PROPERTY)->Unit): Observer<PROPERTY> {
        // This wrapper isn't kept in lambdaObservers, so removeObserver(lambda) won't find it; use
        // the returned Observer or removeObservers(owner).
        return observe(owner, Observer(observer))
    }

    fun observe(owner: LifecycleOwner, observer: Observer<PROPERTY>): Observer<PROPERTY> {
        liveData.observe(owner, observer)
        return observer
    }

    fun removeObserver(observer: (PROPERTY)->Unit) { lambdaObservers.remove(observer)?.let { liveData.removeObserver(it) } }

    fun removeObservers(owner: LifecycleOwner) = liveData.removeObservers(owner)

    /**
     * Reassigning the same value still dispatches it to every active observer.
     */
    fun notifyChanged() {value=value}

    override fun getValue(thisRef: Any, property: KProperty<*>): PROPERTY {
        return value
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: PROPERTY) {
        this.value=value
    }
}
