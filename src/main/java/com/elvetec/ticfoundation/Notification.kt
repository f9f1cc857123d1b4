package com.elvetec.ticfoundation

import androidx.lifecycle.Observer
import kotlin.Pair
import kotlin.Unit

// Forwards a value only after newValue() was called, so the last value replayed on registration is skipped.
class Notification(val observer: Observer<in Pair<String, Unit?>>) :
        Observer<Pair<String, Unit?>> {
    /**
     * Cleared on delivery, so each setValue forwards at most one value.
     */
    private var pending = false

    override fun onChanged(t: Pair<String, Unit?>) {
        if (pending) {
            pending = false
            observer.onChanged(t)
        }
    }

    fun newValue() {
        pending = true
    }
}
